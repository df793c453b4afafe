/*
 * A VcanResource subclass whose constructor passes the given instance id and the fixed TYPE string
 * upward.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

public class SddcProxy extends VcanResource {
    public static final String TYPE = "VCD_SDDC_PROXY";

    public SddcProxy(String instanceId) {
        super(instanceId, TYPE);
    }
}
