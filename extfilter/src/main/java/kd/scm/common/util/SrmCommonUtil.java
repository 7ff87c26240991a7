/*
 * Reads a record's primary key as a long.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 通用工具
 */
public class SrmCommonUtil {
	public static long getPkValue(DynamicObject obj) {
		// A null object or null key gives 0; a non-numeric key throws NumberFormatException.
		return obj == null || obj.getPkValue() == null ? 0L : Long.parseLong(obj.getPkValue().toString());
	}
}
