/*
 * Loads a filter config by number and returns its condition together with its settings in one map.
 */
package kd.scm.pds.common.extfilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 过滤配置读取
 */
public class FilterGridUtils {
	/**
	 * Each of these config fields is copied into the result map under the same key.
	 */
	private static final String[] KEYS = { "description", "orderby", "entitykey", "filterfield", "bizobject" };

	/**
	 * 按编号读取过滤配置：过滤条件（各过滤行之与）及配置项；无此配置时为空
	 */
	public static Map<String, Object> getQFilter(String entityName, String number) {
		Map<String, Object> qfilterMap = new HashMap<>();
		DynamicObject[] objs = BusinessDataServiceHelper.load(entityName, String.join(",", KEYS) + ",filterentry", new QFilter("number", "=", number).toArray(), null);
		// An unknown number returns an empty map, so callers find no qfilter key.
		if (objs.length == 0) {
			return qfilterMap;
		}
		//无过滤行时为全部通过的条件
		QFilter qfilter = new QFilter("id", "not in", Collections.emptyList());
		// Only the first config with the number is read; each filter row ands one field, operator
		// and value condition, such as enable = true in the test.
		for (DynamicObject row : objs[0].getDynamicObjectCollection("filterentry")) {
			qfilter.and(row.getString("field"), row.getString("compare"), row.get("value"));
		}
		for (String key : KEYS) {
			qfilterMap.put(key, objs[0].get(key));
		}
		qfilterMap.put("qfilter", qfilter);
		// billid holds the config's own primary key.
		qfilterMap.put("billid", objs[0].getPkValue());
		return qfilterMap;
	}
}
