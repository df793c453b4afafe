/*
 * Queries hosts, recording each host's OS version and VM count, and groups every host under its vc
 * reference so that a parent collector can attach it.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.EsxHost;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultHostRecordType;

public class HostCollector extends DataCollector<QueryResultHostRecordType, EsxHost> {

    private static final String QUERY_NAME = "host";

    public HostCollector() {
        super(null);
    }

    @Override
    protected String getQueryName() {
        return QUERY_NAME;
    }

    @Override
    protected Class<QueryResultHostRecordType> getQueryResponseClass() {
        return QueryResultHostRecordType.class;
    }

    @Override
    protected EsxHost transform(final QueryResultHostRecordType record) {
        final EsxHost host = new EsxHost(record.getId(), record.getOsVersion());
        host.numVms(record.getNumberOfVMs());
        // Keyed by record.getVc(); a VCenterDataCollector built with this collector as its child
        // attaches a host only when this value equals the vCenter's instance id.
        mapParentToChild(record.getVc(), host);
        return host;
    }

    @Override
    protected void addChildResource(EsxHost resource, VcanResource child) {
        // Never called, since this collector has no child.
        throw new UnsupportedOperationException();
    }
}
