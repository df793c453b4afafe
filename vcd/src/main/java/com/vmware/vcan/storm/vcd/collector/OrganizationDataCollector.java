/*
 * Queries organizations and records VDC, vApp and running-VM counts. After the child
 * OrgVdcDataCollector has finished, it attaches each organization's VDCs as children.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.Organization;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultOrgRecordType;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class OrganizationDataCollector extends DataCollector<QueryResultOrgRecordType, Organization> {

    private static final String QUERY_NAME = "organization";

    public OrganizationDataCollector(final OrgVdcDataCollector orgVdcDataCollector) {
        // executeQuery waits on this child's map, so the child must also be executed for this
        // collector to finish.
        super(orgVdcDataCollector);
    }

    @Override
    protected String getQueryName() {
        return QUERY_NAME;
    }

    @Override
    protected Class<QueryResultOrgRecordType> getQueryResponseClass() {
        return QueryResultOrgRecordType.class;
    }

    @Override
    protected Organization transform(final QueryResultOrgRecordType record) {
        final Organization organization = new Organization(record.getId());
        organization.numVdcs(record.getNumberOfVdcs());
        organization.numVapps(record.getNumberOfVApps());
        // The running-VM count comes from an extra attribute; createInteger returns null when the
        // attribute is absent, so defaultIfNull yields 0, while a value such as "7" gives 7.
        organization.numRunningVms(ObjectUtils.defaultIfNull(NumberUtils.createInteger(
                record.getOtherAttributes().get(new QName("numberOfRunningVMs"))), 0));
        return organization;
    }

    @Override
    protected void addChildResource(final Organization organization, final VcanResource child) {
        // Called once for each VDC mapped to this organization's instance id.
        organization.add(child);
    }
}
