/*
 * Lists all proxies through the paged OpenApi endpoint and keeps one Proxy model per id in
 * idToObj. Each model is built from the proxy's id and the string form of its proxy type.
 */
package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.Proxy;
import com.vmware.vcan.storm.vcd.OpenApiListRequestPaginator;
import com.vmware.vcloud.api.rest.client.OpenApiClient;
import com.vmware.vcloud.rest.openapi.api.ProxyApi;
import com.vmware.vcloud.rest.openapi.model.Proxies;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class ProxiesOpenApiDC extends OpenApiDataCollector<Proxy, VcanResource> {

   public ProxiesOpenApiDC() {
      super(null);
   }

   @Override
	protected void handleRequests(OpenApiClient client) {
		ProxyApi proxyApi = client.createProxy(ProxyApi.class);
		// Maps a page number to that page's proxies and the page count the server reports, which
		// is the pair the paginator consumes.
		Function<Integer,Pair<List<com.vmware.vcloud.rest.openapi.model.Proxy>, Integer>> valuesAndPagesForPageFunction = pageNum -> {
			Proxies proxiesResponse =  proxyApi.getProxies(pageNum, PAGE_SIZE, EMPTY_FILTER, EMPTY_SORT_DESC, EMPTY_SORT_ASC);
			return Pair.of(proxiesResponse.getValues(), proxiesResponse.getPageCount());
   		};
		List<com.vmware.vcloud.rest.openapi.model.Proxy> proxyList = new OpenApiListRequestPaginator<>(valuesAndPagesForPageFunction).getAll();
		for (com.vmware.vcloud.rest.openapi.model.Proxy proxy : proxyList) {
			Proxy phonehomeProxy = idToObj.get(proxy.getId());
			if (phonehomeProxy == null) {
				// The proxy type is read only when the model is created; a model already held for
				// the id keeps its original type.
				phonehomeProxy = new Proxy(proxy.getId(), proxy.getProxyType().toString());
			}
			idToObj.put(proxy.getId(), phonehomeProxy);
		}
	}

   @Override
   protected void addChildResource(Proxy resource, VcanResource child) {
      // Not reached through finalizeResults, which returns early for the null child collector
      // given to super.
      throw new UnsupportedOperationException("Proxies cannot have children");
   }
}
