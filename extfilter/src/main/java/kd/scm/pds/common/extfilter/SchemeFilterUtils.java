/*
 * Finds the scheme records that match an extended-filter configuration and puts the results into
 * callers, forms, list pickers and entry rows. getSchemeQFilter reads the "pds_extfilter"
 * configuration for a number and fills an ExtFilterContext with a QFilter, ordering, base data
 * type and filter field. Field matching against the project object and any registered plug-ins can
 * extend that filter. getAllSchemes then runs the filter against the base data type, so
 * getSchemeQFilter must run first on the same context. The context carries all state between
 * steps, and the class keeps none of its own.
 */
package kd.scm.pds.common.extfilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.util.ExtParameterUtils;
import kd.scm.pds.common.util.PdsCommonUtils;

public class SchemeFilterUtils {
	
	/**
	 * 取得按条件的方案id
	 * @param entityName
	 * @param projectObj
	 * @return
	 */
	public static long getFirstSchemeIdByBizObject(String entityName,DynamicObject projectObj,String schemeName,String number,Map<String,Object> paramMap) {
		// Unlike the context-based overloads, this one queries the entity named by schemeName, not
		// the configured base data type. When entityName is given, it also adds a condition on
		// bizobject.number.
		ExtFilterContext context = new ExtFilterContext();
		context.setProjectObj(projectObj);
		context.setParamMap(paramMap);
		context.setNumber(number);
		getSchemeQFilter(context);
		QFilter qfilter = context.getQfilter();
		if(null == qfilter)return 0;
		if(null != entityName) {
			qfilter.and("bizobject.number","=",entityName);
		}
		// When the configuration gives no ordering, rows are sorted by matchfield descending and
		// then by number, and the first row is returned.
		String orderBy = context.getOrderBy().length() > 0?context.getOrderBy():"matchfield desc,number";  
		// The id is read back under the same field name it was selected with, for example
		// "scheme.id" when the configured filter field is "scheme".
		DynamicObjectCollection rows = QueryServiceHelper.query(schemeName, getFilterField(context) + ",number,matchfield", qfilter.toArray(), orderBy);
	    if(null != rows && rows.size() != 0) {
	    	return  rows.get(0).getLong(getFilterField(context));//取第一条数据
	    }
		return  0;
	}
	/**
	 * 取得按条件的方案
	 * @param entityName
	 * @param projectObj
	 * @return
	 */
	public static DynamicObject getFirstSchemeByBizObject(String entityName,DynamicObject projectObj,String schemeName,String number,Map<String,Object> paramMap) {
		ExtFilterContext context = new ExtFilterContext();
		context.setProjectObj(projectObj);
		context.setParamMap(paramMap);
		context.setNumber(number);
		getSchemeQFilter(context);
		QFilter qfilter = context.getQfilter();
		if(null == qfilter)return null;
		if(null != entityName) {
			qfilter.and("bizobject.number","=",entityName);
		}
		String orderBy = context.getOrderBy().length() > 0?context.getOrderBy():"matchfield desc,number";  
		// This loads whole objects with every select field of schemeName, not only the id.
		String selectFields = DynamicObjectUtil.getSelectfields(schemeName, false);

	    DynamicObject[] rows = BusinessDataServiceHelper.load(schemeName, selectFields, qfilter.toArray(), orderBy);
	    if(null != rows && rows.length != 0) {
	    	return  rows[0];//取第一条数据
	    }
	    return null;
	}
	
	
	/**
	 * 取得匹配的方案
	 * @param projectObj
	 * @return
	 */
	public static long getFirstSchemeId(DynamicObject projectObj,String number,Map<String,Object> paramMap) {
		ExtFilterContext context = new ExtFilterContext();
		context.setProjectObj(projectObj);
		// Only this overload also sets the project object as the bill object on the context.
		context.setBillObj(projectObj);
		context.setParamMap(paramMap);
		context.setNumber(number);
		return getFirstSchemeId(context);
	}
	
	/**
	 * 取得匹配的方案
	 * @param context
	 * @return
	 */
	public static long getFirstSchemeId(ExtFilterContext context) {
		// The filter is rebuilt on every call, which overwrites any qfilter already in the
		// context. The method returns 0 when no filter was built or no row matched.
		getSchemeQFilter(context);
		DynamicObjectCollection rows = getAllSchemes(context);
	    if(null != rows && rows.size() != 0) {
	    	return rows.get(0).getLong(getFilterField(context));//取第一条数据
	    }
		return 0;
	}
	/**
	 * 取得匹配的方案(全部)
	 * @param projectObj
	 * @return
	 */
	public static List<Long> getAllSchemeIds(DynamicObject projectObj,String number,Map<String,Object> paramMap) {
		ExtFilterContext context = new ExtFilterContext();
		context.setProjectObj(projectObj);
		context.setParamMap(paramMap);
		context.setNumber(number);
		return getAllSchemeIds(context);
	}
	
	/**
	 * 取得匹配的方案(全部)
	 * @param context
	 * @return
	 */
	public static List<Long> getAllSchemeIds(ExtFilterContext context) {
		getSchemeQFilter(context);
		DynamicObjectCollection rows = getAllSchemes(context);
	    if(null != rows && rows.size() != 0) {
	    	// Each row maps to its filter-field id in query order, so matches 101 and 102 give
	    	// [101, 102].
	    	return rows.stream().map(e->e.getLong(getFilterField(context))).collect(Collectors.toList());
	    }
		return Collections.emptyList();
	}

	
	/**
	 * 设置第一个打分匹配方案到单据上
	 * @param view
	 * @param projectObj
	 */
	public static void setSchemeDefaultValue(IFormView view,DynamicObject projectObj,String number,String schemeField,Map<String,Object> paramMap) {
		ExtFilterContext context = new ExtFilterContext();
		context.setView(view);
		context.setProjectObj(projectObj);
		context.setParamMap(paramMap);
		context.setNumber(number);
		context.setSchemeField(schemeField);
		setSchemeDefaultValue(context);
	}
	
	
	/**
	 * 设置第一个打分匹配方案到单据上(新)
	 * @param context
	 */
	public static void setSchemeDefaultValue(ExtFilterContext context) {
		getSchemeQFilter(context);
		DynamicObjectCollection rows = getAllSchemes(context);
		if(null != rows && rows.size() != 0) {
			if(null != context.getView()) {
				long firstSchemeId = rows.get(0).getLong(getFilterField(context));//取第一个匹配
				// A schemeId of 0 means the form's scheme field holds no scheme yet, so the first
				// match is written into it.
				long schemeId = SrmCommonUtil.getPkValue(context.getView().getModel().getDataEntity().getDynamicObject(context.getSchemeField()));
				if(schemeId == 0) {
					context.getView().getModel().setValue(context.getSchemeField(),firstSchemeId);
					return;
				}
				// A scheme the user already chose is kept if it is among the matches. With matches
				// [101, 102], a current value of 102 stays, while 300 is replaced by 101.
				if(rows.stream().noneMatch(row->schemeId==row.getLong(getFilterField(context)))){
					context.getView().getModel().setValue(context.getSchemeField(),firstSchemeId);
				}
			}
		}
	}
	
	/**
	 * 设置打分方案F7过滤器
	 * @param evt
	 * @param projectObj
	 */
	public static void setSchemeF7Filter(BeforeF7SelectEvent evt,DynamicObject projectObj,String number,Map<String,Object> paramMap) {
		ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
		ExtFilterContext context = new ExtFilterContext();
		context.setProjectObj(projectObj);
		context.setParamMap(paramMap);
		context.setNumber(number);
		List<Long> schemeIds = getAllSchemeIds(context);
		// With no matches, the list stays unfiltered unless paramMap contains "ismustinput". In
		// that case the filter is applied even though the id list is empty.
		if(schemeIds.size() == 0 && (null == paramMap || null == paramMap.get("ismustinput")))return;
		QFilter qfilter =  new QFilter("id","in",schemeIds);
		showParameter.getListFilterParameter().setFilter(qfilter);
		if(null != paramMap) {
			// The schemetype value from paramMap is passed on to the list form as a custom
			// parameter.
			showParameter.getCustomParams().put("schemetype", paramMap.get("schemetype"));
		}
		String orderBy = context.getOrderBy().length() > 0?context.getOrderBy():"matchfield desc,number";  
		showParameter.getListFilterParameter().setOrderBy(orderBy);
	}
	
	public static void getSchemeQFilter(ExtFilterContext context) {
		// The map from FilterGridUtils supplies qfilter, description, orderby, entitykey,
		// filterfield, bizobject and billid for the configuration with this number.
		Map<String,Object> qfilterMap = FilterGridUtils.getQFilter("pds_extfilter", context.getNumber());
		context.setQfilter((QFilter)qfilterMap.get("qfilter"));
		if(!StringUtils.isBlank(qfilterMap.get("description"))) {
			context.setDescription(new StringBuilder(qfilterMap.get("description").toString()));
		}
		// A missing orderby becomes an empty string, so the length() checks elsewhere never see
		// null.
		context.setOrderBy(PdsCommonUtils.object2String(qfilterMap.get("orderby"),""));
		if(null != qfilterMap.get("entitykey")) {
			context.setBaseDataType(qfilterMap.get("entitykey").toString());
		}
		
		// The filter field is copied into the param map, which is created if absent, so
		// getFilterField reads it later in the same flow.
		if(!StringUtils.isBlank(qfilterMap.get("filterfield"))) {
			if(null == context.getParamMap()) context.setParamMap(new HashMap<>());
			context.getParamMap().put("filterfield",qfilterMap.get("filterfield"));
		}
		// Field matching runs only when the configuration names a bizobject and a project object
		// is present. The full pds_extfilter record is loaded by its billid.
		if(null != qfilterMap.get("bizobject") && null != context.getProjectObj()) {
			//有字段匹配的情况下才增加QFilter
			DynamicObject  extFilterObj =  BusinessDataServiceHelper.loadSingle(
					PdsCommonUtils.object2Long(qfilterMap.get("billid")), "pds_extfilter");
			ExtFilterUtils.getFieldMatchQFilter(context,extFilterObj,context.getProjectObj());
		}
		// Each plug-in registered for this number may change the context in list order.
		List<IExtFilterPlugin> extFilters = ExtFilterFactory.getInstance().getExtFilterInstance("pds_extfilter",context.getNumber());
		if(null != extFilters && extFilters.size() > 0) {
			for(IExtFilterPlugin extFilter:extFilters) {
				extFilter.buildQFilter(context);
			}
		}
		// If any step marked the context as failed, the filter is cleared, so callers return 0,
		// null or an empty list.
		if(!context.isSucced()) {
			context.setQfilter(null);
		}
	}
	
	public static DynamicObjectCollection getAllSchemes(ExtFilterContext context) {
		// This returns null, not an empty collection, when the filter or base data type is missing
		// or when no row matches.
		if(null == context.getQfilter() || null == context.getBaseDataType()) return null;
	    String orderBy = context.getOrderBy().length() > 0?context.getOrderBy():"matchfield desc";  
	    String selectFields = getFilterField(context) + ",number,matchfield";
	    switch(context.getBaseDataType()) {
	      //项目F7只查询过滤字段
	      case "src_projectf7":
	    	  // For src_projectf7 only the filter field is selected. The default matchfield
	    	  // ordering is still passed to the query.
	    	  selectFields = getFilterField(context);
	    	  break;
	      default:break;
	    }

	    DynamicObjectCollection rows = QueryServiceHelper.query(context.getBaseDataType(), selectFields, context.getQfilter().toArray(), orderBy);
	    if(null != rows && rows.size() != 0) {
	    	return  rows;
	    }
		return null;
	}
	
	/**
	 * The filter field defaults to "id" when there is no context, no param map, or a blank
	 * filterfield entry.
	 */
	private static String getFilterField(ExtFilterContext context) {
		String idField = "id";
		if(null == context || null == context.getParamMap()) return idField;
		
		Object filterField = context.getParamMap().get("filterfield");
		if(!StringUtils.isBlank(filterField)) {

			return getFilterField(filterField);
		}else {
			return idField;
		}
	}
	private static String getFilterField(Object filterField) {
		// A value that already contains ".id" is returned as is. Otherwise ".id" is appended, so
		// "supplier" becomes "supplier.id".
		StringBuilder sb = new StringBuilder().append(filterField);
		if(sb.toString().contains(".id")) {
			return sb.toString();
		}
		return sb.append(".id").toString();
	    
	}
	
	public static void autoSetScheme(IFormView view, int index, Map<String, Object> paramMap, IDataModel model) {
		IFormView parentView = view.getParentView();
		if (Objects.isNull(parentView)) {
			return;
		}
		DynamicObject billObj = parentView.getModel().getDataEntity();
		// The source flow id comes from the parent bill's srctype and selects the pds_flowconfig
		// parameters read below.
		long sourceFlowId = SrmCommonUtil.getPkValue(billObj.getDynamicObject("srctype"));

		String scoreType = view.getModel().getDataEntity().getString("scoretype");
		boolean isAutoSetScheme = false;
		// A score type of "1" reads isautosetscheme with a default of false. Any other score type
		// reads isautosetscheme2 with a default of true.
		if (scoreType.equals("1")) {
			isAutoSetScheme = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isautosetscheme", false, SrmCommonUtil.getPkValue(billObj)));

		} else {
			isAutoSetScheme = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isautosetscheme2", true, SrmCommonUtil.getPkValue(billObj)));
		}
		
		if (!isAutoSetScheme) {
			// When auto-setting is off, the scheme in entry row index is cleared rather than left
			// unchanged.
			model.setValue("scheme", null, index);
			return;
		} else {
			// The view's entity id is used as the filter configuration number, and the parent bill
			// serves as both project and bill object.
			long schemeId = SchemeFilterUtils.getFirstSchemeId(billObj, view.getEntityId(), paramMap);
			if (schemeId == 0) {
				model.setValue("scheme", null, index);
			} else {
				model.setValue("scheme", schemeId, index);
			}
		}
		
	}
	
	public static void autoSetScheme (IFormView view, IDataModel model, int index) {
		IFormView parentView = view.getParentView();
		if (Objects.isNull(parentView)) {
			return;
		}
		
		boolean isAutoSetScheme;
		DynamicObject billObj = parentView.getModel().getDataEntity();
		long sourceFlowId = SrmCommonUtil.getPkValue(billObj.getDynamicObject("srctype"));
		
		
		
		// src_aptitudeconfig reads isautosetscheme3, and every other entity reads
		// isautosetscheme4. Both default to false.
		if (view.getEntityId().equals("src_aptitudeconfig")) {
			isAutoSetScheme = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isautosetscheme3", false, SrmCommonUtil.getPkValue(billObj)));
		} else {
			isAutoSetScheme = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isautosetscheme4", false, SrmCommonUtil.getPkValue(billObj)));
		}
		if (!isAutoSetScheme) {
			model.setValue("scheme", null, index);
			return;
		} else {
			// Unlike the other autoSetScheme, this one passes no param map, so only the configured
			// filter field can change the id field.
			long schemeId = SchemeFilterUtils.getFirstSchemeId(billObj, view.getEntityId(), null);
			if (schemeId == 0) {
				model.setValue("scheme", null, index);
			} else {
				model.setValue("scheme", schemeId, index);
			}
		}
		
	}

}
