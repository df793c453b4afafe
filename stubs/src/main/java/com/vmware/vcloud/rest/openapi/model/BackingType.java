// Stand-in for the maker's external network backing type, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public enum BackingType {
   PORTGROUP, DV_PORTGROUP, NSXT_TIER0, UNKNOWN
}
