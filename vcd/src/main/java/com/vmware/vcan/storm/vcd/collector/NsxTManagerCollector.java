/*
 * Queries NSX-T manager records and keeps only each record's id as an NsxTManager, with no child
 * collector and no parent links.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.NsxTManager;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultNsxTManagerRecordType;

public class NsxTManagerCollector extends DataCollector<QueryResultNsxTManagerRecordType, NsxTManager> {
    public NsxTManagerCollector() {
        super(null);
    }

    private static final String QUERY_NAME = "nsxTManager";

    @Override
    protected String getQueryName() {
        return QUERY_NAME;
    }

    @Override
    protected Class<QueryResultNsxTManagerRecordType> getQueryResponseClass() {
        return QueryResultNsxTManagerRecordType.class;
    }

    @Override
    protected NsxTManager transform(final QueryResultNsxTManagerRecordType record) {
        // Only the id is read; all other record fields are ignored.
        return new NsxTManager(record.getId());
    }

    @Override
    protected void addChildResource(NsxTManager resource, VcanResource child) {
        // Never invoked, because the child collector passed to super is null.
        throw new UnsupportedOperationException();
    }
}
