// Stand-in for the maker's org VDC network backing type, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public enum BackingNetworkType {
   PORTGROUP, DV_PORTGROUP, NSXT_SEGMENT, UNKNOWN
}
