package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * 宿主平台的替身：DynamicObject 的列表
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
