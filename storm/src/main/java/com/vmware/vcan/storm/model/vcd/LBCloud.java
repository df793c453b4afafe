/*
 * Describes a load balancer cloud as a resource of type VCD_LOAD_BALANCER_CLOUD, carrying only its
 * instance id and type.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Resource object for LB Cloud.
 */
public class LBCloud extends VcanResource {
   public static final String TYPE = "VCD_LOAD_BALANCER_CLOUD";

   public LBCloud(final String instanceId) {
      super(instanceId, TYPE);
   }
}
