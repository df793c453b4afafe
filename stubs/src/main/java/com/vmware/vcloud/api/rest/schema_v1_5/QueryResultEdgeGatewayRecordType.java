// Stand-in for the maker's record of the `edgeGateway` query, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

public class QueryResultEdgeGatewayRecordType extends QueryResultRecordType {
    private String edgeGatewayType;
    private boolean distributedRoutingEnabled;
    private boolean advancedNetworkingEnabled;
    private int numberOfExtNetworks;
    private int numberOfOrgNetworks;

    public String getEdgeGatewayType() {
        return edgeGatewayType;
    }

    public boolean isDistributedRoutingEnabled() {
        return distributedRoutingEnabled;
    }

    public boolean isAdvancedNetworkingEnabled() {
        return advancedNetworkingEnabled;
    }

    public int getNumberOfExtNetworks() {
        return numberOfExtNetworks;
    }

    public int getNumberOfOrgNetworks() {
        return numberOfOrgNetworks;
    }
}
