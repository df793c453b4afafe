// Stand-in for the maker's cloudapi model LoadBalancerController, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class LoadBalancerController extends OpenApiEntity {
   private String licenseType;

   public String getLicenseType() {
      return licenseType;
   }
}
