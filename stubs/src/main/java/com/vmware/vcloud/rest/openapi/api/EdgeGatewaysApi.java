// Stand-in for the maker's cloudapi interface EdgeGatewaysApi, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.api;

import com.vmware.vcloud.rest.openapi.model.EdgeGateways;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

@Path("1.0.0/edgeGateways")
public interface EdgeGatewaysApi {
   @GET
   EdgeGateways getAllEdgeGateways(@QueryParam("page") Integer page, @QueryParam("pageSize") Integer pageSize,
         @QueryParam("filter") String filter, @QueryParam("sortDesc") String sortDesc,
         @QueryParam("sortAsc") String sortAsc);
}
