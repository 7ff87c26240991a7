package kd.bos.servicehelper;

import static kd.bos.servicehelper.BusinessDataServiceHelper.*;

import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * 宿主平台的替身：查询已保存的对象，每行只含所选字段
 */
public class QueryServiceHelper {
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
		return find(entityName, filters, orderBy).map(obj -> row(obj, selectFields)).collect(Collectors.toCollection(DynamicObjectCollection::new));
	}
}
