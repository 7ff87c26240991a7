/*
 * Creates, by reflection, the extension plugins a filter config names.
 */
package kd.scm.pds.common.extfilter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 扩展插件工厂
 */
public class ExtFilterFactory {
	/**
	 * A fresh instance each call; the factory keeps no state.
	 */
	public static ExtFilterFactory getInstance() {
		return new ExtFilterFactory();
	}

	/**
	 * 按过滤配置所列类名依次创建扩展插件
	 */
	public List<IExtFilterPlugin> getExtFilterInstance(String entityName, String number) {
		List<IExtFilterPlugin> plugins = new ArrayList<>();
		// Every config with this number contributes; its plugins field lists class names separated
		// by commas.
		for (DynamicObject obj : BusinessDataServiceHelper.load(entityName, "plugins", new QFilter("number", "=", number).toArray(), null)) {
			for (String className : StringUtils.isBlank(obj.get("plugins")) ? new String[0] : obj.getString("plugins").split(",")) {
				try {
					// Names are trimmed, so "a, b" works; each class needs an accessible no-arg
					// constructor and must implement IExtFilterPlugin, else a ClassCastException
					// escapes.
					plugins.add((IExtFilterPlugin) Class.forName(className.trim()).newInstance());
				} catch (ReflectiveOperationException e) {
					// One unknown or non-instantiable class aborts the whole load with an
					// unchecked exception.
					throw new IllegalStateException(e);
				}
			}
		}
		return plugins;
	}
}
