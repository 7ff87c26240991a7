package kd.scm.pds.common.util;

/**
 * 成本明细工具
 */
public class PdsCostDetailUtils {

    /**
     * 一行错误提示；parentRow 为 -1 时 row 是分录行，否则是其下子分录行，均从 0 起
     */
    public static String buildMessage(int parentRow, int row, String fieldName) {
        return (parentRow == -1 ? "" : "分录第" + (parentRow + 1) + "行子") + "分录第" + (row + 1) + "行：" + fieldName + "不能为零。\n";
    }
}
