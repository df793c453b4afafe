// Stand-in for the maker's query result format, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.client;

public enum QueryResultFormat {
    /**
     * Records whose references to other entities are given as their ids.
     */
    ID_RECORDS("idrecords");

    private final String format;

    QueryResultFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
