/*
 * Collects all org VDC networks from the paged OpenApi endpoint and keeps one OrgVdcNetwork model
 * per id in idToObj. Each response item refreshes the model's network type, shared flag, guest
 * VLAN tagging flag and, where present, backing network type. The connection type is added only
 * for NAT-routed networks. These fields are rewritten on every item rather than only on creation,
 * so a reused model reflects the latest item with its id.
 */
package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.OrgVdcNetwork;
import com.vmware.vcan.storm.vcd.OpenApiListRequestPaginator;
import com.vmware.vcloud.api.rest.client.OpenApiClient;
import com.vmware.vcloud.rest.openapi.api.OrgVdcNetworksApi;
import com.vmware.vcloud.rest.openapi.model.BackingNetworkType;
import com.vmware.vcloud.rest.openapi.model.RouterConnection;
import com.vmware.vcloud.rest.openapi.model.VdcNetwork;
import com.vmware.vcloud.rest.openapi.model.VdcNetworkConnectionType;
import com.vmware.vcloud.rest.openapi.model.VdcNetworkFenceType;
import com.vmware.vcloud.rest.openapi.model.VdcNetworks;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class OrgVdcNetworkOpenApiDC extends OpenApiDataCollector<OrgVdcNetwork, VcanResource> {

   public OrgVdcNetworkOpenApiDC() {
      super(null);
   }

   @Override
	protected void handleRequests(OpenApiClient client) {
		OrgVdcNetworksApi orgVdcNetworkApi = client.createProxy(OrgVdcNetworksApi.class);
		// Pairs a page of networks with the page count the server reports, for the paginator to
		// combine.
		Function<Integer,Pair<List<VdcNetwork>, Integer>> valuesAndPagesForPageFunction = pageNum -> {
			// fetch OrgVdcNetworks response from api
			VdcNetworks networksResponse =  orgVdcNetworkApi.getAllVdcNetworks(pageNum, PAGE_SIZE, EMPTY_FILTER, EMPTY_SORT_DESC, EMPTY_SORT_ASC);
			return Pair.of(networksResponse.getValues(), networksResponse.getPageCount());
   		};
		List<VdcNetwork> nwList = new OpenApiListRequestPaginator<>(valuesAndPagesForPageFunction).getAll();
		for (VdcNetwork network : nwList) {
			OrgVdcNetwork phonehomeOrgVdcNetwork = idToObj.get(network.getId());
			if (phonehomeOrgVdcNetwork == null) {
				phonehomeOrgVdcNetwork = new OrgVdcNetwork(network.getId());
			}
			VdcNetworkFenceType nwType = network.getNetworkType();
			// Requires a non-null network type; its string form is also what the NAT_ROUTED check
			// below compares.
			phonehomeOrgVdcNetwork.setNetworkType(nwType.toString());
			phonehomeOrgVdcNetwork.setShared(network.getShared());
			phonehomeOrgVdcNetwork.setGuestVlanTaggingAllowed(network.getGuestVlanTaggingAllowed());
			BackingNetworkType backingNetworkType = network.getBackingNetworkType();
			// A null backing type leaves any value set earlier on a reused model untouched.
			if (backingNetworkType != null){
				phonehomeOrgVdcNetwork.setBackingNetworkType(backingNetworkType.toString());
			}
			// The comparison is by string form rather than by enum identity, and any other fence
			// type leaves the connection type alone. For example, a NAT_ROUTED network whose
			// connection has a null connection type sets nothing.
			if (nwType.toString().equals(VdcNetworkFenceType.NAT_ROUTED.toString())) {
				RouterConnection connection = network.getConnection();
				if (connection != null) {
					VdcNetworkConnectionType connectionType = connection.getConnectionType();
					if (connectionType != null) {
						phonehomeOrgVdcNetwork.setConnectionType(connectionType.toString());
					}
				}
			}
			idToObj.put(network.getId(), phonehomeOrgVdcNetwork);
		}
	}

   @Override
   protected void addChildResource(OrgVdcNetwork resource, VcanResource child) {
      throw new UnsupportedOperationException("OrgVdcNetworks cannot have children");
   }
}
