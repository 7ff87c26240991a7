package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 宿主平台的替身：列表显示参数
 */
public class ListShowParameter {
	private final ListFilterParameter listFilterParameter = new ListFilterParameter();
	private final Map<String, Object> customParams = new HashMap<>();

	public ListFilterParameter getListFilterParameter() {
		return listFilterParameter;
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	public static class ListFilterParameter {
		private QFilter filter;
		private String orderBy;

		public QFilter getFilter() {
			return filter;
		}

		public void setFilter(QFilter filter) {
			this.filter = filter;
		}

		public String getOrderBy() {
			return orderBy;
		}

		public void setOrderBy(String orderBy) {
			this.orderBy = orderBy;
		}
	}
}
