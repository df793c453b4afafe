/*
 * Models a deployment as a resource of type VCD_DEPLOYMENT that collects counts and descriptive
 * strings through setters and turns them into child resources and attributes when asked. Callers
 * set the counts and the proxy list first. addAggregates then builds a CpomMetrics and a
 * NetworkingMetrics child from the values held at that moment and attaches both through the
 * inherited add, which also sets their parent. addAttributes separately copies the database,
 * license and serial-number strings into the inherited attribute list. add(VcdCell) both attaches
 * a cell and takes its software version.
 */
package com.vmware.vcan.storm.model;

import com.vmware.vcan.storm.model.jmx.VcdCell;
import com.vmware.vcan.storm.model.vcd.CpomMetrics;
import com.vmware.vcan.storm.model.vcd.NetworkingMetrics;
import com.vmware.vcan.storm.model.vcd.Proxy;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Deployment extends VcanResource {

    /**
     * Passed to the superclass, which uppercases it; since it is already uppercase, getType
     * returns it unchanged.
     */
    public static final String TYPE = "VCD_DEPLOYMENT";
    public static final String DATABASE_VENDOR = "database_vendor";
    public static final String DATABASE_VERSION = "database_version";
    public static final String SYSTEM_SERIAL_NUMBER = "system_serial_number";
    public static final String LICENSE_TYPE = "license_type";
    public static final String LICENSE_EDITION = "license_edition";
    public static final String FLEX_UI_ENABLED = "flex_ui_enabled";
    /**
     * Unlike the strings below, it has no default, so it stays null until setSoftwareVersion is
     * called or a cell with a non-blank version is added.
     */
    private String softwareVersion;
    /**
     * Defaults to the empty string, so addAttributes writes "" rather than null for any of these
     * five values that was never set.
     */
    private String systemSerialNumber = "";
    private String databaseVendor = "";
    private String databaseVersion = "";
    private String licenseEdition = "";
    private String licenseType = "";

    // cpom fields
    private int numVCentersScopedAsSddc;
    /**
     * Like every count here, it stays 0 when its setter is never called, and that 0 is what the
     * metrics child receives.
     */
    private int numVCentersHasProxy;
    /**
     * Stays null until setProxies is called; addCpomMetrics reads its size directly, so it must be
     * set first.
     */
    private List<Proxy> proxies;

    // networking fields
    private int numDirectOrgVdcNetworks;
    private int numIsolatedOrgVdcNetworks;
    private int numRoutedOrgVdcNetworks;
    private int numDirectUplinkOrgVdcNetworks;
    private int numOpaqueOrgVdcNetworks;
    private int numExternalNetworks;
    private int numEdgeGateways;
    private int numPortgroupBackedExternalNetworks;
    private int numDvPortgroupBackedExternalNetworks;
    private int numNsxtTier0BackedExternalNetworks;
    private int numUnknownBackedExternalNetworks;
    private int numLbControllers;
    private int numLbClouds;
    private int numDedicatedServiceEngineGroups;
    private int numSharedServiceEngineGroups;
    private int numLbControllersBasicLicense;
    private int numLbControllersEnterpriseLicense;


    public Deployment(String collectorInstanceId) {
        super(collectorInstanceId, TYPE);
    }

    /**
     * Only delegates. A call whose argument is statically typed VcdCell binds to the overload
     * below at compile time, while any other resource lands here, including the metrics children
     * built in this class.
     */
    @Override
    public void add(VcanResource associatedResource) {
        super.add(associatedResource);
    }

    /**
     * Attaches the cell and, when its version is non-blank, adopts that version, so with several
     * cells the last non-blank one wins: adding cells with "a", "" and "b" leaves "b", while a
     * blank or null version keeps the previous value.
     */
    public void add(VcdCell vcdCell) {
         super.add(vcdCell);
         if(!StringUtils.isBlank(vcdCell.getSoftwareVersion())) {
             setSoftwareVersion(vcdCell.getSoftwareVersion());
         }
    }

    /**
     * Runs the CPOM step before the networking step, so the CpomMetrics child comes before the
     * NetworkingMetrics child in the associated list; each call appends a fresh pair, so calling
     * it twice gives duplicates.
     */
    public void addAggregates() {
        addCpomMetrics();
        addNetworkMetrics();
    }

    /**
     * Snapshots the current network counts into a new child whose id is "NetworkingMetrics"
     * followed by this instance id, for example "NetworkingMetricsd1" for id "d1"; setters called
     * afterwards do not change a child already added.
     */
    public void addNetworkMetrics() {
        NetworkingMetrics networkingMetrics = new NetworkingMetrics("NetworkingMetrics" + instanceId);

        networkingMetrics.setNumDirectOrgVdcNetworks(numDirectOrgVdcNetworks);
        networkingMetrics.setNumIsolatedOrgVdcNetworks(numIsolatedOrgVdcNetworks);
        networkingMetrics.setNumRoutedOrgVdcNetworks(numRoutedOrgVdcNetworks);
        networkingMetrics.setNumDirectUplinkOrgVdcNetworks(numDirectUplinkOrgVdcNetworks);
        networkingMetrics.setNumOpaqueOrgVdcNetworks(numOpaqueOrgVdcNetworks);

        networkingMetrics.setNumExternalNetworks(numExternalNetworks);
        networkingMetrics.setNumEdgeGateways(numEdgeGateways);

        networkingMetrics.setNumPortgroupBackedExternalNetworks(numPortgroupBackedExternalNetworks);
        networkingMetrics.setNumDvPortgroupBackedExternalNetworks(numDvPortgroupBackedExternalNetworks);
        networkingMetrics.setNumNsxtTier0BackedExternalNetworks(numNsxtTier0BackedExternalNetworks);
        networkingMetrics.setNumUnknownBackedExternalNetworks(numUnknownBackedExternalNetworks);

        networkingMetrics.setNumLbControllers(numLbControllers);
        networkingMetrics.setNumLbClouds(numLbClouds);
        networkingMetrics.setNumDedicatedServiceEngineGroups(numDedicatedServiceEngineGroups);
        networkingMetrics.setNumSharedServiceEngineGroups(numSharedServiceEngineGroups);
        networkingMetrics.setNumLbControllersBasicLicense(numLbControllersBasicLicense);
        networkingMetrics.setNumLbControllersEnterpriseLicense(numLbControllersEnterpriseLicense);

        // Binds to add(VcanResource), which sets this deployment as the child's parent before
        // appending it.
        add(networkingMetrics);
    }

    /**
     * Builds the CPOM child the same way, with id "CpomMetrics" plus the instance id; the proxy
     * count is the list size, so three proxies give 3, and the same list is also passed on for the
     * per-type breakdown.
     */
    public void addCpomMetrics() {
        CpomMetrics cpomMetrics = new CpomMetrics("CpomMetrics" + instanceId);

        cpomMetrics.setNumVcentersScopedAsSddc(numVCentersScopedAsSddc);
        cpomMetrics.setNumVcentersHasProxy(numVCentersHasProxy);
        cpomMetrics.setNumProxies(proxies.size());
        cpomMetrics.setNumProxiesPerType(proxies);

        add(cpomMetrics);
    }

    public void setNumVCentersScopedAsSddc(int numVCentersScopedAsSddc) {
        this.numVCentersScopedAsSddc = numVCentersScopedAsSddc;
    }

    public void setNumVCentersHasProxy(int numVCentersHasProxy) {
        this.numVCentersHasProxy = numVCentersHasProxy;
    }

    public void setProxies(List<Proxy> proxies) {
        this.proxies = proxies;
    }

    public void setNumDirectOrgVdcNetworks(int numDirectOrgVdcNetworks) {
        this.numDirectOrgVdcNetworks = numDirectOrgVdcNetworks;
    }

    /**
     * Unlike the other setters, it stores nothing in a field and appends an attribute at once;
     * calling it twice leaves two flex_ui_enabled entries, and getAttribute returns the first.
     */
    public void setFlexUiEnabled(String isFlexUiEnabled) {
        addAttribute(FLEX_UI_ENABLED, isFlexUiEnabled);
    }

    public void setNumIsolatedOrgVdcNetworks(int numIsolatedOrgVdcNetworks) {
        this.numIsolatedOrgVdcNetworks = numIsolatedOrgVdcNetworks;
    }

    public void setNumRoutedOrgVdcNetworks(int numRoutedOrgVdcNetworks) {
        this.numRoutedOrgVdcNetworks = numRoutedOrgVdcNetworks;
    }

    public void setNumDirectUplinkOrgVdcNetworks(int numDirectUplinkOrgVdcNetworks) {
        this.numDirectUplinkOrgVdcNetworks = numDirectUplinkOrgVdcNetworks;
    }

    public void setNumOpaqueOrgVdcNetworks(int numOpaqueOrgVdcNetworks) {
        this.numOpaqueOrgVdcNetworks = numOpaqueOrgVdcNetworks;
    }

    public void setNumExternalNetworks(int numExternalNetworks) {
        this.numExternalNetworks = numExternalNetworks;
    }

    public void setNumEdgeGateways(int numEdgeGateways) {
        this.numEdgeGateways = numEdgeGateways;
    }

    public void setNumPortgroupBackedExternalNetworks(int numPortgroupBackedExternalNetworks) {
        this.numPortgroupBackedExternalNetworks = numPortgroupBackedExternalNetworks;
    }

    public void setNumDvPortgroupBackedExternalNetworks(int numDvPortgroupBackedExternalNetworks) {
        this.numDvPortgroupBackedExternalNetworks = numDvPortgroupBackedExternalNetworks;
    }

    public void setNumNsxtTier0BackedExternalNetworks(int numNsxtTier0BackedExternalNetworks) {
        this.numNsxtTier0BackedExternalNetworks = numNsxtTier0BackedExternalNetworks;
    }

    public void setNumUnknownBackedExternalNetworks(int numUnknownBackedExternalNetworks) {
        this.numUnknownBackedExternalNetworks = numUnknownBackedExternalNetworks;
    }

    public void setNumLbControllers(int numLbControllers) {
        this.numLbControllers = numLbControllers;
    }

    public void setNumLbClouds(int numLbClouds) {
        this.numLbClouds = numLbClouds;
    }

    public void setNumDedicatedServiceEngineGroups(int numDedicatedServiceEngineGroups) {
        this.numDedicatedServiceEngineGroups = numDedicatedServiceEngineGroups;
    }

    public void setNumSharedServiceEngineGroups(int numSharedServiceEngineGroups) {
        this.numSharedServiceEngineGroups = numSharedServiceEngineGroups;
    }

    public void setNumLbControllersBasicLicense(int numLbControllersBasicLicense) {
        this.numLbControllersBasicLicense = numLbControllersBasicLicense;
    }

    public void setNumLbControllersEnterpriseLicense(int numLbControllersEnterpriseLicense) {
        this.numLbControllersEnterpriseLicense = numLbControllersEnterpriseLicense;
    }

    /**
     * Appends the five strings in a fixed order, using whatever the fields hold at call time; a
     * second call appends a second copy of each key instead of replacing it, and getAttribute
     * still returns the first copy.
     */
    public void addAttributes() {
        addAttribute(DATABASE_VENDOR, databaseVendor);
        addAttribute(DATABASE_VERSION, databaseVersion);
        addAttribute(LICENSE_EDITION, licenseEdition);
        addAttribute(LICENSE_TYPE, licenseType);
        addAttribute(SYSTEM_SERIAL_NUMBER, systemSerialNumber);
    }

    /**
     * Looks only at direct children, not their descendants, and matches the type exactly. Because
     * types are uppercased on construction, a child created with "vcd_vcenter" also matches.
     * Returns a new list, so changing it leaves this deployment's children as they are.
     */
    public List<VcanResource> getVCentersFromDeployment() {
        return this.getAssociatedResources().stream()
                .filter(a -> a.getType().equals("VCD_VCENTER"))
                .collect(Collectors.toList());
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getSystemSerialNumber() {
        return systemSerialNumber;
    }

    public void setSystemSerialNumber(String systemSerialNumber) {
        this.systemSerialNumber = systemSerialNumber;
    }

    public String getDatabaseVendor() {
        return databaseVendor;
    }

    public void setDatabaseVendor(String databaseVendor) {
        this.databaseVendor = databaseVendor;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public String getLicenseEdition() {
        return licenseEdition;
    }

    public void setLicenseEdition(String licenseEdition) {
        this.licenseEdition = licenseEdition;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }
}
