// Stand-in for the maker's record of the `cell` query, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

public class QueryResultCellRecordType extends QueryResultRecordType {
    private String primaryIp;
    private String version;
    private Integer isActive;

    public String getPrimaryIp() {
        return primaryIp;
    }

    public String getVersion() {
        return version;
    }

    public Integer getIsActive() {
        return isActive;
    }
}
