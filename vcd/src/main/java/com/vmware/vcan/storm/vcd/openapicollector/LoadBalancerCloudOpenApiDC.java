/*
 * Collects every load balancer cloud through the paged OpenApi endpoint and stores one LBCloud
 * model per cloud id in idToObj. Only the id is taken from each response item.
 */
package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.LBCloud;
import com.vmware.vcan.storm.vcd.OpenApiListRequestPaginator;
import com.vmware.vcloud.api.rest.client.OpenApiClient;
import com.vmware.vcloud.rest.openapi.api.LoadBalancerCloudsApi;
import com.vmware.vcloud.rest.openapi.model.LoadBalancerCloud;
import com.vmware.vcloud.rest.openapi.model.LoadBalancerClouds;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class LoadBalancerCloudOpenApiDC extends OpenApiDataCollector<LBCloud, VcanResource> {

   public LoadBalancerCloudOpenApiDC() {
      super(null);
   }

   @Override
   protected void handleRequests(OpenApiClient client) {
      LoadBalancerCloudsApi loadBalancerCloudsApi = client.createProxy(LoadBalancerCloudsApi.class);
      // Each call requests one page of up to PAGE_SIZE (128) clouds and pairs its values with the
      // server's page count for the paginator.
      Function<Integer,Pair<List<LoadBalancerCloud>, Integer>> valuesAndPagesForPageFunction = pageNum -> {
         // fetch LoadBalancerClouds response from api
         LoadBalancerClouds cloudsResponse =  loadBalancerCloudsApi.getLoadBalancerClouds(pageNum, PAGE_SIZE, EMPTY_FILTER, EMPTY_SORT_DESC, EMPTY_SORT_ASC);
         return Pair.of(cloudsResponse.getValues(), cloudsResponse.getPageCount());
      };
      List<LoadBalancerCloud> cloudList = new OpenApiListRequestPaginator<>(valuesAndPagesForPageFunction).getAll();
      for (LoadBalancerCloud lbCloud : cloudList) {
         // Looking the id up before creating means a duplicate id across pages yields one model,
         // the first one built.
         LBCloud existentCloud = idToObj.get(lbCloud.getId());
         if (existentCloud == null) {
            existentCloud = new LBCloud(lbCloud.getId());
         }
         idToObj.put(lbCloud.getId(), existentCloud);
      }
   }

   @Override
   protected void addChildResource(LBCloud resource, VcanResource child) {
      // The child collector is null, so finalizeResults returns before calling this; the exception
      // fires only on a direct call.
      throw new UnsupportedOperationException("Load Balancer Clouds cannot have child resources");
   }
}
