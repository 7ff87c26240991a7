package kd.bos.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

/**
 * 宿主平台的替身：以 DynamicObject 为数据的视图兼模型
 */
public class ObjectView implements IFormView, IDataModel {
	private final DynamicObject data;
	private final IFormView parentView;

	public ObjectView(DynamicObject data, IFormView parentView) {
		this.data = data;
		this.parentView = parentView;
	}

	public IDataModel getModel() {
		return this;
	}

	public IFormView getParentView() {
		return parentView;
	}

	public String getEntityId() {
		return data.getDataEntityType().getName();
	}

	public DynamicObject getDataEntity() {
		return data;
	}

	public void setValue(String key, Object value) {
		data.set(key, value);
	}

	public void setValue(String key, Object value, int row) {
		// Always writes into entryentity; the platform writes into the field's own entry.
		data.getDynamicObjectCollection("entryentity").get(row).set(key, value);
	}
}
