package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Resource Object for NSXT Manager.
 */
public class NsxTManager extends VcanResource {

   public static final String TYPE = "VCD_NSXT_MANAGER";

   // CHECKSTYLE:OFF
   public NsxTManager(final String instanceId) {
      // Carries only its id and type; no attributes are added.
      super(instanceId, TYPE);
   }
   // CHECKSTYLE:ON
}
