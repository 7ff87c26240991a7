/*
 * Joins an entity's metadata field keys into a comma-separated select list.
 */
package kd.scm.common.util;

import java.util.stream.Collectors;

import kd.bos.entity.EntityMetadataCache;

/**
 * 实体字段工具
 */
public class DynamicObjectUtil {

	/**
	 * 元数据中实体的字段标识，逗号分隔；includeEntry 为 true 时含分录字段
	 */
	public static String getSelectfields(String entityName, boolean includeEntry) {
		// Entry fields have dotted keys such as entryentity.price, so includeEntry false keeps
		// only header fields.
		return EntityMetadataCache.getDataEntityType(entityName).getDisplayNames().keySet().stream()
				.filter(key -> includeEntry || !key.contains(".")).collect(Collectors.joining(","));
	}
}
