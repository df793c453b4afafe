// Stand-in for the maker's cloudapi model LoadBalancerServiceEngineGroup, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class LoadBalancerServiceEngineGroup extends OpenApiEntity {
   private String reservationType;

   public String getReservationType() {
      return reservationType;
   }
}
