/*
 * Creates and wires together all the collectors that one collection run needs, and exposes them in
 * three groups. One group holds the query-based collectors and another holds the OpenAPI
 * collectors; VcdInformationManager runs both groups concurrently. The third is the single
 * DeploymentDataCollector, which is given references to top-level collectors from both kinds. The
 * same instances appear in the lists and inside the aggregating collector, and some are also
 * nested inside other collectors. So the objects the tasks run on are the same objects the
 * aggregator and the parent collectors hold. Each new manager builds its own set of objects.
 */
package com.vmware.vcan.storm.vcd;

import com.google.common.collect.ImmutableList;
import com.vmware.vcan.storm.vcd.collector.DataCollector;
import com.vmware.vcan.storm.vcd.collector.DeploymentDataCollector;
import com.vmware.vcan.storm.vcd.collector.EdgeGatewayCollector;
import com.vmware.vcan.storm.vcd.collector.ExtensionsCollector;
import com.vmware.vcan.storm.vcd.collector.HostCollector;
import com.vmware.vcan.storm.vcd.collector.NsxTManagerCollector;
import com.vmware.vcan.storm.vcd.collector.OrgVdcDataCollector;
import com.vmware.vcan.storm.vcd.collector.OrganizationDataCollector;
import com.vmware.vcan.storm.vcd.collector.VCenterDataCollector;
import com.vmware.vcan.storm.vcd.openapicollector.ExternalNetworksOpenApiDC;
import com.vmware.vcan.storm.vcd.openapicollector.LoadBalancerCloudOpenApiDC;
import com.vmware.vcan.storm.vcd.openapicollector.LoadBalancerControllerOpenApiDC;
import com.vmware.vcan.storm.vcd.openapicollector.LoadBalancerServiceEngineGroupOpenApiDC;
import com.vmware.vcan.storm.vcd.openapicollector.OpenApiDataCollector;
import com.vmware.vcan.storm.vcd.openapicollector.OrgVdcNetworkOpenApiDC;
import com.vmware.vcan.storm.vcd.openapicollector.ProxiesOpenApiDC;

import java.util.List;

public class VcdRequestManager {

    private List<DataCollector> queryList;
    private List<OpenApiDataCollector> openApiDataCollectorList;
    private DeploymentDataCollector deploymentDataCollector;

    /**
     * Each collector is created exactly once, and that one instance is passed wherever it is
     * needed. This keeps the nested, listed and aggregated references pointing to the same object.
     */
    public VcdRequestManager() {
        OrgVdcDataCollector orgVdcDataCollector = new OrgVdcDataCollector();
        HostCollector hostCollector = new HostCollector();
        // The host collector is handed to the vCenter collector and is also listed on its own
        // below, so both refer to one object.
        VCenterDataCollector vCenterDataCollector = new VCenterDataCollector(hostCollector);
        // In the same way, the org VDC collector is nested inside the organization collector and
        // is also listed separately.
        OrganizationDataCollector organizationDataCollector = new OrganizationDataCollector(orgVdcDataCollector);
        ExtensionsCollector extensionsCollector = new ExtensionsCollector();
        EdgeGatewayCollector edgeGatewayCollector = new EdgeGatewayCollector();
        NsxTManagerCollector nsxTManagerCollector = new NsxTManagerCollector();

        OrgVdcNetworkOpenApiDC orgVdcNetworkOpenApiDC = new OrgVdcNetworkOpenApiDC();
        ExternalNetworksOpenApiDC externalNetworksOpenApiDC = new ExternalNetworksOpenApiDC();
        ProxiesOpenApiDC proxiesOpenApiDC = new ProxiesOpenApiDC();
        LoadBalancerControllerOpenApiDC lbControllerOpenApiDC = new LoadBalancerControllerOpenApiDC();
        LoadBalancerCloudOpenApiDC lbCloudOpenApiDC = new LoadBalancerCloudOpenApiDC();
        LoadBalancerServiceEngineGroupOpenApiDC lbServiceEngineGroupOpenApiDC = new LoadBalancerServiceEngineGroupOpenApiDC();
        // The aggregator takes five of the query collectors, but not the host or org VDC
        // collectors, which it reaches only through their parent collectors. It also takes all six
        // OpenAPI collectors. The constructor's argument order mixes the two kinds, so changing it
        // must match that constructor's signature.
        deploymentDataCollector = new DeploymentDataCollector(vCenterDataCollector, organizationDataCollector,
                                                              extensionsCollector, edgeGatewayCollector,
                                                              orgVdcNetworkOpenApiDC, externalNetworksOpenApiDC, nsxTManagerCollector,
                                                              proxiesOpenApiDC, lbControllerOpenApiDC, lbCloudOpenApiDC,
                                                              lbServiceEngineGroupOpenApiDC);
        // All seven query collectors are listed, including the two nested ones, so each one runs
        // as its own task. ImmutableList rejects null entries and cannot be changed through the
        // getter.
        queryList = ImmutableList.<DataCollector>builder()
                                .add(vCenterDataCollector)
                                .add(hostCollector)
                                .add(organizationDataCollector)
                                .add(orgVdcDataCollector)
                                .add(extensionsCollector)
                                .add(edgeGatewayCollector)
                                .add(nsxTManagerCollector)
                                .build();


        // All six OpenAPI collectors are listed here. The order in this list only sets the order
        // in which tasks are submitted; the tasks then run concurrently.
        openApiDataCollectorList = ImmutableList.<OpenApiDataCollector>builder()
            .add(externalNetworksOpenApiDC)
            .add(orgVdcNetworkOpenApiDC)
            .add(proxiesOpenApiDC)
            .add(lbControllerOpenApiDC)
            .add(lbCloudOpenApiDC)
            .add(lbServiceEngineGroupOpenApiDC)
            .build();
    }

    public List<DataCollector> getQueryList() {
        return queryList;
    }

    public List<OpenApiDataCollector> getOpenApiDataCollectorList() {
        return openApiDataCollectorList;
    }

    public DeploymentDataCollector getDeploymentDataCollector() {
        return deploymentDataCollector;
    }
}
