/*
 * Queries organization VDCs, copies their counts and their CPU, memory and storage figures onto a
 * VirtualDataCenter, and groups each VDC under its organization for a parent collector.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.VirtualDataCenter;
import com.vmware.vcan.storm.vcd.OrgVdcAllocationModelType;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultAdminVdcRecordType;

public class OrgVdcDataCollector extends DataCollector<QueryResultAdminVdcRecordType, VirtualDataCenter> {

    private static final String QUERY_NAME = "adminOrgVdc";

    public OrgVdcDataCollector() {
        super(null);
    }

    @Override
    protected String getQueryName() {
        return QUERY_NAME;
    }

    @Override
    protected Class<QueryResultAdminVdcRecordType> getQueryResponseClass() {
        return QueryResultAdminVdcRecordType.class;
    }

    @Override
    protected VirtualDataCenter transform(final QueryResultAdminVdcRecordType record) {
        final VirtualDataCenter vdc = new VirtualDataCenter(record.getId(), record.getStatus());
        vdc.numVapps(record.getNumberOfVApps());
        vdc.numVappTemplates(record.getNumberOfVAppTemplates());
        // Allocation, usage and limit values are copied unchanged, CPU in MHz and memory and
        // storage in MB; no conversion or validation happens here.
        vdc.totalUsedCpuMHz(record.getCpuUsedMhz());
        vdc.totalAllocatedCpuMHz(record.getCpuAllocationMhz());
        vdc.totalLimitedCpuMHz(record.getCpuLimitMhz());
        vdc.totalAllocatedMemoryMB(record.getMemoryAllocationMB());
        vdc.totalUsedMemoryMB(record.getMemoryUsedMB());
        vdc.totalLimitedMemoryMB(record.getMemoryLimitMB());
        vdc.totalAllocatedStorageMB(record.getStorageAllocationMB());
        vdc.totalUsedStorageMB(record.getStorageUsedMB());
        vdc.totalLimitedStorageMB(record.getStorageLimitMB());
        // The record's numeric allocation model is turned into a name through
        // OrgVdcAllocationModelType.getNameFromIndex before it is stored.
        vdc.allocationModel(OrgVdcAllocationModelType.getNameFromIndex(record.getAllocationModel()).getName());

        // Keyed by record.getOrg(); OrganizationDataCollector reads this map and attaches each VDC
        // whose key equals an organization's instance id.
        mapParentToChild(record.getOrg(), vdc);
        return vdc;
    }

    @Override
    protected void addChildResource(final VirtualDataCenter resource, final VcanResource child) {
        // No child collector is set, so this is never called.
        throw new UnsupportedOperationException();
    }
}
