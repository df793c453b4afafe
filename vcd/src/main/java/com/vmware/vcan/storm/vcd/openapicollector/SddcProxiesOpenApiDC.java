/*
 * Collects SDDC proxies through the OpenAPI client and records one model SddcProxy per id in the
 * inherited idToObj map. handleRequests builds a page-fetch function and hands it to a paginator
 * that gathers the pages into one list. It then fills the map and releases the inherited latch.
 * Adding a child always throws, since proxies take none.
 */
package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.SddcProxy;
import com.vmware.vcan.storm.vcd.OpenApiListRequestPaginator;
import com.vmware.vcloud.api.rest.client.OpenApiClient;
import com.vmware.vcloud.rest.openapi.api.SddcProxyApi;
import com.vmware.vcloud.rest.openapi.model.SddcProxies;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class SddcProxiesOpenApiDC extends OpenApiDataCollector<SddcProxy, VcanResource> {

   public SddcProxiesOpenApiDC() {
      super(null);
   }

   @Override
   protected void handleRequests(OpenApiClient client) {
      // The typed API proxy is created once and captured by the lambda below, so every page
      // request shares it.
      SddcProxyApi sddcProxyApi = client.createProxy(SddcProxyApi.class);

      // Maps a page number to that page's values paired with the server-reported page count, both
      // of which the paginator receives.
      Function<Integer, Pair<List<com.vmware.vcloud.rest.openapi.model.SddcProxy>, Integer>> valuesAndPagesForPageFunction =
            (pageNum) -> {
               SddcProxies proxiesResponse =
                     sddcProxyApi.getSddcProxies(pageNum, PAGE_SIZE, EMPTY_FILTER, EMPTY_SORT_DESC, EMPTY_SORT_ASC);
               return Pair.of(proxiesResponse.getValues(), proxiesResponse.getPageCount());
            };

      List<com.vmware.vcloud.rest.openapi.model.SddcProxy> proxyList =
            new OpenApiListRequestPaginator<>(valuesAndPagesForPageFunction).getAll();
      for (com.vmware.vcloud.rest.openapi.model.SddcProxy proxy : proxyList) {
         // Reuse the entry already held for this id, so repeated runs keep the same object and
         // duplicate ids share one entry.
         SddcProxy phonehomeProxy = idToObj.get(proxy.getId());
         if (phonehomeProxy == null) {
            // A first-seen id gets a fresh model object holding only the id; no other field of the
            // fetched proxy is copied.
            phonehomeProxy = new SddcProxy(proxy.getId());
         }
         idToObj.put(proxy.getId(), phonehomeProxy);
      }

      // Signals waiting callers that idToObj holds every fetched proxy; reached only after all
      // pages are processed.
      latch.countDown();
   }

   @Override
   protected void addChildResource(SddcProxy resource, VcanResource child) {
      throw new UnsupportedOperationException("SddcProxies cannot have children");
   }
}
