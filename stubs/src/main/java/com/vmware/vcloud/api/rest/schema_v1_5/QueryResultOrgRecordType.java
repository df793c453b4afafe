// Stand-in for the maker's record of the `organization` query, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

public class QueryResultOrgRecordType extends QueryResultRecordType {
    private int numberOfVdcs;
    private int numberOfVApps;

    public int getNumberOfVdcs() {
        return numberOfVdcs;
    }

    public int getNumberOfVApps() {
        return numberOfVApps;
    }
}
