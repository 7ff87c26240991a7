/*
 * Checks both cost-detail validators by building a bill from entity name, origin, taxtype and
 * entry rows, then comparing the pass flag and the joined per-row messages.
 */
package kd.scm.pds.opplugin.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.pds.common.validator.ISrcValidator;
import kd.scm.pds.common.validator.SrcValidatorData;

public class PdsCostDetailCompValidatorTest {

    private static SrcValidatorData validate(ISrcValidator validator, String entityName, String origin, String taxtype, DynamicObject... rows) {
        DynamicObject bill = new DynamicObject(entityName, "origin", origin, "taxtype", taxtype);
        bill.getDynamicObjectCollection("entryentity").addAll(Arrays.asList(rows));
        SrcValidatorData data = new SrcValidatorData();
        data.setBillObj(bill);
        validator.validate(data);
        return data;
    }

    private static DynamicObject row(Object... keyValues) {
        return new DynamicObject("entryentity", keyValues);
    }

    @Test
    public void entryZeroPricesFailByTaxtypeOrPass() {
        // With taxtype 2 the untaxed price is checked: row 1 is zero and row 3 has none, which
        // counts as zero, while row 2 passes despite a zero taxed price.
        SrcValidatorData data = validate(new PdsCostDetailCompValidator1(), "pds_costdetailcomp2", "2", "2", row("price", 0), row("price", 4, "taxprice", 0), row());
        assertEquals(false, data.isSucced());
        assertEquals("分录第1行：单价不能为零。\n分录第3行：单价不能为零。\n", data.getMessage());
        // With taxtype 1 the taxed price is checked instead; row 1, which has a child count, is
        // not reported, and row 2 passes despite price 0.
        data = validate(new PdsCostDetailCompValidator1(), "pds_costdetailcomp3", "2", "1", row("childcount", 2), row("price", 0, "taxprice", 5), row());
        assertEquals("分录第3行：含税单价不能为零。\n", data.getMessage());
        // Origin 1 passes even with an empty row.
        assertEquals(true, validate(new PdsCostDetailCompValidator1(), "pds_costdetailcomp2", "1", "2", row()).isSucced());
        // A passing bill keeps a null message.
        assertNull(validate(new PdsCostDetailCompValidator1(), "pds_costdetailcomp3", "2", "2", row("price", 1)).getMessage());
    }

    @Test
    public void subEntryZeroPricesFailNumberedUnderEachParent() {
        DynamicObject first = row();
        DynamicObject second = row();
        // Sub rows are numbered from 1 within each parent: the first parent's second sub row and
        // the second parent's only sub row lack an untaxed price.
        first.getDynamicObjectCollection("subentryentity").addAll(Arrays.asList(row("subprice", 2), row("subprice", 0, "subtaxprice", 1)));
        second.getDynamicObjectCollection("subentryentity").add(row());
        SrcValidatorData data = validate(new PdsCostDetailCompValidator2(), "pds_costdetailcomp2", "2", "2", first, second);
        assertEquals(false, data.isSucced());
        assertEquals("分录第1行子分录第2行：单价不能为零。\n分录第2行子分录第1行：单价不能为零。\n", data.getMessage());
        // The same rows with taxtype 1 check the taxed sub price, so the first sub row, which has
        // none, now fails and the one with 1 passes.
        data = validate(new PdsCostDetailCompValidator2(), "pds_costdetailcomp2", "2", "1", first, second);
        assertEquals("分录第1行子分录第1行：含税单价不能为零。\n分录第2行子分录第1行：含税单价不能为零。\n", data.getMessage());
    }
}
