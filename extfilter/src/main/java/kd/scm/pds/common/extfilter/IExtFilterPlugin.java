/*
 * Extension hook that narrows or vetoes a scheme match through the context it receives.
 */
package kd.scm.pds.common.extfilter;

/**
 * 方案过滤扩展插件
 */
public interface IExtFilterPlugin {
	void buildQFilter(ExtFilterContext context);
}
