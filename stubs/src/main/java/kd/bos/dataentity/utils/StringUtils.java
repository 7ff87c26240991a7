package kd.bos.dataentity.utils;

/**
 * 宿主平台的替身：字符串判断
 */
public class StringUtils {
	public static boolean isBlank(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

	public static boolean isNotBlank(Object value) {
		return !isBlank(value);
	}
}
