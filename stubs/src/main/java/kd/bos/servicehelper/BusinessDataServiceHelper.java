package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 宿主平台的替身：内存中的数据存储，按过滤条件与排序读取
 */
public class BusinessDataServiceHelper {
	/**
	 * Objects live only in this static map for the life of the JVM, shared by every test and kept
	 * as the saved instances, while the platform's service reads persisted data.
	 */
	private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

	/** 保存对象，同实体同主键的旧对象被替换 */
	public static void save(DynamicObject... objs) {
		for (DynamicObject obj : objs) {
			List<DynamicObject> list = STORE.computeIfAbsent(obj.getDataEntityType().getName(), k -> new ArrayList<>());
			list.removeIf(old -> QFilter.same(old.getPkValue(), obj.getPkValue()));
			list.add(obj);
		}
	}

	public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy) {
		return find(entityName, filters, orderBy).map(obj -> row(obj, "id," + selectFields)).toArray(DynamicObject[]::new);
	}

	/** 按主键取已保存的对象，实体名为 null 时在所有实体中找 */
	public static DynamicObject loadSingle(Object pk, String entityName) {
		return STORE.entrySet().stream().filter(e -> entityName == null || e.getKey().equals(entityName))
				.flatMap(e -> e.getValue().stream()).filter(obj -> QFilter.same(obj.getPkValue(), pk)).findFirst().orElse(null);
	}

	static Stream<DynamicObject> find(String entityName, QFilter[] filters, String orderBy) {
		Comparator<DynamicObject> order = (a, b) -> 0;
		for (String part : orderBy == null ? new String[0] : orderBy.split(",")) {
			String[] words = part.trim().split("\\s+");
			Comparator<DynamicObject> field = Comparator.comparing(obj -> (Comparable) QFilter.read(obj, words[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
			order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? field.reversed() : field);
		}
		return STORE.getOrDefault(entityName, new ArrayList<>()).stream()
				.filter(obj -> Arrays.stream(filters).allMatch(filter -> filter.test(obj))).sorted(order);
	}

	/** 新行，只含所选字段，键名如所写 */
	static DynamicObject row(DynamicObject obj, String selectFields) {
		DynamicObject row = new DynamicObject(obj.getDataEntityType().getName());
		for (String field : selectFields.split(",")) {
			row.set(field.trim(), QFilter.read(obj, field.trim()));
		}
		return row;
	}
}
