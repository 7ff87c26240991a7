/*
 * Runs both cost-detail validators over two in-memory bills and prints each pass flag and message.
 * It then stores a scheme filter config, a flow config and three schemes, and prints what each
 * SchemeFilterUtils lookup returns for one project. It also prints the ids the project's F7 filter
 * admits, with the list's custom params, and the schemes auto-set on the project and its rows.
 */
import static kd.scm.pds.common.extfilter.SchemeFilterUtils.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ObjectView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.validator.ISrcValidator;
import kd.scm.pds.common.validator.SrcValidatorData;
import kd.scm.pds.opplugin.validator.PdsCostDetailCompValidator1;
import kd.scm.pds.opplugin.validator.PdsCostDetailCompValidator2;

/**
 * 示例：代宿主平台准备数据与视图，调用各项作业并打印结果
 */
public class Example {
	public static void main(String[] args) {
		// comp2 and comp3 differ only in entity and taxtype; the validator tests expect taxtype 2
		// to check untaxed prices and taxtype 1 the taxed ones, both under origin 2.
		DynamicObject comp2 = new DynamicObject("pds_costdetailcomp2", "origin", "2", "taxtype", "2");
		DynamicObject comp3 = new DynamicObject("pds_costdetailcomp3", "origin", "2", "taxtype", "1");
		DynamicObject row = new DynamicObject("entryentity", "price", 0);
		// One sub row has a price of 3 and one has none; the validator test treats a missing sub
		// price as zero, so the second sub row is the one expected to fail.
		row.getDynamicObjectCollection("subentryentity").addAll(Arrays.asList(new DynamicObject("subentryentity", "subprice", 3), new DynamicObject("subentryentity")));
		comp2.getDynamicObjectCollection("entryentity").add(row);
		// The first comp3 row carries a child count of 2, which the validator test shows exempting
		// a row from the taxed-price check.
		comp3.getDynamicObjectCollection("entryentity").addAll(Arrays.asList(new DynamicObject("entryentity", "childcount", 2), new DynamicObject("entryentity")));
		for (ISrcValidator validator : new ISrcValidator[] { new PdsCostDetailCompValidator1(), new PdsCostDetailCompValidator2() }) {
			for (DynamicObject bill : new DynamicObject[] { comp2, comp3 }) {
				SrcValidatorData data = new SrcValidatorData();
				data.setBillObj(bill);
				validator.validate(data);
				// The message stays null when nothing fails, so String.valueOf prints "null"; trim
				// drops the newline the validator messages end with.
				System.out.println(validator.getClass().getSimpleName() + " " + data.isSucced() + " " + String.valueOf(data.getMessage()).trim());
			}
		}

		DynamicObject bizObject = new DynamicObject("bos_entityobject", "id", 900L, "number", "src_project");
		DynamicObject extFilter = new DynamicObject("pds_extfilter", "id", 700L, "number", "src_scorerule", "entitykey", "pds_scheme", "bizobject", bizObject);
		// The match row compares each scheme's org with the project's org, by key when the project
		// value is a reference.
		extFilter.getDynamicObjectCollection("matchentry").add(new DynamicObject("matchentry", "field", "org", "projectfield", "org"));
		// The flow config's id 600 is the project's srctype below; its isautosetscheme4 flag is
		// the one the tests show enabling the config-type autoSetScheme overload.
		BusinessDataServiceHelper.save(extFilter, new DynamicObject("pds_flowconfig", "id", 600L, "isautosetscheme", true, "isautosetscheme4", true));
		DynamicObject project = new DynamicObject("src_project", "id", 1L, "org", new DynamicObject("bos_org", "id", 800L), "srctype", 600L);
		for (long id = 11; id <= 13; id++) {
			// Ids and matchfield values run 11 to 13 and all share bizObject, but only 11 and 12
			// carry org 800 like the project; each pass also adds one empty entry row, giving rows
			// 0 to 2.
			BusinessDataServiceHelper.save(new DynamicObject("pds_scheme", "id", id, "number", "S-" + id, "matchfield", id, "bizobject", bizObject, "org", id < 13 ? 800L : 801L));
			project.getDynamicObjectCollection("entryentity").add(new DynamicObject("entryentity"));
		}
		Map<String, Object> paramMap = new HashMap<>();
		// schemetype is copied into the F7 list's custom params, as the setSchemeF7Filter test
		// checks.
		paramMap.put("schemetype", "score");
		System.out.println("1 " + getFirstSchemeIdByBizObject("src_project", project, "pds_scheme", "src_scorerule", paramMap));
		System.out.println("2 " + getFirstSchemeByBizObject("src_project", project, "pds_scheme", "src_scorerule", paramMap).getString("number"));
		System.out.println("3 " + getFirstSchemeId(project, "src_scorerule", paramMap));
		System.out.println("4 " + getAllSchemeIds(project, "src_scorerule", paramMap));
		// The project view has no parent; it serves as the bill and as the parent of the nested
		// score-rule views below.
		ObjectView view = new ObjectView(project, null);
		setSchemeDefaultValue(view, project, "src_scorerule", "scheme", paramMap);
		ListShowParameter parameter = new ListShowParameter();
		setSchemeF7Filter(new BeforeF7SelectEvent(parameter), project, "src_scorerule", paramMap);
		ListShowParameter.ListFilterParameter filter = parameter.getListFilterParameter();
		// Score type 1 is the case the tests expect to leave row 0 without a scheme.
		autoSetScheme(new ObjectView(new DynamicObject("src_scorerule", "scoretype", "1"), view), 0, paramMap, view);
		autoSetScheme(new ObjectView(new DynamicObject("src_scorerule"), view), view, 1);
		System.out.println("5 " + project.getDynamicObject("scheme").getPkValue());
		// Runs the captured F7 filter and order through the query to list the ids the selector
		// would offer, then appends the custom params.
		System.out.println("6 " + QueryServiceHelper.query("pds_scheme", "id", filter.getFilter().toArray(), filter.getOrderBy()).stream()
				.map(scheme -> scheme.getLong("id")).collect(Collectors.toList()) + parameter.getCustomParams());
		// getPkValue prints 0 for a row without a scheme.
		project.getDynamicObjectCollection("entryentity").forEach(entry -> System.out.println("7 8 " + SrmCommonUtil.getPkValue(entry.getDynamicObject("scheme"))));
	}
}
