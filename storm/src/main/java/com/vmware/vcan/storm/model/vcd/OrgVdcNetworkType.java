package com.vmware.vcan.storm.model.vcd;

/**
 * Provides String representations for Org VDC network types.
 */
public enum OrgVdcNetworkType {
   /**
    * ROUTED's string differs from its constant name, so name() and toString() are not
    * interchangeable for it.
    */
   DIRECT("DIRECT"), ISOLATED("ISOLATED"), ROUTED("NAT_ROUTED"), DIRECT_UPLINK("DIRECT_UPLINK"), OPAQUE("OPAQUE");

   private String type;

   OrgVdcNetworkType(String type) {
      this.type = type;
   }

   @Override
   public String toString() {
      return type;
   }
}
