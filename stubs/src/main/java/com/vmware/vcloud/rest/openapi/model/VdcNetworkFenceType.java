// Stand-in for the maker's org VDC network type, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public enum VdcNetworkFenceType {
   DIRECT, ISOLATED, NAT_ROUTED, DIRECT_UPLINK, OPAQUE
}
