/*
 * Reads one parameter of a stored record with a fallback, and parses loose boolean values.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 扩展参数读取
 */
public class ExtParameterUtils {

	/**
	 * 取实体该 id 记录上的参数值，无记录或无值时取默认值
	 */
	public static Object getExtParameterValueById(String entityName, long id, String key, Object defaultValue, long billId) {
		DynamicObject obj = BusinessDataServiceHelper.loadSingle(id, entityName);
		// Only a missing record or a null value falls back, so a stored false is returned as
		// false.
		return obj == null || obj.get(key) == null ? defaultValue : obj.get(key);
	}

	public static boolean convertToBoolen(Object value) {
		// Only text equal to "true", ignoring case, gives true; null becomes "null" and so false.
		return Boolean.parseBoolean(String.valueOf(value));
	}
}
