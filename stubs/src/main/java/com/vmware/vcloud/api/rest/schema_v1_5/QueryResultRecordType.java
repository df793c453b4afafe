// Stand-in for the maker's query record base type, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A record of the query API. Fields that a record type does not declare land in the other
 * attributes, keyed by their name.
 */
public class QueryResultRecordType {
    private String id;
    @JsonIgnore
    private final Map<QName, String> otherAttributes = new HashMap<>();

    public String getId() {
        return id;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

    @JsonAnySetter
    void setOtherAttribute(String name, Object value) {
        otherAttributes.put(new QName(name), String.valueOf(value));
    }
}
