// Stand-in for the maker's cloudapi page of VdcNetwork, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class VdcNetworks extends ResultPage<VdcNetwork> {
}
