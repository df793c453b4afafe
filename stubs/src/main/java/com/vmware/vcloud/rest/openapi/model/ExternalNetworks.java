// Stand-in for the maker's cloudapi page of ExternalNetwork, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class ExternalNetworks extends ResultPage<ExternalNetwork> {
}
