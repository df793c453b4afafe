/*
 * Fetches every load balancer service engine group page by page and keeps one LBServiceEngineGroup
 * model per id in idToObj, storing each group's reservation type as the model's type. Existing
 * models are reused, but their type is rewritten for every response item.
 */
package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.LBServiceEngineGroup;
import com.vmware.vcan.storm.vcd.OpenApiListRequestPaginator;
import com.vmware.vcloud.api.rest.client.OpenApiClient;
import com.vmware.vcloud.rest.openapi.api.LoadBalancerServiceEngineGroupsApi;
import com.vmware.vcloud.rest.openapi.model.LoadBalancerServiceEngineGroup;
import com.vmware.vcloud.rest.openapi.model.LoadBalancerServiceEngineGroups;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class LoadBalancerServiceEngineGroupOpenApiDC extends OpenApiDataCollector<LBServiceEngineGroup, VcanResource> {

   public LoadBalancerServiceEngineGroupOpenApiDC() {
      super(null);
   }

   @Override
   protected void handleRequests(OpenApiClient client) {
      LoadBalancerServiceEngineGroupsApi lbServiceEngineGroupsApi = client.createProxy(LoadBalancerServiceEngineGroupsApi.class);
      // Turns a page number into that page's groups and the page count, which the paginator uses
      // to gather the full list.
      Function<Integer,Pair<List<LoadBalancerServiceEngineGroup>, Integer>> valuesAndPagesForPageFunction = pageNum -> {
         // fetch Load Balancer Service Engine Groups response from api
         LoadBalancerServiceEngineGroups serviceEngineGroupsResponse =  lbServiceEngineGroupsApi.getServiceEngineGroups(pageNum, PAGE_SIZE, EMPTY_FILTER, EMPTY_SORT_DESC, EMPTY_SORT_ASC);
         return Pair.of(serviceEngineGroupsResponse.getValues(), serviceEngineGroupsResponse.getPageCount());
      };
      List<LoadBalancerServiceEngineGroup> segList = new OpenApiListRequestPaginator<>(valuesAndPagesForPageFunction).getAll();
      for (LoadBalancerServiceEngineGroup lbSeg : segList) {
         LBServiceEngineGroup existentSeg = idToObj.get(lbSeg.getId());
         if (existentSeg == null) {
            existentSeg = new LBServiceEngineGroup(lbSeg.getId());
         }
         // This is set outside the null check, so a reused model takes the reservation type of the
         // latest item with its id. For a duplicate id, the later item wins.
         existentSeg.setType(lbSeg.getReservationType());
         idToObj.put(lbSeg.getId(), existentSeg);
      }
   }

   @Override
   protected void addChildResource(LBServiceEngineGroup resource, VcanResource child) {
      // finalizeResults returns early because super was given a null child collector, so this
      // throws only if called directly.
      throw new UnsupportedOperationException("Load Balancer SEGs cannot have child resources");
   }
}
