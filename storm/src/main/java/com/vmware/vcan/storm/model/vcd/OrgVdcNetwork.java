/*
 * Describes an org VDC network as a resource of type VCD_ORG_VDC_NETWORK. setNetworkType both
 * records the type as an attribute and caches it in a field, which the five is* predicates test
 * against OrgVdcNetworkType strings. The other setters only record attributes.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Resource Object for Org VDC network(s).
 */
public class OrgVdcNetwork extends VcanResource {

   public static final String TYPE = "VCD_ORG_VDC_NETWORK";

   private static final String NETWORK_TYPE = "network_type";
   private static final String SHARED = "shared";
   private static final String GUEST_VLAN_TAGGING_ALLOWED = "guest_vlan_tagging_allowed";
   private static final String CONNECTION_TYPE = "connection_type";
   private static final String BACKING_NETWORK_TYPE = "backing_network_type";

   /**
    * Cached copy of the network_type attribute that the predicates read. It is null until
    * setNetworkType is called, and while it is null every predicate returns false.
    */
   private String networkType;

   // CHECKSTYLE:OFF
   public OrgVdcNetwork(final String instanceId) {
      super(instanceId, TYPE);
   }
   // CHECKSTYLE:ON

   public void setNetworkType(String networkType) {
      super.addAttribute(NETWORK_TYPE, networkType);
      this.networkType = networkType;
   }

   /**
    * Each predicate compares the cached value, case-sensitively, with the enum's toString result
    * rather than with the constant's name.
    */
   public boolean isDirect() {
      return OrgVdcNetworkType.DIRECT.toString().equals(networkType);
   }

   public boolean isIsolated() {
      return OrgVdcNetworkType.ISOLATED.toString().equals(networkType);
   }

   /**
    * OrgVdcNetworkType.ROUTED prints as "NAT_ROUTED", so a network type of "NAT_ROUTED" returns
    * true, while a plain "ROUTED" returns false.
    */
   public boolean isRouted() {
      return OrgVdcNetworkType.ROUTED.toString().equals(networkType);
   }

   public boolean isDirectUplink() {
      return OrgVdcNetworkType.DIRECT_UPLINK.toString().equals(networkType);
   }

   public boolean isOpaque() {
      return OrgVdcNetworkType.OPAQUE.toString().equals(networkType);
   }

   public void setShared(boolean shared) {
      super.addAttribute(SHARED, shared);
   }

   public void setGuestVlanTaggingAllowed(boolean guestVlanTaggingAllowed) {
      super.addAttribute(GUEST_VLAN_TAGGING_ALLOWED, guestVlanTaggingAllowed);
   }

   public void setConnectionType(String connectionType) {
      super.addAttribute(CONNECTION_TYPE, connectionType);
   }

   public void setBackingNetworkType(String backingNetworkType) {
      super.addAttribute(BACKING_NETWORK_TYPE, backingNetworkType);
   }
}
