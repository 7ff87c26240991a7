/*
 * Adds a filter config's field-match conditions to a context's filter.
 */
package kd.scm.pds.common.extfilter;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 方案过滤工具
 */
public class ExtFilterUtils {

	/**
	 * 按配置的字段匹配行，收窄到字段与项目对应字段相等的数据
	 */
	public static void getFieldMatchQFilter(ExtFilterContext context, DynamicObject extFilterObj, DynamicObject projectObj) {
		// Each match row pairs a target field with a project field.
		for (DynamicObject row : extFilterObj.getDynamicObjectCollection("matchentry")) {
			Object value = projectObj.get(row.getString("projectfield"));
			// References compare by key: a project org of bos_org 800 yields org = 800L.
			context.getQfilter().and(row.getString("field"), "=", value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
		}
	}
}
