/*
 * Checks the sub-entries under every entry of a bill whose origin is "2", and fails validation
 * when any sub-entry price is zero, adding one message per failing sub-row. Taxtype "2" selects
 * "subprice", otherwise "subtaxprice".
 */
package kd.scm.pds.opplugin.validator;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.scm.pds.common.util.PdsCostDetailUtils;
import kd.scm.pds.common.util.PdsMetadataUtil;
import kd.scm.pds.common.validator.ISrcValidator;
import kd.scm.pds.common.validator.SrcValidatorData;

/**
 * 校验子分录单价不能为零
 */

public class PdsCostDetailCompValidator2 implements ISrcValidator{

    private static final long serialVersionUID = 1L;

    public void validate(SrcValidatorData srcValidatorData) {
        // 数据包中的单据数据
        DynamicObject billObj = srcValidatorData.getBillObj();
        //只校验来源为2的单据
        if(!"2".equals(billObj.getString("origin"))){
            return ;
        }
        int lineNo = 0;
        StringBuilder stringBuilder = new StringBuilder();
        // The entity name is fixed here, unlike the entity-based lookup for top-level entries, so
        // labels always come from pds_costdetailcomp2 metadata.
        Map<String, String> propertiesMap = PdsMetadataUtil.getProMap("pds_costdetailcomp2");
        // The label key names the parent field "price" or "taxprice", not the sub-entry field
        // actually checked.
        String fieldName = propertiesMap.get("entryentity." + ("2".equals(billObj.getString("taxtype")) ?"price":"taxprice"));
        // 遍历分录及其子分录
        DynamicObjectCollection subentryentity = null;
        DynamicObject entry = null;
        // There is no empty-entry guard: an empty collection skips the loop and leaves the result
        // unchanged.
        DynamicObjectCollection entryentity = billObj.getDynamicObjectCollection("entryentity");
        for (int i = 0; i < entryentity.size(); i++) {
            entry = entryentity.get(i);
            subentryentity = entry.getDynamicObjectCollection("subentryentity");
            for (DynamicObject subEntry : subentryentity) {
                // compareTo treats 0 and 0.00 alike as zero.
                if (subEntry.getBigDecimal("2".equals(billObj.getString("taxtype")) ?"subprice":"subtaxprice").compareTo(BigDecimal.ZERO) == 0) {
                    // Entry index i and sub-row position lineNo locate the failing cell; the third
                    // sub-row of the second entry gives buildMessage(1, 2, label).
                    stringBuilder.append(PdsCostDetailUtils.buildMessage(i, lineNo, fieldName.substring(fieldName.indexOf(".") + 1)));
                }
                lineNo++;
            }
            // Resetting restarts sub-row numbering at 0 for each entry.
            lineNo = 0;
        }
        if (StringUtils.isNotBlank(stringBuilder.toString())) {
            srcValidatorData.setSucced(false);
            srcValidatorData.setMessage(stringBuilder.toString());
        }
    }
}
