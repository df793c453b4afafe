/*
 * Lists plain JMX attributes by their attribute key. fromSimpleKey maps a key back to a constant
 * and falls back to NONE.
 */
package com.vmware.vcan.storm.vcd.jmx.attributes;

public enum SimpleJmxAttribute implements JmxAttribute {
    UPTIME("Uptime"),
    VCD_VERSION("product.version"),
    JAVA_VENDOR("java.vendor"),
    JAVA_VERSION("java.version"),
    PRODUCT_BUILD_DATE("product.build_date"),
    SYSTEM_SERIAL_NUMBER("system.serialnumber"),
    DATABASE_INITIALIZED("database.isInitialized"),
    FLEX_UI_ENABLED("flex.ui.enabled"),
    LICENSE_TYPE("LicenseType"),
    LICENSE_EDITION("LicenseEdition"),
    ACTIVITY_AVERAGE("average"),
    ACTIVITY_STD("standardDeviation"),
    ACTIVITY_COMPLETED_COUNT("count"),
    CELL_PRIMARY_IP("CellPrimaryIp"),
    CELL_UUID("CellUUID"),
    /**
     * DATABASE_VENDOR and OS_VENDOR share the key "vendor", and the two VERSION constants share
     * "version". Because of this, fromSimpleKey("vendor") always returns DATABASE_VENDOR and never
     * OS_VENDOR.
     */
    DATABASE_VENDOR("vendor"),
    DATABASE_VERSION("version"),
    OS_VENDOR("vendor"),
    OS_VERSION("version"),
    NONE("");

    private String key;

    SimpleJmxAttribute(String attributeKey) {
        this.key = attributeKey;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Scans in declaration order and returns the first match, so with duplicate keys the earlier
     * constant wins. A null key returns NONE.
     */
    public static SimpleJmxAttribute fromSimpleKey(String key) {
        for (SimpleJmxAttribute attribute : values()) {
            if (attribute.getKey().equals(key)) {
                return attribute;
            }
        }
        return NONE;
    }
}
