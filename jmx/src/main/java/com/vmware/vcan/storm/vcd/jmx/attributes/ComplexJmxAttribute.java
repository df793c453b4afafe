/*
 * Lists JMX attributes whose values are composite, each with the child attributes read from inside
 * it. For example, CellStatus gives CELL_PRIMARY_IP and CELL_UUID for each cell. fromComplexKey
 * maps a key back to its constant and returns NONE when nothing matches.
 */
package com.vmware.vcan.storm.vcd.jmx.attributes;

import java.util.Arrays;
import java.util.List;

public enum ComplexJmxAttribute implements JmxAttribute {
    VCD_CELLS("CellStatus", SimpleJmxAttribute.CELL_PRIMARY_IP, SimpleJmxAttribute.CELL_UUID),
    DB_INFO("DatabaseInfo", SimpleJmxAttribute.DATABASE_VENDOR, SimpleJmxAttribute.DATABASE_VERSION),
    OS_INFO("OsInfo", SimpleJmxAttribute.OS_VENDOR, SimpleJmxAttribute.OS_VERSION),
    TOTAL_ACTIVITY_EXECUTION_TIME("TotalActivityExecutionTime", SimpleJmxAttribute.ACTIVITY_AVERAGE, SimpleJmxAttribute.ACTIVITY_STD, SimpleJmxAttribute.ACTIVITY_COMPLETED_COUNT),
    /**
     * NONE has an empty key and no children.
     */
    NONE("");

    private String key;
    private List<JmxAttribute> childAttributes;

    ComplexJmxAttribute(String key, JmxAttribute... childAttributes) {
        this.key = key;
        // Arrays.asList gives a fixed-size list, so callers of getChildAttributes cannot add or
        // remove children.
        this.childAttributes = Arrays.asList(childAttributes);
    }

    @Override
    public String getKey() {
        return key;
    }

    public List<JmxAttribute> getChildAttributes() {
        return childAttributes;
    }

    /**
     * A linear scan in declaration order. An unknown or null key returns NONE, and so does "".
     */
    public static ComplexJmxAttribute fromComplexKey(String key) {
        for (ComplexJmxAttribute attribute : values()) {
            if (attribute.getKey().equals(key)) {
                return attribute;
            }
        }
        return NONE;
    }
}
