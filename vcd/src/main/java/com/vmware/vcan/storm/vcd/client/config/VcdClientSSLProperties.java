/*
 * Holds the TLS settings, each injected from its own property. Empty defaults mean an unset
 * property yields an empty string or an empty array rather than null. SSL defaults to enabled. A
 * post-construct check then rejects the enabled state unless protocols and all three truststore
 * settings are given. VcdClientCreator reads these values to build its security context.
 */
package com.vmware.vcan.storm.vcd.client.config;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class VcdClientSSLProperties {

    @Value("${vcloud.https.protocols:}")
    private String[] allowedProtocols;
    @Value("${vcloud.https.cipherSuites:}")
    private String[] allowedCipherSuites;
    @Value("${javax.net.ssl.trustStore:}")
    private String trustStore;
    @Value("${javax.net.ssl.trustStoreType:}")
    private String trustStoreType;
    @Value("${javax.net.ssl.trustStorePassword:}")
    private String trustStorePassword;
    @Value("${org.bouncycastle.fips.approved_only:}")
    private String fipsModeEnabled;
    /**
     * Because the default is true, every deployment must supply protocols and truststore settings
     * unless this property is explicitly set to false.
     */
    @Value("${vcloud.ssl.enabled:true}")
    private Boolean isSSLEnabled;

    public VcdClientSSLProperties() {

    }

    public String[] getAllowedProtocols() {
        return this.allowedProtocols;
    }

    public String[] getAllowedCipherSuites() {
        return this.allowedCipherSuites;
    }

    public String getTrustStoreType() {
        return this.trustStoreType;
    }

    public String getTrustStore() {
        return this.trustStore;
    }

    public String getTrustStorePassword() {
        return this.trustStorePassword;
    }

    public String getFipsModeEnabled() {
        return this.fipsModeEnabled;
    }

    public Boolean getSSLEnabled() {
        return this.isSSLEnabled;
    }

    @Override
    public String toString() {
        // The truststore password is left out of this text, while every other field is printed.
        return "VcdClientSSLProperties{" +
                "allowedProtocols=" + Arrays.deepToString(allowedProtocols) +
                ", allowedCipherSuites=" + Arrays.deepToString(allowedCipherSuites) +
                ", trustStore='" + trustStore + '\'' +
                ", trustStoreType='" + trustStoreType + '\'' +
                ", fipsModeEnabled='" + fipsModeEnabled + '\'' +
                ", isSSLEnabled=" + isSSLEnabled +
                '}';
    }

    @PostConstruct
    public void afterPropertiesSet() {
        // This check applies only when SSL is enabled. An empty protocol list fails first. After
        // that, the truststore path, password and type must all be non-blank. When SSL is
        // disabled, none of these values are checked.
        if (this.isSSLEnabled) {
            if (allowedProtocols.length == 0) {
                throw new BeanInitializationException("ssl is enabled, ciphers and protocols must be passed in");
            }
            if (StringUtils.isBlank(trustStore) || StringUtils.isBlank(trustStorePassword) || StringUtils.isBlank(trustStoreType)) {
                throw new BeanInitializationException(
                    "ssl is enabled, truststore file, password and type must be passed " + "in");
            }
        }
    }
}
