/*
 * Holds the settings under the jmx prefix, which Spring Boot binds through the no-argument
 * constructor and the setters. Username, password and port are used to reach cells over JMX. The
 * tests set pid and currentCell together so that, when no cell answers, the collector attaches to
 * a local process and reports it as that cell.
 */
package com.vmware.vcan.storm.vcd.jmx;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "jmx")
public class JmxProperties {
  private String username;
  private String password;
  /**
   * A primitive, so it stays 0 when jmx.port is not set.
   */
  private int port;
  private String pid;
  private String currentCell;

  public JmxProperties() {

  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public int getPort() {
    return port;
  }

  public String getPid() {
    return pid;
  }

  public String getCurrentCell() {
    return currentCell;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public void setCurrentCell(String currentCell) {
    this.currentCell = currentCell;
  }
}
