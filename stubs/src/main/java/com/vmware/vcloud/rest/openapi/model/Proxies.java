// Stand-in for the maker's cloudapi page of Proxy, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class Proxies extends ResultPage<Proxy> {
}
