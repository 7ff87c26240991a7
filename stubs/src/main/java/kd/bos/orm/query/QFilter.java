package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 宿主平台的替身：按字段路径以 =、in、not in 比较的过滤条件，引用对象按主键比较
 */
public class QFilter {
	private final String property;
	private final String compare;
	private final Object value;
	private final List<QFilter> ands = new ArrayList<>();

	public QFilter(String property, String compare, Object value) {
		this.property = property;
		this.compare = compare;
		this.value = value;
	}

	public QFilter and(String property, String compare, Object value) {
		ands.add(new QFilter(property, compare, value));
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	/** 对象是否满足本条件及所有 and 的条件 */
	public boolean test(DynamicObject obj) {
		Object actual = read(obj, property);
		// Any operator but in and not in is tested as equality here, so > or like acts as =,
		// unlike the platform's QFilter.
		boolean hit = compare.endsWith("in") ? ((Collection<?>) value).stream().anyMatch(v -> same(actual, v)) : same(actual, value);
		return hit != compare.startsWith("not") && ands.stream().allMatch(filter -> filter.test(obj));
	}

	/** 按 "bizobject.number" 这样的路径穿过引用对象取值 */
	public static Object read(DynamicObject obj, String path) {
		String[] keys = path.split("\\.");
		for (int i = 0; obj != null && i < keys.length - 1; i++) {
			obj = obj.getDynamicObject(keys[i]);
		}
		return obj == null ? null : obj.get(keys[keys.length - 1]);
	}

	public static boolean same(Object a, Object b) {
		return key(a).equals(key(b));
	}

	private static String key(Object value) {
		return String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
	}
}
