// Stand-in for the maker's VCD REST client interface, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.client;

import com.vmware.cxfrestclient.JaxRsClient;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultRecordType;

import java.net.URI;
import java.util.List;
import java.util.ListIterator;

public interface VcdClient extends JaxRsClient {

    /**
     * Logs in with the credentials and keeps the session token.
     */
    void setCredentials(VcdBasicLoginCredentials credentials);

    /**
     * Uses a session that was opened before.
     */
    void loginWithToken(VcdClientImpl.SessionTokenImpl sessionToken);

    VcdClientImpl.SessionTokenImpl getSessionToken();

    URI getEndpoint();

    String getClientApiVersion();

    <R extends QueryResultRecordType> Query<R> getQuery(String queryType, Class<R> recordClass);

    OpenApiClient getOpenApiClient();

    /**
     * Ends the session.
     */
    void logout();

    interface Query<R> {
        Query<R> setQueryResultFormat(QueryResultFormat format);

        Query<R> setPageSize(int pageSize);

        /**
         * Runs the query to its last page.
         */
        ListIterator<QueryListPage<R>> execute();
    }

    interface QueryListPage<R> {
        List<R> getPage();
    }
}
