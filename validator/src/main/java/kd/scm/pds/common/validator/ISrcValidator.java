/*
 * Contract for checks that read the bill in SrcValidatorData and write the result back into it.
 */
package kd.scm.pds.common.validator;

import java.io.Serializable;

/**
 * 寻源校验器
 */
public interface ISrcValidator extends Serializable {

    void validate(SrcValidatorData srcValidatorData);
}
