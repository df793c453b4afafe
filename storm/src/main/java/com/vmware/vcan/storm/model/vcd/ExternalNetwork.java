/*
 * Describes an external network as a resource of type VCD_EXTERNAL_NETWORK. The backing type is
 * held in a field rather than recorded as an attribute. The four is*Backed predicates each compare
 * that field with one BackingType name.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Resource Object for external networks of vcd.
 */
public class ExternalNetwork extends VcanResource {

   public static final String TYPE = "VCD_EXTERNAL_NETWORK";
   /**
    * Stays null until setNetworkType is called, and while it is null all four predicates return
    * false.
    */
   private String networkType = null;

   /**
    * Each constant's name string equals its identifier, so the predicates match only these exact,
    * case-sensitive strings.
    */
   private enum BackingType {
      PORTGROUP("PORTGROUP"), DV_PORTGROUP("DV_PORTGROUP"), NSXT_TIER0("NSXT_TIER0"), UNKNOWN("UNKNOWN");

      private final String name;

      BackingType(String name) {
         this.name = name;
      }

      public String getName() {
         return name;
      }
   }

   public ExternalNetwork(final String instanceId) {
      super(instanceId, TYPE);
   }

   public void setNetworkType(String networkType) {
      this.networkType = networkType;
   }

   public boolean isPortgroupBacked() {
      return BackingType.PORTGROUP.getName().equals(networkType);
   }

   public boolean isDvPortgroupBacked() {
      return BackingType.DV_PORTGROUP.getName().equals(networkType);
   }

   public boolean isNsxtTier0PortgroupBacked() {
      return BackingType.NSXT_TIER0.getName().equals(networkType);
   }

   /**
    * True only for the literal "UNKNOWN"; an unset type or an unlisted value such as "VLAN" makes
    * every predicate false.
    */
   public boolean isUnknownBacked() {
      return BackingType.UNKNOWN.getName().equals(networkType);
   }
}
