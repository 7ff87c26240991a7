/*
 * Maps each field key of an entity to a dotted path of display names, one per key segment.
 */
package kd.scm.pds.common.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.entity.EntityMetadataCache;

/**
 * 实体元数据工具
 */
public class PdsMetadataUtil {

    /**
     * 字段标识到名称路径，如 entryentity.price 对应“分录名.字段名”
     */
    public static Map<String, String> getProMap(String entityName) {
        Map<String, String> names = EntityMetadataCache.getDataEntityType(entityName).getDisplayNames();
        Map<String, String> proMap = new HashMap<>();
        for (String key : names.keySet()) {
            String[] parts = key.split("\\.");
            StringJoiner path = new StringJoiner(".");
            for (int i = 1; i <= parts.length; i++) {
                // Each prefix of the key is looked up in turn, falling back to the raw segment:
                // with names Entry for entryentity and Price for entryentity.price, the key maps
                // to Entry.Price, and without an entryentity name to entryentity.Price.
                path.add(names.getOrDefault(String.join(".", Arrays.copyOf(parts, i)), parts[i - 1]));
            }
            proMap.put(key, path.toString());
        }
        return proMap;
    }
}
