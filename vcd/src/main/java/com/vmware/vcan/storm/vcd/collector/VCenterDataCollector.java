/*
 * Queries vCenter records into VCenter objects and, when given a child collector, attaches that
 * child's resources to the vCenter whose instance id matches their parent key.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.VCenter;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultVirtualCenterRecordType;

public class VCenterDataCollector extends DataCollector<QueryResultVirtualCenterRecordType, VCenter> {

    private static final String QUERY_NAME = "virtualCenter";

    public VCenterDataCollector(final DataCollector childDataCollector) {
        // The raw DataCollector type accepts any child; it may also be null, which leaves vCenters
        // without children.
        super(childDataCollector);
    }

    @Override
    protected String getQueryName() {
        return QUERY_NAME;
    }

    @Override
    protected Class<QueryResultVirtualCenterRecordType> getQueryResponseClass() {
        return QueryResultVirtualCenterRecordType.class;
    }

    @Override
    protected VCenter transform(final QueryResultVirtualCenterRecordType record) {
        // Only the presence of a VSM IP is kept, as a boolean; a null IP gives false.
        return new VCenter(record.getId(), record.getVcVersion(),
                record.getUuid(), record.isIsEnabled(),
                record.getVsmIP() != null,
                record.isIsTenantScoped(), record.isHasProxy());
    }

    @Override
    protected void addChildResource(final VCenter vCenter, final VcanResource child) {
        vCenter.add(child);
    }
}
