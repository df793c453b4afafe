/*
 * Reads all load balancer controllers through the paged OpenApi endpoint and keeps one
 * LBController model per controller id in idToObj. The license type is copied when a model is
 * first created. handleRequests is public here, but a direct call skips
 * executeRequestsAndTransformResults, so it does not count down the latch and getResults keeps
 * waiting.
 */
package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.LBController;
import com.vmware.vcan.storm.vcd.OpenApiListRequestPaginator;
import com.vmware.vcloud.api.rest.client.OpenApiClient;
import com.vmware.vcloud.rest.openapi.api.LoadBalancerControllersApi;
import com.vmware.vcloud.rest.openapi.model.LoadBalancerController;
import com.vmware.vcloud.rest.openapi.model.LoadBalancerControllers;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class LoadBalancerControllerOpenApiDC extends OpenApiDataCollector<LBController, VcanResource> {

   public LoadBalancerControllerOpenApiDC() {
      super(null);
   }

   @Override
   public void handleRequests(OpenApiClient client) {
      LoadBalancerControllersApi loadBalancerControllersApi = client.createProxy(LoadBalancerControllersApi.class);
      // Turns a page number into that page's controllers and the server-reported page count, which
      // is the input the paginator works from.
      Function<Integer, Pair<List<LoadBalancerController>, Integer>> valuesAndPagesForPageFunction = pageNum -> {
         // fetch Load Balancer Controller response from api
         LoadBalancerControllers controllersResponse =  loadBalancerControllersApi.getLoadBalancerControllers(pageNum, PAGE_SIZE, EMPTY_FILTER, EMPTY_SORT_DESC, EMPTY_SORT_ASC);
         return Pair.of(controllersResponse.getValues(), controllersResponse.getPageCount());
      };
      List<LoadBalancerController> controllerList = new OpenApiListRequestPaginator<>(valuesAndPagesForPageFunction).getAll();
      for (LoadBalancerController lbController : controllerList) {
         LBController existentController = idToObj.get(lbController.getId());
         if (existentController == null) {
            existentController = new LBController(lbController.getId());
            // The license type is copied only for new models; an id already in the map keeps the
            // license type it was given earlier.
            existentController.setLicenseType(lbController.getLicenseType());
         }
         idToObj.put(lbController.getId(), existentController);
      }
   }

   @Override
   protected void addChildResource(LBController resource, VcanResource child) {
      // Unreachable through finalizeResults, which returns early because this collector was built
      // with a null child collector.
      throw new UnsupportedOperationException("Load Balancer Controllers cannot have child resources");
   }
}
