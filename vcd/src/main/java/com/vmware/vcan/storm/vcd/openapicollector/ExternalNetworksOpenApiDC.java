/*
 * Gathers all external networks page by page and keeps one ExternalNetwork model per id in
 * idToObj. Each new model is tagged with the backing type of the network's first backing; a model
 * already in the map is put back unchanged.
 */
package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.ExternalNetwork;
import com.vmware.vcan.storm.vcd.OpenApiListRequestPaginator;
import com.vmware.vcloud.api.rest.client.OpenApiClient;
import com.vmware.vcloud.rest.openapi.api.ExternalNetworksApi;
import com.vmware.vcloud.rest.openapi.model.ExternalNetworks;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

public class ExternalNetworksOpenApiDC extends OpenApiDataCollector<ExternalNetwork, VcanResource> {


   public ExternalNetworksOpenApiDC() {
      super(null);
   }

   @Override
	protected void handleRequests(OpenApiClient client) {
		ExternalNetworksApi externalNetworksApi = client.createProxy(ExternalNetworksApi.class);
		// Pairs one page of networks with the page count the server reports, as the paginator
		// expects.
		Function<Integer,Pair<List<com.vmware.vcloud.rest.openapi.model.ExternalNetwork>, Integer>> valuesAndPagesForPageFunction = pageNum -> {
			ExternalNetworks networksResponse =  externalNetworksApi.getAllExternalNetworks(pageNum, PAGE_SIZE, EMPTY_FILTER, EMPTY_SORT_DESC, EMPTY_SORT_ASC);
			return Pair.of(networksResponse.getValues(), networksResponse.getPageCount());
   		};
		List<com.vmware.vcloud.rest.openapi.model.ExternalNetwork> nwList = new OpenApiListRequestPaginator<>(valuesAndPagesForPageFunction).getAll();
		for (com.vmware.vcloud.rest.openapi.model.ExternalNetwork network : nwList) {
			ExternalNetwork phonehomeNetwork = idToObj.get(network.getId());
			if (phonehomeNetwork == null) {
				phonehomeNetwork = new ExternalNetwork(network.getId());
            // The type is read only when a backing list exists and is non-empty. With several
            // backings, only index 0 decides the type, and a network without backings gets no
            // type.
            if (network.getNetworkBackings() != null && CollectionUtils.isNotEmpty(network.getNetworkBackings().getValues())) {
				phonehomeNetwork.setNetworkType(network.getNetworkBackings().getValues().get(0).getBackingType().toString());
            }
			}
			idToObj.put(network.getId(), phonehomeNetwork);
		}
	}

   @Override
   protected void addChildResource(ExternalNetwork resource, VcanResource child) {
      // Not reached through finalizeResults, because the null child collector passed to super
      // makes that method return early.
      throw new UnsupportedOperationException("ExternalNetworks cannot have children");
   }
}
