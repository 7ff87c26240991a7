package kd.bos.form.field.events;

import kd.bos.list.ListShowParameter;

/**
 * 宿主平台的替身：F7 选择前事件
 */
public class BeforeF7SelectEvent {
	private final ListShowParameter formShowParameter;

	public BeforeF7SelectEvent(ListShowParameter formShowParameter) {
		this.formShowParameter = formShowParameter;
	}

	public ListShowParameter getFormShowParameter() {
		return formShowParameter;
	}
}
