// Stand-in for the maker's cloudapi model LoadBalancerCloud, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class LoadBalancerCloud extends OpenApiEntity {
}
