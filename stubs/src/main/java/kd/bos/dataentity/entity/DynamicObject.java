package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 宿主平台的替身：实体名加字段值的内存对象
 */
public class DynamicObject {
	private final String entityName;
	private final Map<String, Object> values = new HashMap<>();

	/** 按实体名创建，可带成对的字段名与值 */
	public DynamicObject(String entityName, Object... keyValues) {
		this.entityName = entityName;
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			values.put((String) keyValues[i], keyValues[i + 1]);
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public long getLong(String key) {
		Object value = get(key);
		return value == null ? 0L : Long.parseLong(value.toString());
	}

	public BigDecimal getBigDecimal(String key) {
		Object value = get(key);
		return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
	}

	/** 字段存的是主键时，返回已保存的该主键对象 */
	public DynamicObject getDynamicObject(String key) {
		Object value = get(key);
		return value == null || value instanceof DynamicObject ? (DynamicObject) value : BusinessDataServiceHelper.loadSingle(value, null);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String key) {
		return (DynamicObjectCollection) values.computeIfAbsent(key, k -> new DynamicObjectCollection());
	}

	public Object getPkValue() {
		return get("id");
	}

	public EntityMetadataCache.EntityType getDataEntityType() {
		return EntityMetadataCache.getDataEntityType(entityName);
	}
}
