// Stand-in for the maker's cloudapi page of EdgeGateway, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class EdgeGateways extends ResultPage<EdgeGateway> {
}
