/*
 * Builds a vCD vCenter resource of type VCD_VCENTER. The constructor stores the software version,
 * UUID, enabled flag and capability flags once as named attributes. ESX hosts are attached
 * afterwards as children through add.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * <p>
 * Model class to represent vCenter Server instance in vCD
 * </p>
 *
 */
public class VCenter extends VcanResource {

    public static final String TYPE = "VCD_VCENTER";

    private static final String SOFTWARE_VERSION = "software_version";
    private static final String ENABLED = "vcenter_enabled";
    private static final String VC_UUID = "vc_uuid";
    private static final String HAS_NSXV_MANAGER = "has_nsxv_manager";
    private static final String IS_SDDC_SCOPED = "is_sddc_scoped";
    private static final String HAS_PROXY = "has_proxy";

    /**
     * Two of the constructor flags are also kept as fields, so the getters return them directly
     * instead of reading back the stored attributes.
     */
    private boolean isSddcScoped;
    private boolean hasProxy;

    public VCenter(String instanceId,
                   String softwareVersion,
                   String vcUuid,
                   Boolean enabled,
                   boolean hasNsxvManager,
                   boolean isSddcScoped,
                   boolean hasProxy) {
        super(instanceId, TYPE);
        super.addAttribute(SOFTWARE_VERSION, softwareVersion);
        super.addAttribute(VC_UUID, vcUuid);
        // enabled is a boxed Boolean, so a null value is handed to addAttribute as is.
        super.addAttribute(ENABLED, enabled);
        super.addAttribute(HAS_NSXV_MANAGER, hasNsxvManager);
        super.addAttribute(IS_SDDC_SCOPED, isSddcScoped);
        super.addAttribute(HAS_PROXY, hasProxy);
        this.isSddcScoped = isSddcScoped;
        this.hasProxy = hasProxy;
    }

    public boolean isSddcScoped() {
        return isSddcScoped;
    }

    public boolean isHasProxy() {
        return hasProxy;
    }

    /**
     * Accepts only an EsxHost and hands it to the inherited add.
     */
    public void add(EsxHost host) {
        super.add(host);
    }
}
