// Stand-in for the maker's cloudapi model SddcProxy, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

public class SddcProxy extends OpenApiEntity {
}
