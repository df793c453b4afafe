// Stand-in for the maker's cloudapi model EdgeGateway, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class EdgeGateway extends OpenApiEntity {
}
