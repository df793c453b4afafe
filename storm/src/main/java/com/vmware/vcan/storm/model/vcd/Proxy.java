/*
 * Describes a proxy as a resource of type VCD_PROXY. Its proxy type is kept in a field rather than
 * an attribute, and CpomMetrics.setNumProxiesPerType reads it through getProxyType to count
 * proxies per type.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Proxy Object.
 */

public class Proxy extends VcanResource{
   
   public static final String TYPE = "VCD_PROXY";
   private String proxyType;
   
   public Proxy(String instanceId, String proxyType) {
      super(instanceId, TYPE);
      this.proxyType = proxyType;
   }
   
   public String getProxyType(){
      return proxyType;
   }
   
}
