/*
 * Collects counts of vCenters and proxies into a resource of type VCD_CPOM_METRICS. Each plain
 * setter records one int count. setNumProxiesPerType derives five per-type counts from a list of
 * Proxy objects and does not set the overall proxy total, so setNumProxies must be called on its
 * own.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CpomMetrics extends VcanResource {

   public static final String TYPE = "VCD_CPOM_METRICS";
   public static final String NUM_VCENTERS_SCOPED_AS_SDDC = "num_vcenters_scoped_as_sddc";
   public static final String NUM_VCENTERS_HAS_PROXY = "num_vcenters_has_proxy";
   public static final String NUM_VC_PROXIES = "num_vc_proxies";
   public static final String NUM_SSO_PROXIES = "num_sso_proxies";
   public static final String NUM_ESX_PROXIES = "num_esx_proxies";
   public static final String NUM_NSX_PROXIES = "num_nsx_proxies";
   public static final String NUM_GENERIC_PROXIES = "num_generic_proxies";
   public static final String NUM_PROXIES = "num_proxies";

   public CpomMetrics(String instanceId) {
      super(instanceId, TYPE);
   }

   public void setNumVcentersScopedAsSddc(int numVcentersScopedAsSddc) {
      super.addAttribute(NUM_VCENTERS_SCOPED_AS_SDDC, numVcentersScopedAsSddc);
   }

   public void setNumVcentersHasProxy(int numVcentersHasProxy) {
      super.addAttribute(NUM_VCENTERS_HAS_PROXY, numVcentersHasProxy);
   }
   
   public void setNumProxies(int numProxies) {
      super.addAttribute(NUM_PROXIES, numProxies);
   }
   
   /**
    * Groups the proxies by getProxyType, counts each group and records one Long attribute for each
    * of VC, SSO, NSX, ESX and GENERIC. For example, types [VC, VC, NSX] record 2, 0, 1, 0, 0, and
    * an empty list records five zeros. Matching is exact and case-sensitive, so a type such as
    * "vc" or "HTTP" is counted but never recorded. A null proxy type makes groupingBy throw
    * NullPointerException.
    */
   public void setNumProxiesPerType(List<Proxy> proxies){
      Map<String, Long> numProxiesPerType = proxies.stream()
                  .map(Proxy::getProxyType)
                  .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
      // A type with no proxies is absent from the map, so get returns null and orElse substitutes
      // 0L.
      super.addAttribute(NUM_VC_PROXIES, Optional.ofNullable(numProxiesPerType.get("VC")).orElse(0L));
      super.addAttribute(NUM_SSO_PROXIES, Optional.ofNullable(numProxiesPerType.get("SSO")).orElse(0L));
      super.addAttribute(NUM_NSX_PROXIES, Optional.ofNullable(numProxiesPerType.get("NSX")).orElse(0L));
      super.addAttribute(NUM_ESX_PROXIES, Optional.ofNullable(numProxiesPerType.get("ESX")).orElse(0L));
      super.addAttribute(NUM_GENERIC_PROXIES, Optional.ofNullable(numProxiesPerType.get("GENERIC")).orElse(0L));
   }

}
