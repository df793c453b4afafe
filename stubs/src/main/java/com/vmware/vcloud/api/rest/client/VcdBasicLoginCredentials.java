// Stand-in for the maker's login credentials, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.client;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class VcdBasicLoginCredentials {
    private final String user;
    private final String org;
    private final String password;

    public VcdBasicLoginCredentials(String user, String org, String password) {
        this.user = user;
        this.org = org;
        this.password = password;
    }

    /**
     * The Basic authorization header value for user@org:password.
     */
    String toAuthorizationHeader() {
        return "Basic " + Base64.getEncoder()
                .encodeToString((user + "@" + org + ":" + password).getBytes(StandardCharsets.UTF_8));
    }
}
