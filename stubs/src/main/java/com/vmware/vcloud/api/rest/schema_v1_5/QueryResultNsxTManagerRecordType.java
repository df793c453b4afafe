// Stand-in for the maker's record of the `nsxTManager` query, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

public class QueryResultNsxTManagerRecordType extends QueryResultRecordType {
}
