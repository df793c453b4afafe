// Stand-in for the maker's proxy type, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public enum ProxyType {
   VC, SSO, NSX, ESX, GENERIC
}
