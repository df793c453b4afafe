// Stand-in for the maker's cloudapi model of an external network's backings, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

import java.util.List;

public class NetworkBackings {
   private List<NetworkBacking> values;

   public List<NetworkBacking> getValues() {
      return values;
   }
}
