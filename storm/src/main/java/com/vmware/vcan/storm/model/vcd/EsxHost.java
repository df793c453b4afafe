/*
 * Describes an ESX host as a resource of type VCD_VCENTER_ESX_HOST. The software version is
 * recorded at construction, and the VM count is added later through numVms, which returns void and
 * so cannot be chained.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Resource Object for ESX Host.
 */
public class EsxHost extends VcanResource {

   public static final String TYPE = "VCD_VCENTER_ESX_HOST";

   private static final String SOFTWARE_VERSION = "software_version";
   private static final String NUM_VMS = "num_vms";

   // CHECKSTYLE:OFF
   public EsxHost(final String instanceId, final String version) {
      super(instanceId, TYPE);
      super.addAttribute(SOFTWARE_VERSION, version);
   }
   // CHECKSTYLE:ON

   public void numVms(int numVms) {
      super.addAttribute(NUM_VMS, numVms);
   }
}
