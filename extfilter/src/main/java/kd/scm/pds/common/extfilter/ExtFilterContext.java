/*
 * Holds what scheme-filter plugins receive: the view, project and bill, the caller's parameters
 * and the filter being built. Plugins change the outcome by adding conditions to the shared
 * qfilter, whose and() mutates it in place, or by calling setSucced(false), as the test plugin
 * does.
 */
package kd.scm.pds.common.extfilter;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;

/**
 * 方案过滤上下文，插件可以 setSucced(false) 否决匹配
 */
public class ExtFilterContext {
	private IFormView view;
	private DynamicObject projectObj;
	private DynamicObject billObj;
	/**
	 * The caller's own map, returned as is; the test plugin reads its reject key from here.
	 */
	private Map<String, Object> paramMap;
	private String number;
	private String schemeField;
	/**
	 * Returned without copying, so conditions a plugin ands onto it stay on the filter the caller
	 * later runs; it must be set before ExtFilterUtils.getFieldMatchQFilter or any plugin uses it,
	 * or they fail with a NullPointerException.
	 */
	private QFilter qfilter;
	private StringBuilder description;
	private String orderBy;
	private String baseDataType;
	/**
	 * Starts true, so the match stands unless some code vetoes it.
	 */
	private boolean succed = true;

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public DynamicObject getProjectObj() {
		return projectObj;
	}

	public void setProjectObj(DynamicObject projectObj) {
		this.projectObj = projectObj;
	}

	public DynamicObject getBillObj() {
		return billObj;
	}

	public void setBillObj(DynamicObject billObj) {
		this.billObj = billObj;
	}

	public Map<String, Object> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, Object> paramMap) {
		this.paramMap = paramMap;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSchemeField() {
		return schemeField;
	}

	public void setSchemeField(String schemeField) {
		this.schemeField = schemeField;
	}

	public QFilter getQfilter() {
		return qfilter;
	}

	public void setQfilter(QFilter qfilter) {
		this.qfilter = qfilter;
	}

	public StringBuilder getDescription() {
		return description;
	}

	public void setDescription(StringBuilder description) {
		this.description = description;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getBaseDataType() {
		return baseDataType;
	}

	public void setBaseDataType(String baseDataType) {
		this.baseDataType = baseDataType;
	}

	public boolean isSucced() {
		return succed;
	}

	public void setSucced(boolean succed) {
		this.succed = succed;
	}
}
