// Stand-in for the maker's cloudapi client, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.client;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Collections;

import org.apache.cxf.jaxrs.client.JAXRSClientFactory;

/**
 * Makes clients of the cloudapi of a logged-in VcdClientImpl.
 */
public class OpenApiClient {
    private final VcdClientImpl vcdClient;

    OpenApiClient(VcdClientImpl vcdClient) {
        this.vcdClient = vcdClient;
    }

    /**
     * A CXF client built from the JAX-RS annotations of apiClass, whose failed calls go to the
     * error handler of the VcdClient.
     */
    public <T> T createProxy(Class<T> apiClass) {
        URI base = vcdClient.getEndpoint().resolve("cloudapi/");
        T api = vcdClient.configure(JAXRSClientFactory.create(base.toString(), apiClass,
                Collections.singletonList(new JacksonJsonProvider(VcdClientImpl.MAPPER))), "application/json");
        return apiClass.cast(Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[] {apiClass},
                (proxy, method, args) -> vcdClient.withErrorHandler(base, () -> {
                    try {
                        return method.invoke(api, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                                : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                })));
    }
}
