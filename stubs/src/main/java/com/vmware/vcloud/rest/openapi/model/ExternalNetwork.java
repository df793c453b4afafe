// Stand-in for the maker's cloudapi model ExternalNetwork, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class ExternalNetwork extends OpenApiEntity {
   private NetworkBackings networkBackings;

   public NetworkBackings getNetworkBackings() {
      return networkBackings;
   }
}
