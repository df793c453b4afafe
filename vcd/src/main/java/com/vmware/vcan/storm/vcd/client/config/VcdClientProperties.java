/*
 * Holds the connection settings bound from properties under the "vcd.client" prefix, set through
 * the setters below. After binding, a check requires either a session token or a full set of
 * username, password and org. The org value is bound through setAdminOrg but read through
 * getAdminOrgName.
 */
package com.vmware.vcan.storm.vcd.client.config;

import javax.annotation.PostConstruct;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "vcd.client")
public class VcdClientProperties {
    private String username;
    private String password;
    private String adminOrg;
    private String vcloudSession;
    @NotNull
    private String endpoint;

    public VcdClientProperties() {

    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAdminOrgName() {
        return adminOrg;
    }

    public String getVcloudSession() {
        return vcloudSession;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAdminOrg(String adminOrg) {
        this.adminOrg = adminOrg;
    }

    public void setVcloudSession(String vcloudSession) {
        this.vcloudSession = vcloudSession;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Blank means null, empty or whitespace only. For example, a blank session with a username and
     * password but a blank adminOrg throws, while any non-blank session passes whatever the other
     * fields hold. The endpoint is not checked here.
     */
    @PostConstruct
    public void afterPropertiesSet() {
        if (StringUtils.isBlank(getVcloudSession())
            && (StringUtils.isBlank(getUsername()) || StringUtils.isBlank(getPassword()) || StringUtils.isBlank(getAdminOrgName()))) {
            throw new BeanInitializationException("Not enough information to connect to vCD. Either vcloudSession or client username, "
                + "password and adminOrg must be provided.");
        }
    }
}
