// Stand-in for the maker's VCD REST client, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.cxfrestclient.CxfClientSecurityContext;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultRecordType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.Client;
import org.apache.cxf.jaxrs.client.WebClient;

/**
 * Talks JSON to the server at the endpoint: every request carries the session token and the API
 * version, and a failed one goes to the error handler.
 */
public class VcdClientImpl implements VcdClient {

    static final String SESSION_HEADER = "x-vcloud-authorization";
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final URI endpoint;
    private final String apiVersion;
    private final CxfClientSecurityContext securityContext;
    private ErrorHandler errorHandler = (client, ref, e, failureCount) -> ErrorHandler.Disposition.FAIL;
    private SessionTokenImpl sessionToken;

    public VcdClientImpl(URI endpoint, String apiVersion, CxfClientSecurityContext securityContext) {
        this.endpoint = endpoint;
        this.apiVersion = apiVersion;
        this.securityContext = securityContext;
    }

    @Override
    public void setCredentials(VcdBasicLoginCredentials credentials) {
        Response response = send("api/sessions", client -> client
                .header("Authorization", credentials.toAuthorizationHeader()).post(null));
        sessionToken = new SessionTokenImpl(response.getHeaderString(SESSION_HEADER), null);
    }

    @Override
    public void loginWithToken(SessionTokenImpl sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    public SessionTokenImpl getSessionToken() {
        return sessionToken;
    }

    @Override
    public URI getEndpoint() {
        return endpoint;
    }

    @Override
    public String getClientApiVersion() {
        return apiVersion;
    }

    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public <R extends QueryResultRecordType> Query<R> getQuery(String queryType, Class<R> recordClass) {
        return new QueryImpl<>(queryType, recordClass);
    }

    @Override
    public OpenApiClient getOpenApiClient() {
        return new OpenApiClient(this);
    }

    @Override
    public void logout() {
        send("api/session", WebClient::delete);
    }

    /**
     * Sends the request again while the error handler says RETRY, and throws its failure on FAIL.
     */
    <T> T withErrorHandler(URI ref, Supplier<T> request) {
        for (int failureCount = 1; ; failureCount++) {
            try {
                return request.get();
            } catch (WebApplicationException e) {
                if (errorHandler.handleError(this, ref, e, failureCount) == ErrorHandler.Disposition.FAIL) {
                    throw e;
                }
            }
        }
    }

    /**
     * Prepares a CXF client with the session token, the API version and the TLS settings.
     */
    <C> C configure(C client, String mediaType) {
        Client webClient = WebClient.client(client).accept(mediaType + ";version=" + apiVersion);
        if (sessionToken != null) {
            webClient.header(SESSION_HEADER, sessionToken.getToken());
        }
        WebClient.getConfig(client).getHttpConduit().setTlsClientParameters(securityContext.getTlsClientParameters());
        return client;
    }

    private Response send(String path, Function<WebClient, Response> request) {
        URI ref = endpoint.resolve(path);
        return withErrorHandler(ref, () -> {
            Response response = request.apply(configure(WebClient.create(ref), "application/*+json"));
            if (response.getStatus() >= 300) {
                throw new WebApplicationException(ref + " answered " + response.getStatus(), response);
            }
            return response;
        });
    }

    private final class QueryImpl<R> implements Query<R> {
        private final String queryType;
        private final Class<R> recordClass;
        private QueryResultFormat format = QueryResultFormat.ID_RECORDS;
        private int pageSize = 25;

        QueryImpl(String queryType, Class<R> recordClass) {
            this.queryType = queryType;
            this.recordClass = recordClass;
        }

        @Override
        public Query<R> setQueryResultFormat(QueryResultFormat format) {
            this.format = format;
            return this;
        }

        @Override
        public Query<R> setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        @Override
        public ListIterator<QueryListPage<R>> execute() {
            List<QueryListPage<R>> pages = new ArrayList<>();
            JsonNode result;
            do {
                int page = pages.size() + 1;
                result = read(send("api/query", client -> client.query("type", queryType)
                        .query("format", format.getFormat()).query("page", page).query("pageSize", pageSize).get()));
                List<R> records = new ArrayList<>();
                result.path("values").forEach(record -> records.add(MAPPER.convertValue(record, recordClass)));
                pages.add(() -> records);
            } while (pages.size() * result.path("pageSize").asLong() < result.path("total").asLong());
            return pages.listIterator();
        }

        private JsonNode read(Response response) {
            try {
                return MAPPER.readTree(response.readEntity(String.class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static class SessionTokenImpl {
        private final String token;

        /**
         * The second argument is not used by this stand-in.
         */
        public SessionTokenImpl(String token, Object unused) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
