/*
 * Prepares the shared TLS settings and the endpoint once at startup, then creates logged-in
 * clients that use them. initializeSecurityContext runs as a post-construct step and fills
 * securityContext and vcdUri. createClient and cloneClient rely on it having finished, since they
 * read both fields. When SSL is turned off, the context accepts any server certificate. When it is
 * on, the method may first replace every JVM security provider with the BCFIPS providers, then
 * loads a truststore and restricts the TLS protocols and cipher suites. createClient logs in with
 * either a session token or basic credentials. cloneClient copies an existing client's session
 * instead of logging in again.
 */
package com.vmware.vcan.storm.vcd.client.config;

import com.vmware.cxfrestclient.CxfClientSecurityContext;
import com.vmware.vcloud.api.rest.client.VcdBasicLoginCredentials;
import com.vmware.vcloud.api.rest.client.VcdClient;
import com.vmware.vcloud.api.rest.client.VcdClientImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;

import javax.annotation.PostConstruct;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.ssl.SSLContextBuilder;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VcdClientCreator {

    /**
     * Passed to every client that createClient builds. A clone instead copies the API version of
     * its source client.
     */
    private static final String API_VERSION = "35.0";

    private static final String BOUNCY_CASTLE_PROVIDER_NAME = "BCFIPS";
    private static final String JSSE_FIPS_MODE_CONFIG_VALUE = "fips:BCFIPS";

    private static final Logger logger = LoggerFactory.getLogger(VcdClientCreator.class);

    /**
     * Tags the login log lines so they can be told apart from ordinary log output.
     */
    private final Marker AUDIT = MarkerFactory.getMarker("AUDIT");

    // Flag controlling whether to enable host name verification.
    private static final boolean NO_HOSTNAME_VERIFIER = false;

    @Autowired
    private VcdClientProperties vcdClientProperties;

    @Autowired
    private VcdClientSSLProperties vcdClientSSLProperties;

    // The cached client security context
    private CxfClientSecurityContext securityContext;

    /**
     * Set only by initializeSecurityContext, after the security context is built. It stays null
     * until that method has succeeded.
     */
    private URI vcdUri;

    @PostConstruct
    public void initializeSecurityContext() {
        try {
            if (!vcdClientSSLProperties.getSSLEnabled()) {
                // This branch loads no truststore: the trust-all strategy accepts any server
                // certificate chain.
                SSLSocketFactory sslSocketFactory = SSLContextBuilder.create()
                        .loadTrustMaterial(TrustAllStrategy.INSTANCE).build().getSocketFactory();
                securityContext = CxfClientSecurityContext.getCxfClientSecurityContext(sslSocketFactory,
                        NO_HOSTNAME_VERIFIER);
            } else {
                // The comparison ignores case, so "TRUE" also turns FIPS mode on. The property's
                // empty default leaves it off.
                if (vcdClientSSLProperties.getFipsModeEnabled().equalsIgnoreCase("true")) {
                    logger.info("FIPS mode is enabled and System property is set.");
                    // Create a fresh BouncyCastleFipsProvider provider instance
                    BouncyCastleFipsProvider bcFipsProvider = new BouncyCastleFipsProvider();
                    // Remove all security providers that already exist.
                    for (Provider provider : Security.getProviders()) {
                        // getProviders returns an array, so removing providers while looping over
                        // it is allowed. Afterwards the whole JVM holds only the two providers
                        // added below, in that order, and this affects every other part of the
                        // process too.
                        Security.removeProvider(provider.getName());
                    }
                    // Register BCFIPS provider which manages FIPS approved module/modes.
                    Security.addProvider(bcFipsProvider);
                    // And BC JSSE provider which manages FIPS approved TLS protocols and cipher suites.
                    Security.addProvider(new BouncyCastleJsseProvider(JSSE_FIPS_MODE_CONFIG_VALUE));
                } else {
                    logger.info("FIPS mode is NOT enabled");
                }
                // Load truststore from the specified location
                KeyStore truststore = KeyStore.getInstance(vcdClientSSLProperties.getTrustStoreType());
                // The truststore path, type and password come from VcdClientSSLProperties. If the
                // file is missing or the password is wrong, the resulting IOException or
                // GeneralSecurityException is caught below.
                truststore.load(new FileInputStream(vcdClientSSLProperties.getTrustStore()),
                        vcdClientSSLProperties.getTrustStorePassword().toCharArray());
                // Create the security context
                securityContext = CxfClientSecurityContext.getCxfClientSecurityContext(null, null, truststore,
                        Arrays.asList(vcdClientSSLProperties.getAllowedProtocols()),
                        Arrays.asList(vcdClientSSLProperties.getAllowedCipherSuites()), NO_HOSTNAME_VERIFIER);
            }

            // The endpoint is parsed last, so a malformed URI raises URISyntaxException only after
            // the security context has been built.
            vcdUri = new URI(vcdClientProperties.getEndpoint());
        } catch (IOException |
                GeneralSecurityException |
                URISyntaxException e) {
            // Checked failures are logged and rethrown unchecked. Because this method is a
            // post-construct step, the exception aborts creation of this bean.
            logger.error("Failed to create vcd client", e);
            throw new VcdClientConfigurationException(
                "Could not configure Vcd Client for phone home functions");
        }
    }

    public VcdClient createClient() {
        // Every call builds a new client, but all of them share the one cached security context.
        VcdClient vcdClient = new VcdClientImpl(vcdUri, API_VERSION, securityContext);
        // A non-blank session token takes priority. Username, org and password are used only when
        // the token is null, empty or whitespace.
        if (StringUtils.isBlank(vcdClientProperties.getVcloudSession())) {
            vcdClient.setCredentials(new VcdBasicLoginCredentials(
                vcdClientProperties.getUsername(),
                vcdClientProperties.getAdminOrgName(),
                vcdClientProperties.getPassword()));
            logger.info(AUDIT, "Logging in to VCD using username and password");

        } else {
            // Only the token value is supplied; the second argument is passed as null.
            vcdClient.loginWithToken(new VcdClientImpl.SessionTokenImpl(vcdClientProperties.getVcloudSession(), null));
            logger.info(AUDIT, "Logging in to VCD using vCloud session token");
        }

        return vcdClient;
    }


    public VcdClient cloneClient(VcdClient vcdClient) {
        // The clone takes its endpoint and API version from the source client, not from the
        // configured values, and uses the shared security context.
        VcdClient clonedVcdClient = new VcdClientImpl(vcdClient.getEndpoint(), vcdClient.getClientApiVersion(), securityContext);
        // No credentials are set on the clone. It depends entirely on the source client's session,
        // so logging the source out also affects the clone.
        clonedVcdClient.loginWithToken(vcdClient.getSessionToken());
        return clonedVcdClient;
    }

}
