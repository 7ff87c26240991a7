/*
 * Carries one bill into a validator and the pass flag and message back out.
 */
package kd.scm.pds.common.validator;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 校验数据包：单据、是否通过及提示信息
 */
public class SrcValidatorData {

    private DynamicObject billObj;
    /**
     * Starts true, so a validator needs to set it only on failure.
     */
    private boolean succed = true;
    /**
     * Null until a validator writes one; the tests expect it to stay null when the bill passes.
     */
    private String message;

    public DynamicObject getBillObj() {
        return billObj;
    }

    public void setBillObj(DynamicObject billObj) {
        this.billObj = billObj;
    }

    public boolean isSucced() {
        return succed;
    }

    public void setSucced(boolean succed) {
        this.succed = succed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
