package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 宿主平台的替身：实体元数据缓存，字段名称读自 metadata/实体名.properties
 */
public class EntityMetadataCache {
	private static final Map<String, EntityType> CACHE = new ConcurrentHashMap<>();

	public static EntityType getDataEntityType(String entityName) {
		return CACHE.computeIfAbsent(entityName, EntityType::new);
	}

	/** 实体名，及字段标识（分录字段如 entryentity.price）到名称的映射 */
	public static class EntityType {
		private final String name;
		private final Map<String, String> displayNames = new TreeMap<>();

		EntityType(String name) {
			this.name = name;
			try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + name + ".properties")) {
				if (in != null) {
					Properties properties = new Properties();
					properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
					properties.forEach((key, value) -> displayNames.put(key.toString(), value.toString()));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		public String getName() {
			return name;
		}

		public Map<String, String> getDisplayNames() {
			return displayNames;
		}
	}
}
