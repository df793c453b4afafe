/*
 * Queries admin service records and turns each into an Extension with its id, name, vendor and
 * enabled flag, keeping no parent or child links.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.Extension;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultAdminServiceRecordType;

public class ExtensionsCollector extends DataCollector<QueryResultAdminServiceRecordType, Extension> {

    public ExtensionsCollector() {
        // With no child collector, results are published as soon as all pages are read.
        super(null);
    }

    @Override
    protected String getQueryName() {
        return "adminService";
    }

    @Override
    public Class<QueryResultAdminServiceRecordType> getQueryResponseClass() {
        return QueryResultAdminServiceRecordType.class;
    }

    @Override
    protected Extension transform(final QueryResultAdminServiceRecordType record) {
        return new Extension(record.getId(), record.getName(), record.getVendor(), record.isEnabled());
    }

    @Override
    protected void addChildResource(Extension resource, VcanResource child) {
        // Reached only when a child collector exists, which this class never has.
        throw new UnsupportedOperationException();
    }
}
