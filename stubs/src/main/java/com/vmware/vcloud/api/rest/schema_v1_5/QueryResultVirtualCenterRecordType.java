// Stand-in for the maker's record of the `virtualCenter` query, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

public class QueryResultVirtualCenterRecordType extends QueryResultRecordType {
    private String vcVersion;
    private String uuid;
    private Boolean isEnabled;
    private String vsmIP;
    private boolean isTenantScoped;
    private boolean hasProxy;

    public String getVcVersion() {
        return vcVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public Boolean isIsEnabled() {
        return isEnabled;
    }

    public String getVsmIP() {
        return vsmIP;
    }

    public boolean isIsTenantScoped() {
        return isTenantScoped;
    }

    public boolean isHasProxy() {
        return hasProxy;
    }
}
