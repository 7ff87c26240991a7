/*
 * Rejects bills whose origin is "2" when any top-level entry has a zero unit price, adding one
 * message per failing row and marking the validation data as failed. The price field checked
 * depends on taxtype: "price" when it is "2", otherwise "taxprice". The field label in each
 * message comes from the metadata property map of the bill's own entity.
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
 * 校验分录单价不能为零
 */

public class PdsCostDetailCompValidator1 implements ISrcValidator {

    private static final long serialVersionUID = 1L;

    public void validate(SrcValidatorData srcValidatorData) {
        // 数据包中的单据数据
        DynamicObject billObj = srcValidatorData.getBillObj();
        //只校验来源为2的单据
        if(!"2".equals(billObj.getString("origin"))){
            return ;
        }
        // 没分录
        DynamicObjectCollection entryentity = billObj.getDynamicObjectCollection("entryentity");
        if (entryentity.size() == 0) {
            return;
        }
        int lineNo = 0;
        StringBuilder stringBuilder = new StringBuilder();
        String entityName = billObj.getDataEntityType().getName();
        Map<String, String> propertiesMap = PdsMetadataUtil.getProMap(entityName);
        // The looked-up label keeps its "entryentity." key prefix, which is cut off after the
        // first dot when each message is built.
        String fieldName = propertiesMap.get("entryentity." + ("2".equals(billObj.getString("taxtype")) ?"price":"taxprice"));
        for (DynamicObject entry : entryentity) {
            // For pds_costdetailcomp3, rows with a nonzero childcount are skipped unchecked but
            // still counted, so lineNo keeps matching the row position.
            if(entityName.equals("pds_costdetailcomp3") && entry.getLong("childcount") != 0L){
                lineNo++;
                continue;
            }
            // compareTo is used rather than equals, so 0 and 0.00 both count as zero.
            if (entry.getBigDecimal("2".equals(billObj.getString("taxtype")) ?"price":"taxprice").compareTo(BigDecimal.ZERO) == 0) {
                stringBuilder.append(PdsCostDetailUtils.buildMessage(-1, lineNo, fieldName.substring(fieldName.indexOf(".") + 1)));
            }
            lineNo++;
        }
        // The result is only changed when at least one row failed.
        if (StringUtils.isNotBlank(stringBuilder.toString())) {
            srcValidatorData.setSucced(false);
            srcValidatorData.setMessage(stringBuilder.toString());
        }
    }
}
