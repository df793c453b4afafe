// Stand-in for the maker's record of the `host` query, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

public class QueryResultHostRecordType extends QueryResultRecordType {
    private String osVersion;
    private int numberOfVMs;
    private String vc;

    public String getOsVersion() {
        return osVersion;
    }

    public int getNumberOfVMs() {
        return numberOfVMs;
    }

    public String getVc() {
        return vc;
    }
}
