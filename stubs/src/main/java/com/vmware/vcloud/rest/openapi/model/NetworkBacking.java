// Stand-in for the maker's cloudapi model of one external network backing, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class NetworkBacking {
   private BackingType backingType;

   public BackingType getBackingType() {
      return backingType;
   }
}
