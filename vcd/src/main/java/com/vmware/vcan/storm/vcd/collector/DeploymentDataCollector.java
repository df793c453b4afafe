/*
 * Gathers the finished results of eleven collectors and folds them into one Deployment. All
 * getResults calls run first, and each blocks until its collector has produced data. Only after
 * that is the deployment changed, so an interrupt during the waits leaves it untouched. Seven
 * resource kinds are added element by element. The others contribute only counts or, for proxies,
 * a whole list. The deployment's addAggregates call closes the sequence after every count is set.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.model.vcd.EdgeGateway;
import com.vmware.vcan.storm.model.vcd.Extension;
import com.vmware.vcan.storm.model.vcd.ExternalNetwork;
import com.vmware.vcan.storm.model.vcd.LBCloud;
import com.vmware.vcan.storm.model.vcd.LBController;
import com.vmware.vcan.storm.model.vcd.LBServiceEngineGroup;
import com.vmware.vcan.storm.model.vcd.NsxTManager;
import com.vmware.vcan.storm.model.vcd.OrgVdcNetwork;
import com.vmware.vcan.storm.model.vcd.Organization;
import com.vmware.vcan.storm.model.vcd.Proxy;
import com.vmware.vcan.storm.model.vcd.VCenter;

import java.util.List;
import java.util.stream.Collectors;

public class DeploymentDataCollector {

    private final CollectorInstance<VCenter> vCenterDataCollector;
    private final CollectorInstance<Organization> organizationDataCollector;
    private final CollectorInstance<Extension> extensionsCollector;
    private final CollectorInstance<EdgeGateway> edgeGatewayCollector;
    private final CollectorInstance<OrgVdcNetwork> orgVdcNetworkOpenApiDC;
    private final CollectorInstance<ExternalNetwork> externalNetworksOpenApiDC;
    private final CollectorInstance<NsxTManager> nsxTManagerCollector;
    private final CollectorInstance<Proxy> proxiesOpenApiDC;
    private final CollectorInstance<LBController> loadBalancerControllerOpenApiDC;
    private final CollectorInstance<LBCloud> loadBalancerCloudOpenApiDC;
    private final CollectorInstance<LBServiceEngineGroup> loadBalancerServiceEngineGroupOpenApiDC;

    /**
     * Only stores the collectors and executes nothing; for DataCollector instances the caller must
     * start each query separately, or addResults blocks indefinitely.
     */
    public DeploymentDataCollector(CollectorInstance<VCenter> vCenterDataCollector,
                                   CollectorInstance<Organization> organizationDataCollector,
                                   CollectorInstance<Extension> extensionsCollector,
                                   CollectorInstance<EdgeGateway> edgeGatewayCollector,
                                   CollectorInstance<OrgVdcNetwork> orgVdcNetworkOpenApiDC,
                                   CollectorInstance<ExternalNetwork> externalNetworksOpenApiDC,
                                   CollectorInstance<NsxTManager> nsxTManagerCollector,
                                   CollectorInstance<Proxy> proxiesOpenApiDC,
                                   CollectorInstance<LBController> lbControllerOpenApiDC,
                                   CollectorInstance<LBCloud> lbCloudOpenApiDC,
                                   CollectorInstance<LBServiceEngineGroup> lbServiceEngineGroupOpenApiDC) {
        this.vCenterDataCollector = vCenterDataCollector;
        this.organizationDataCollector = organizationDataCollector;
        this.extensionsCollector = extensionsCollector;
        this.edgeGatewayCollector = edgeGatewayCollector;
        this.orgVdcNetworkOpenApiDC = orgVdcNetworkOpenApiDC;
        this.externalNetworksOpenApiDC = externalNetworksOpenApiDC;
        this.nsxTManagerCollector = nsxTManagerCollector;
        this.proxiesOpenApiDC = proxiesOpenApiDC;
        this.loadBalancerControllerOpenApiDC = lbControllerOpenApiDC;
        this.loadBalancerCloudOpenApiDC = lbCloudOpenApiDC;
        this.loadBalancerServiceEngineGroupOpenApiDC = lbServiceEngineGroupOpenApiDC;
    }

    public void addResults(final Deployment deployment) throws InterruptedException {
        // Each call blocks until its collector is done; all of them must finish anyway, so the
        // order of these waits does not change how long addResults takes.
        final List<VCenter> vCenters = vCenterDataCollector.getResults();
        final List<Proxy> proxies = proxiesOpenApiDC.getResults();
        final List<OrgVdcNetwork> orgVdcNetworks = orgVdcNetworkOpenApiDC.getResults();
        final List<ExternalNetwork> externalNetworks = externalNetworksOpenApiDC.getResults();
        final List<EdgeGateway> edgeGateways = edgeGatewayCollector.getResults();
        final List<Organization> organizations = organizationDataCollector.getResults();
        final List<Extension> extensions = extensionsCollector.getResults();
        final List<NsxTManager> nsxTManagers = nsxTManagerCollector.getResults();
        final List<LBController> lbControllers = loadBalancerControllerOpenApiDC.getResults();
        final List<LBCloud> lbClouds = loadBalancerCloudOpenApiDC.getResults();
        final List<LBServiceEngineGroup> lbServiceEngineGroups = loadBalancerServiceEngineGroupOpenApiDC.getResults();

        // add data to the deployment object
        vCenters.stream().forEach(deployment::add);
        // Each element goes to the deployment's add overload matching its element type, resolved
        // at compile time from the method reference.
        orgVdcNetworks.stream().forEach(deployment::add);
        externalNetworks.stream().forEach(deployment::add);
        edgeGateways.stream().forEach(deployment::add);
        organizations.stream().forEach(deployment::add);
        extensions.stream().forEach(deployment::add);
        nsxTManagers.stream().forEach(deployment::add);

        // vCenter and network counts
        deployment.setNumVCentersScopedAsSddc(vCenters.stream().filter(VCenter::isSddcScoped).collect(Collectors.counting()).intValue());
        // Flag counts narrow the long from Collectors.counting to int; e.g. three vCenters of
        // which two report isHasProxy give 2. The SDDC and proxy tallies are independent, so one
        // vCenter can appear in both.
        deployment.setNumVCentersHasProxy(vCenters.stream().filter(VCenter::isHasProxy).collect(Collectors.counting()).intValue());
        // Proxies are stored as a whole list rather than added individually or counted.
        deployment.setProxies(proxies);

        // Each network is tested against five separate predicates, and nothing here requires the
        // five counts to add up to the list size.
        deployment.setNumDirectOrgVdcNetworks(orgVdcNetworks.stream().filter(OrgVdcNetwork::isDirect).collect(Collectors.counting()).intValue());
        deployment.setNumIsolatedOrgVdcNetworks(orgVdcNetworks.stream().filter(OrgVdcNetwork::isIsolated).collect(Collectors.counting()).intValue());
        deployment.setNumRoutedOrgVdcNetworks(orgVdcNetworks.stream().filter(OrgVdcNetwork::isRouted).collect(Collectors.counting()).intValue());
        deployment.setNumDirectUplinkOrgVdcNetworks(orgVdcNetworks.stream().filter(OrgVdcNetwork::isDirectUplink).collect(Collectors.counting()).intValue());
        deployment.setNumOpaqueOrgVdcNetworks(orgVdcNetworks.stream().filter(OrgVdcNetwork::isOpaque).collect(Collectors.counting()).intValue());

        // Totals come straight from list size, while the four backing counts below are computed
        // from predicates independently of this total.
        deployment.setNumExternalNetworks(externalNetworks.size());
        deployment.setNumEdgeGateways(edgeGateways.size());
        deployment.setNumPortgroupBackedExternalNetworks(externalNetworks.stream().filter(ExternalNetwork::isPortgroupBacked).collect(Collectors.counting()).intValue());
        deployment.setNumDvPortgroupBackedExternalNetworks(externalNetworks.stream().filter(ExternalNetwork::isDvPortgroupBacked).collect(Collectors.counting()).intValue());
        deployment.setNumNsxtTier0BackedExternalNetworks(externalNetworks.stream().filter(ExternalNetwork::isNsxtTier0PortgroupBacked).collect(Collectors.counting()).intValue());
        deployment.setNumUnknownBackedExternalNetworks(externalNetworks.stream().filter(ExternalNetwork::isUnknownBacked).collect(Collectors.counting()).intValue());

        //section load balancer resources
        deployment.setNumLbControllers(lbControllers.size());
        deployment.setNumLbClouds(lbClouds.size());
        // Uses count() cast to int instead of Collectors.counting; both give the same number for
        // list-sized inputs.
        deployment.setNumDedicatedServiceEngineGroups((int) lbServiceEngineGroups.stream().filter(LBServiceEngineGroup::isDedicated).count());
        deployment.setNumSharedServiceEngineGroups((int) lbServiceEngineGroups.stream().filter(LBServiceEngineGroup::isShared).count());

        // Only basic and enterprise predicates are tallied; a controller matching neither still
        // counts in numLbControllers but in no license count.
        deployment.setNumLbControllersBasicLicense((int) lbControllers.stream().filter(LBController::isBasicLicenseType).count());
        deployment.setNumLbControllersEnterpriseLicense((int) lbControllers.stream().filter(LBController::isEnterpriseLicenseType).count());

        //aggregate counts in each resource classification
        deployment.addAggregates();
    }
}
