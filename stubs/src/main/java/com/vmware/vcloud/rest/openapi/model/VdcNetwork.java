// Stand-in for the maker's cloudapi model VdcNetwork, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class VdcNetwork extends OpenApiEntity {
   private VdcNetworkFenceType networkType;
   private Boolean shared;
   private Boolean guestVlanTaggingAllowed;
   private BackingNetworkType backingNetworkType;
   private RouterConnection connection;

   public VdcNetworkFenceType getNetworkType() {
      return networkType;
   }

   public Boolean getShared() {
      return shared;
   }

   public Boolean getGuestVlanTaggingAllowed() {
      return guestVlanTaggingAllowed;
   }

   public BackingNetworkType getBackingNetworkType() {
      return backingNetworkType;
   }

   public RouterConnection getConnection() {
      return connection;
   }
}
