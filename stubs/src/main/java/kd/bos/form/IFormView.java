package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

/**
 * 宿主平台的替身：表单视图
 */
public interface IFormView {
	IDataModel getModel();

	IFormView getParentView();

	String getEntityId();
}
