package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 宿主平台的替身：数据模型
 */
public interface IDataModel {
	DynamicObject getDataEntity();

	void setValue(String key, Object value);

	void setValue(String key, Object value, int row);
}
