// Stand-in for the maker's record of the `adminService` query, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

public class QueryResultAdminServiceRecordType extends QueryResultRecordType {
    private String name;
    private String vendor;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
