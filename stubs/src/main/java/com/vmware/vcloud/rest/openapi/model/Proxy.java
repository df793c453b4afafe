// Stand-in for the maker's cloudapi model Proxy, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class Proxy extends OpenApiEntity {
   private ProxyType proxyType;

   public ProxyType getProxyType() {
      return proxyType;
   }
}
