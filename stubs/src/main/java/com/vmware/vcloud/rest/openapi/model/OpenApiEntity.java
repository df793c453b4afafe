// Stand-in for the maker's cloudapi entity base type, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class OpenApiEntity {
   private String id;

   public String getId() {
      return id;
   }
}
