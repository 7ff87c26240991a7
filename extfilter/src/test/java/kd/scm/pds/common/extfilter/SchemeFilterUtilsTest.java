/*
 * Exercises SchemeFilterUtils against the in-memory store. setUp saves config cfg, which keeps
 * enabled pds_scheme records and matches their org with the project's; the flow config the
 * project's srctype points to; five schemes; and a project whose single entry row holds scheme 13.
 * Saved objects are the live instances, so tests change config and flow with set() and the next
 * lookup sees the change without saving again.
 */
package kd.scm.pds.common.extfilter;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static kd.scm.pds.common.extfilter.SchemeFilterUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ObjectView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.SrmCommonUtil;

public class SchemeFilterUtilsTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty map.
	 */
	private final Map<String, Object> paramMap = new HashMap<>();
	private DynamicObject config;
	private DynamicObject flow;
	private DynamicObject project;
	private ObjectView bill;

	/**
	 * Must stay public and static with a no-arg constructor so ExtFilterFactory can create it by
	 * name; it narrows matches to S-11 and vetoes when the map has reject.
	 */
	public static class Plugin implements IExtFilterPlugin {
		public void buildQFilter(ExtFilterContext context) {
			context.getQfilter().and("number", "=", "S-11");
			context.setSucced(!context.getParamMap().containsKey("reject"));
		}
	}

	@Before
	public void setUp() {
		DynamicObject bizObject = new DynamicObject("bos_entityobject", "id", 900L, "number", "src_project");
		config = new DynamicObject("pds_extfilter", "id", 700L, "number", "cfg", "entitykey", "pds_scheme", "bizobject", bizObject);
		config.getDynamicObjectCollection("filterentry").add(new DynamicObject("filterentry", "field", "enable", "compare", "=", "value", true));
		config.getDynamicObjectCollection("matchentry").add(new DynamicObject("matchentry", "field", "org", "projectfield", "org"));
		flow = new DynamicObject("pds_flowconfig", "id", 600L);
		// Saving replaces the same-key objects the previous test left in the shared store.
		BusinessDataServiceHelper.save(config, flow);
		//13 组织不匹配，14 停用，19 属其他业务对象
		for (long id : new long[] { 11, 12, 13, 14, 19 }) {
			// Each matchfield equals its id; disabled 14 drops out through the filter row enable =
			// true.
			BusinessDataServiceHelper.save(new DynamicObject("pds_scheme", "id", id, "number", "S-" + id, "matchfield", id,
					"bizobject", id == 19 ? null : bizObject, "org", id == 13 ? 801L : 800L, "enable", id != 14));
		}
		project = new DynamicObject("src_project", "id", 1L, "org", new DynamicObject("bos_org", "id", 800L), "srctype", 600L);
		// The row holds a raw key, which the stub resolves to saved scheme 13, an org mismatch.
		project.getDynamicObjectCollection("entryentity").add(new DynamicObject("entryentity", "scheme", 13L));
		bill = new ObjectView(project, null);
	}

	private long rowScheme() {
		return SrmCommonUtil.getPkValue(project.getDynamicObjectCollection("entryentity").get(0).getDynamicObject("scheme"));
	}

	private static List<Long> f7Ids(ListShowParameter parameter) {
		// Runs the filter and order setSchemeF7Filter left on the list; a null filter would throw
		// here.
		ListShowParameter.ListFilterParameter filter = parameter.getListFilterParameter();
		return QueryServiceHelper.query("pds_scheme", "id", filter.getFilter().toArray(), filter.getOrderBy()).stream()
				.map(row -> row.getLong("id")).collect(Collectors.toList());
	}

	@Test
	public void firstSchemeByBizObject() {
		// Looking up by business object src_project drops 19, which has none, and 12 precedes 11
		// in the default order.
		assertEquals(12L, getFirstSchemeIdByBizObject("src_project", project, "pds_scheme", "cfg", paramMap));
		assertEquals("S-12", getFirstSchemeByBizObject("src_project", project, "pds_scheme", "cfg", paramMap).getString("number"));
		// Unknown business object gives 0; unknown config number gives null.
		assertEquals(0L, getFirstSchemeIdByBizObject("src_none", project, "pds_scheme", "cfg", paramMap));
		assertNull(getFirstSchemeByBizObject("src_project", project, "pds_scheme", "none", paramMap));
		config.set("orderby", "number");
		// orderby is read from the live config, so ascending number puts S-11 first.
		assertEquals(11L, getFirstSchemeIdByBizObject("src_project", project, "pds_scheme", "cfg", paramMap));
	}

	@Test
	public void firstAndAllSchemeIds() {
		// Here 19 is kept and leads; 19, 12, 11 is descending by id and matchfield alike.
		assertEquals(19L, getFirstSchemeId(project, "cfg", paramMap));
		assertEquals(asList(19L, 12L, 11L), getAllSchemeIds(project, "cfg", paramMap));
		assertEquals(emptyList(), getAllSchemeIds(project, "none", paramMap));
		// With entitykey src_projectf7 and filterfield project, the lookup returns the referenced
		// project's id 1, not record 31.
		config.set("entitykey", "src_projectf7");
		config.set("filterfield", "project");
		BusinessDataServiceHelper.save(new DynamicObject("src_projectf7", "id", 31L, "project", project, "org", 800L, "enable", true));
		assertEquals(asList(1L), getAllSchemeIds(project, "cfg", paramMap));
		assertEquals(1L, getFirstSchemeId(project, "cfg", null));
	}

	@Test
	public void defaultValueSetsBestMatchKeepsValidAndReplacesStale() {
		// An empty scheme field gets the best match, 19; a still-matching 12 is kept.
		setSchemeDefaultValue(bill, project, "cfg", "scheme", paramMap);
		assertEquals(19L, project.getDynamicObject("scheme").getPkValue());
		project.set("scheme", 12L);
		setSchemeDefaultValue(bill, project, "cfg", "scheme", paramMap);
		assertEquals(12L, project.getDynamicObject("scheme").getPkValue());
		// Unknown config none keeps stale 13; cfg then replaces it with 19.
		project.set("scheme", 13L);
		setSchemeDefaultValue(bill, project, "none", "scheme", paramMap);
		assertEquals(13L, project.getDynamicObject("scheme").getPkValue());
		setSchemeDefaultValue(bill, project, "cfg", "scheme", paramMap);
		assertEquals(19L, project.getDynamicObject("scheme").getPkValue());
	}

	@Test
	public void f7FilterShowsMatchesOrNothingWhenMustInput() {
		paramMap.put("schemetype", "2");
		ListShowParameter parameter = new ListShowParameter();
		setSchemeF7Filter(new BeforeF7SelectEvent(parameter), project, "cfg", paramMap);
		assertEquals(asList(19L, 12L, 11L), f7Ids(parameter));
		assertEquals("2", parameter.getCustomParams().get("schemetype"));
		parameter = new ListShowParameter();
		// An unknown config without ismustinput leaves the list unfiltered.
		setSchemeF7Filter(new BeforeF7SelectEvent(parameter), project, "none", paramMap);
		assertNull(parameter.getListFilterParameter().getFilter());
		// With ismustinput the same unknown config admits nothing; parameter is reused.
		paramMap.put("ismustinput", true);
		setSchemeF7Filter(new BeforeF7SelectEvent(parameter), project, "none", paramMap);
		assertEquals(emptyList(), f7Ids(parameter));
	}

	@Test
	public void autoSetSchemeOnRowByScoreType() {
		// The nested view's entity name cfg is the config number; score type 1 clears the stale 13
		// to 0.
		autoSetScheme(new ObjectView(new DynamicObject("cfg", "scoretype", "1"), bill), 0, paramMap, bill);
		assertEquals(0L, rowScheme());
		autoSetScheme(new ObjectView(new DynamicObject("cfg", "scoretype", "2"), bill), 0, paramMap, bill);
		assertEquals(19L, rowScheme());
		// Without a parent view the row stays unchanged; an unknown config with a parent clears
		// it.
		autoSetScheme(new ObjectView(new DynamicObject("none", "scoretype", "2"), null), 0, paramMap, bill);
		assertEquals(19L, rowScheme());
		autoSetScheme(new ObjectView(new DynamicObject("none", "scoretype", "2"), bill), 0, paramMap, bill);
		assertEquals(0L, rowScheme());
	}

	@Test
	public void autoSetSchemeOnRowByConfigType() {
		// isautosetscheme4 on the flow config reached via srctype 600 enables the config-type
		// overload for cfg.
		flow.set("isautosetscheme4", true);
		autoSetScheme(new ObjectView(new DynamicObject("cfg"), bill), bill, 0);
		assertEquals(19L, rowScheme());
		// Renamed src_aptitudeconfig, the config needs isautosetscheme3: flag 4 alone clears the
		// row.
		config.set("number", "src_aptitudeconfig");
		ObjectView aptitude = new ObjectView(new DynamicObject("src_aptitudeconfig"), bill);
		autoSetScheme(aptitude, bill, 0);
		assertEquals(0L, rowScheme());
		flow.set("isautosetscheme3", true);
		autoSetScheme(aptitude, bill, 0);
		assertEquals(19L, rowScheme());
	}

	@Test
	public void fieldMatchingAndPluginsNarrowOrReject() {
		// Without a business object 13 returns, so org matching is off, while disabled 14 stays
		// out.
		config.set("bizobject", null);
		assertEquals(asList(19L, 13L, 12L, 11L), getAllSchemeIds(project, "cfg", paramMap));
		// The plugin leaves only S-11, and reject vetoes even that.
		config.set("plugins", Plugin.class.getName());
		assertEquals(asList(11L), getAllSchemeIds(project, "cfg", paramMap));
		paramMap.put("reject", true);
		assertEquals(emptyList(), getAllSchemeIds(project, "cfg", paramMap));
	}
}
