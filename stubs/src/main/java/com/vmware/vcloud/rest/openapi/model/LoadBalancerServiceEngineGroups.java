// Stand-in for the maker's cloudapi page of LoadBalancerServiceEngineGroup, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class LoadBalancerServiceEngineGroups extends ResultPage<LoadBalancerServiceEngineGroup> {
}
