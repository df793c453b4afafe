/*
 * Lists every edge gateway through the paged OpenApi endpoint and keeps one EdgeGateway model per
 * gateway id in the shared idToObj map, which getResults returns once the latch is released. The
 * lambda fetches one page, and the paginator gathers the pages into one list.
 */
package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.EdgeGateway;
import com.vmware.vcan.storm.vcd.OpenApiListRequestPaginator;
import com.vmware.vcloud.api.rest.client.OpenApiClient;
import com.vmware.vcloud.rest.openapi.api.EdgeGatewaysApi;
import com.vmware.vcloud.rest.openapi.model.EdgeGateways;

import java.util.List;
import java.util.function.Function;

import javax.ws.rs.client.ResponseProcessingException;

import org.apache.commons.lang3.tuple.Pair;

public class EdgeGatewayOpenApiDC extends OpenApiDataCollector<EdgeGateway, VcanResource> {

   public EdgeGatewayOpenApiDC() {
      super(null);
   }

   @Override
	protected void handleRequests(OpenApiClient client) {
		try {
			EdgeGatewaysApi edgeGatewaysApi = client.createProxy(EdgeGatewaysApi.class);
			// Maps a page number to that page's gateways, paired with the page count the server
			// reports, which is the shape OpenApiListRequestPaginator takes.
			Function<Integer, Pair<List<com.vmware.vcloud.rest.openapi.model.EdgeGateway>, Integer>> valuesAndPagesForPageFunction = pageNum -> {
				EdgeGateways gatewaysResponse =  edgeGatewaysApi.getAllEdgeGateways(pageNum, PAGE_SIZE, EMPTY_FILTER, EMPTY_SORT_DESC, EMPTY_SORT_ASC);
				return Pair.of(gatewaysResponse.getValues(), gatewaysResponse.getPageCount());
			};
			List<com.vmware.vcloud.rest.openapi.model.EdgeGateway> gatewayList = new OpenApiListRequestPaginator<>(valuesAndPagesForPageFunction).getAll();
			for (com.vmware.vcloud.rest.openapi.model.EdgeGateway gateway : gatewayList) {
				// An existing entry is reused, so a gateway id seen twice keeps its first model
				// object.
				EdgeGateway phonehomeGateway = idToObj.get(gateway.getId());

				if (phonehomeGateway == null) {
					phonehomeGateway = new EdgeGateway(gateway.getId());
				}
				idToObj.put(gateway.getId(), phonehomeGateway);
			}
		} catch (ResponseProcessingException e) {
			// Its stack frames are logged at debug level, and the failure goes on to the caller.
			for (StackTraceElement ste : e.getStackTrace()) {
				logger.debug(ste.getFileName() + " " + ste.getClassName() + " " + ste.getLineNumber() + " " + ste.getMethodName());
			}
			throw e;
		} finally {
			// Runs whether the requests succeed or throw, so threads blocked in getResults are
			// released even on failure.
			latch.countDown();
		}
	}

   @Override
   protected void addChildResource(EdgeGateway resource, VcanResource child) {
      throw new UnsupportedOperationException("EdgeGateways cannot have children");
   }
}
