/*
 * Collects networking totals into a resource of type VCD_NETWORKING_METRICS, with one int
 * attribute per public key. Each setter writes exactly one key. The setters pair by name with the
 * type predicates of OrgVdcNetwork, ExternalNetwork, LBController and LBServiceEngineGroup. A
 * caller can therefore tally the resources for which each predicate is true and pass the totals
 * here.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Resource for VCD Networking Metrics.
 */
public class NetworkingMetrics extends VcanResource {
   /**
    * The keys are public so that code reading the metrics can look up each value under the same
    * name used to write it.
    */
   public static final String TYPE = "VCD_NETWORKING_METRICS";
   public static final String NUM_DIRECT_ORG_VDC_NETWORKS = "num_direct_org_vdc_networks";
   public static final String NUM_ISOLATED_ORG_VDC_NETWORKS = "num_isolated_org_vdc_networks";
   public static final String NUM_ROUTED_ORG_VDC_NETWORKS = "num_routed_org_vdc_networks";
   public static final String NUM_DIRECT_UPLINK_ORG_VDC_NETWORKS = "num_direct_uplink_org_vdc_networks";
   public static final String NUM_OPAQUE_ORG_VDC_NETWORKS = "num_opaque_org_vdc_networks";
   public static final String NUM_EXTERNAL_NETWORKS = "num_external_networks";
   public static final String NUM_EDGE_GATEWAYS = "num_edge_gateways";
   public static final String NUM_PORTGROUP_BACKED_EXTERNAL_NETWORKS
      = "num_portgroup_backed_external_networks";
   public static final String NUM_DV_PORTGROUP_BACKED_EXTERNAL_NETWORKS
      = "num_dv_portgroup_backed_external_networks";
   public static final String NUM_NSXT_TIER_0_BACKED_EXTERNAL_NETWORKS
      = "num_nsxt_tier_0_backed_external_networks";
   public static final String NUM_UNKNOWN_BACKED_EXTERNAL_NETWORKS
      = "num_unknown_backed_external_networks";
   public static final String NUM_LOAD_BALANCER_CONTROLLERS = "num_load_balancer_controllers";
   public static final String NUM_LOAD_BALANCER_CLOUDS = "num_load_balancer_clouds";
   public static final String NUM_DEDICATED_SERVICE_ENGINE_GROUPS
     = "num_dedicated_service_engine_groups";
   public static final String NUM_SHARED_SERVICE_ENGINE_GROUPS = "num_shared_service_engine_groups";
   public static final String NUM_LB_CONTROLLERS_BASIC_LICENSE = "num_lb_controllers_basic_license";
   public static final String NUM_LB_CONTROLLERS_ENTERPRISE_LICENSE
                            = "num_lb_controllers_enterprise_license";

   // CHECKSTYLE:OFF
   public NetworkingMetrics(final String instanceId) {
      super(instanceId, TYPE);
   }
   // CHECKSTYLE:ON

   public void setNumDirectOrgVdcNetworks(int numDirectNetworks) {
      super.addAttribute(NUM_DIRECT_ORG_VDC_NETWORKS, numDirectNetworks);
   }

   public void setNumIsolatedOrgVdcNetworks(int numIsolatedNetworks) {
      super.addAttribute(NUM_ISOLATED_ORG_VDC_NETWORKS, numIsolatedNetworks);
   }

   public void setNumRoutedOrgVdcNetworks(int numRoutedNetworks) {
      super.addAttribute(NUM_ROUTED_ORG_VDC_NETWORKS, numRoutedNetworks);
   }

   public void setNumDirectUplinkOrgVdcNetworks(int numDirectUplinkNetworks) {
      super.addAttribute(NUM_DIRECT_UPLINK_ORG_VDC_NETWORKS, numDirectUplinkNetworks);
   }

   /**
    * Opaque networks are the fifth org VDC network category, matching OrgVdcNetwork.isOpaque,
    * which compares against the string "OPAQUE".
    */
   public void setNumOpaqueOrgVdcNetworks(int numOpaqueNetworks) {
      super.addAttribute(NUM_OPAQUE_ORG_VDC_NETWORKS, numOpaqueNetworks);
   }

   /**
    * This total is separate from the four backing-type counts below. For example, 5 external
    * networks could split as 2 portgroup, 2 dv portgroup, 1 NSX-T tier 0 and 0 unknown. A network
    * whose type was never set matches no backing predicate, so the total can exceed the sum of the
    * four.
    */
   public void setNumExternalNetworks(int numExternalNetworks) {
      super.addAttribute(NUM_EXTERNAL_NETWORKS, numExternalNetworks);
   }

   public void setNumEdgeGateways(int numEdgeGateways) {
      super.addAttribute(NUM_EDGE_GATEWAYS, numEdgeGateways);
   }

   /**
    * Pairs with ExternalNetwork.isPortgroupBacked, which matches only the exact string
    * "PORTGROUP".
    */
   public void setNumPortgroupBackedExternalNetworks(int num) {
      super.addAttribute(NUM_PORTGROUP_BACKED_EXTERNAL_NETWORKS, num);
   }

   public void setNumDvPortgroupBackedExternalNetworks(int num) {
      super.addAttribute(NUM_DV_PORTGROUP_BACKED_EXTERNAL_NETWORKS, num);
   }

   public void setNumNsxtTier0BackedExternalNetworks(int num) {
      super.addAttribute(NUM_NSXT_TIER_0_BACKED_EXTERNAL_NETWORKS, num);
   }

   /**
    * Pairs with ExternalNetwork.isUnknownBacked, which is true only for the literal "UNKNOWN", not
    * for a network whose type was never set.
    */
   public void setNumUnknownBackedExternalNetworks(int num) {
      super.addAttribute(NUM_UNKNOWN_BACKED_EXTERNAL_NETWORKS, num);
   }

   /**
    * Total number of controllers. The basic and enterprise license counts below cover only
    * controllers whose license type is exactly "BASIC" or "ENTERPRISE", so this total may exceed
    * their sum.
    */
   public void setNumLbControllers(int num) {
      super.addAttribute(NUM_LOAD_BALANCER_CONTROLLERS, num);
   }

   public void setNumLbClouds(int num) {
      super.addAttribute(NUM_LOAD_BALANCER_CLOUDS, num);
   }

   /**
    * Pairs with LBServiceEngineGroup.isDedicated. Groups whose type is neither "DEDICATED" nor
    * "SHARED" fall into neither count.
    */
   public void setNumDedicatedServiceEngineGroups(int num) {
      super.addAttribute(NUM_DEDICATED_SERVICE_ENGINE_GROUPS, num);
   }

   public void setNumSharedServiceEngineGroups(int num) {
      super.addAttribute(NUM_SHARED_SERVICE_ENGINE_GROUPS, num);
   }

   /**
    * Pairs with LBController.isBasicLicenseType; setNumLbControllersEnterpriseLicense below pairs
    * with isEnterpriseLicenseType.
    */
   public void setNumLbControllersBasicLicense(int num) {
      super.addAttribute(NUM_LB_CONTROLLERS_BASIC_LICENSE, num);
   }

   public void setNumLbControllersEnterpriseLicense(int num) {
      super.addAttribute(NUM_LB_CONTROLLERS_ENTERPRISE_LICENSE, num);
   }
}
