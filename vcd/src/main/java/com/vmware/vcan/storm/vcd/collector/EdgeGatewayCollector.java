/*
 * Queries edge gateways and maps each record to an EdgeGateway carrying its type, routing and
 * networking flags, and its external and organization network counts; it has no child collector
 * and records no parent links.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.EdgeGateway;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultEdgeGatewayRecordType;

public class EdgeGatewayCollector extends DataCollector<QueryResultEdgeGatewayRecordType, EdgeGateway> {

    public EdgeGatewayCollector() {
        // A null child makes finalizeResults return at once, so executeQuery never waits on
        // another collector.
        super(null);
    }

    private static final String QUERY_NAME = "edgeGateway";

    @Override
    protected String getQueryName() {
        return QUERY_NAME;
    }

    @Override
    protected Class<QueryResultEdgeGatewayRecordType> getQueryResponseClass() {
        return QueryResultEdgeGatewayRecordType.class;
    }

    @Override
    protected EdgeGateway transform(final QueryResultEdgeGatewayRecordType record) {
        final String type = record.getEdgeGatewayType();
        final boolean distributedRoutingEnabled = record.isDistributedRoutingEnabled();
        final boolean advancedNetworkingEnabled = record.isAdvancedNetworkingEnabled();
        final int numExtNetworks = record.getNumberOfExtNetworks();
        final int numOrgNetworks = record.getNumberOfOrgNetworks();
        return new EdgeGateway(record.getId(), type, distributedRoutingEnabled, advancedNetworkingEnabled,
                numExtNetworks, numOrgNetworks);
    }

    @Override
    protected void addChildResource(EdgeGateway resource, VcanResource child) {
        // Unreachable through DataCollector because no child collector is set.
        throw new UnsupportedOperationException();
    }
}
