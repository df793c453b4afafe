// Stand-in for the maker's cloudapi model of an org VDC network's router connection, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class RouterConnection {
   private VdcNetworkConnectionType connectionType;

   public VdcNetworkConnectionType getConnectionType() {
      return connectionType;
   }
}
