// Stand-in for the maker's JAX-RS client base type, written from this project's callers: only the members they use.
package com.vmware.cxfrestclient;

import java.net.URI;

import javax.ws.rs.WebApplicationException;

/**
 * A REST client whose failed requests go to its error handler.
 */
public interface JaxRsClient {

    /**
     * Replaces the handler; the default one fails at the first error.
     */
    void setErrorHandler(ErrorHandler errorHandler);

    interface ErrorHandler {
        enum Disposition {
            RETRY, FAIL
        }

        /**
         * Tells whether the request to ref that failed with e for the failureCount-th time
         * (counting from 1) is sent again or fails with e.
         */
        Disposition handleError(JaxRsClient client, URI ref, WebApplicationException e, int failureCount);
    }
}
