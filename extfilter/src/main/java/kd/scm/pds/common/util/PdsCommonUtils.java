/*
 * Null-tolerant conversions of loose values to string and long.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 通用转换
 */
public class PdsCommonUtils {
	public static String object2String(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	public static long object2Long(Object value) {
		// Blank input gives 0; spaces are trimmed, so " 12 " gives 12, and non-numeric text throws
		// NumberFormatException.
		return StringUtils.isBlank(value) ? 0L : Long.parseLong(value.toString().trim());
	}
}
