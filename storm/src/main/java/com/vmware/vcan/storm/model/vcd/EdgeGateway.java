/*
 * Describes an edge gateway as a resource of type VCD_EDGE_GATEWAY. The full constructor records
 * the gateway type, two feature flags and two network counts as attributes when the object is
 * created. The single-argument constructor records none of them, and this class offers no setter
 * to add them later.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

public class EdgeGateway extends VcanResource {

   public static final String TYPE = "VCD_EDGE_GATEWAY";

   private static final String EDGE_GATEWAY_TYPE = "edge_gateway_type";
   private static final String DISTRIBUTED_ROUTING_ENABLED = "distributed_routing_enabled";
   private static final String ADVANCED_NETWORKING_ENABLED = "advanced_networking_enabled";
   private static final String NUM_EXT_NETWORKS = "num_ext_networks";
   private static final String NUM_ORG_NETWORKS = "num_org_networks";

   // CHECKSTYLE:OFF
   public EdgeGateway(final String instanceId) {
      super(instanceId, TYPE);
   }
   // CHECKSTYLE:ON

   public EdgeGateway(final String instanceId,
                      final String type,
                      final boolean distributedRoutingEnabled,
                      final boolean advancedNetworkingEnabled,
                      final int numExtNetworks,
                      final int numOrgNetworks) {
      // The resource type is always TYPE; the type parameter goes only into the edge_gateway_type
      // attribute, so the two kinds of type are never confused.
      super(instanceId, TYPE);
      super.addAttribute(EDGE_GATEWAY_TYPE, type);
      super.addAttribute(DISTRIBUTED_ROUTING_ENABLED, distributedRoutingEnabled);
      super.addAttribute(ADVANCED_NETWORKING_ENABLED, advancedNetworkingEnabled);
      super.addAttribute(NUM_EXT_NETWORKS, numExtNetworks);
      super.addAttribute(NUM_ORG_NETWORKS, numOrgNetworks);
   }
}
