// Stand-in for the maker's org VDC network router connection type, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public enum VdcNetworkConnectionType {
   INTERNAL, SUBINTERFACE, DISTRIBUTED
}
