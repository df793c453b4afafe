/*
 * Gives JMX attribute constants a key and turns lists of them into key arrays.
 */
package com.vmware.vcan.storm.vcd.jmx.attributes;

import java.util.List;

public interface JmxAttribute {
    String getKey();

    static String[] getKeys(List<JmxAttribute> attributes) {
        return attributes.stream().map(JmxAttribute::getKey).toArray(String[]::new);
    }
}
