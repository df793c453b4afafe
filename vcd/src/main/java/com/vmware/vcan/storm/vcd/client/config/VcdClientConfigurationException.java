/*
 * Unchecked exception carrying a message, thrown when client setup fails.
 */
package com.vmware.vcan.storm.vcd.client.config;

public class VcdClientConfigurationException extends RuntimeException {
    public VcdClientConfigurationException(String s) {
        super(s);
    }
}
