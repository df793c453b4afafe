/*
 * Turns a Deployment and its tree of VcanResource objects into one CDF payload for PhoneHome.
 * generatePhoneHomeReport stores the deployment's instance id in hashRoot, then appends one
 * resource per node of the association tree, a product-instance record for vCloud Director, one
 * per vCenter, a license record and an asset record, in that order. Nested resource ids and their
 * parent keys are hashed together with hashRoot, while the root deployment keeps its raw id. The
 * license id is derived identically in the license and asset builders, so the asset's LICENSE__FK
 * names the license record. hashRoot is a field overwritten by each call, so one instance should
 * build one report at a time.
 */
package com.vmware.vcan.storm.outbound.vcd;

import com.vmware.ph.client.api.commondataformat.Payload;
import com.vmware.ph.client.api.commondataformat.PayloadBuilder;
import com.vmware.ph.client.api.commondataformat.types.Resource;
import com.vmware.ph.client.api.commondataformat.types.nontoplevel.AnyPrimitive;
import com.vmware.ph.client.api.commondataformat.types.nontoplevel.RelatedResource;
import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.util.HashingUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generate reports to VMWare PhoneHome about a vCAN deployment using CDF format.
 */
public class VcdReportGenerator {
   /**
    * Matches a four-part version and captures the first three parts: "10.1.2.4567" gives "10.1.2";
    * "10.1.2" or "10.1.2.3.4" do not match the whole string and are left unchanged.
    */
   private static final Pattern versionPattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+)\\.\\d+");

   private static final String PRODUCT_INSTANCE = "crd_product_instance";
   private static final String LICENSE_TABLE = "license";
   private static final String VCD_MARKETING_NAME = "vCloud Director";
   private static final String VCENTER_MARKETING_NAME = "vCenter Server";
   private static final String PRODUCT_NAME = "name";
   private static final String PRODUCT_VERSION = "version";
   private static final String PRODUCT_EDITION = "edition";
   private static final String ASSET_TABLE = "asset";
   /**
    * Both the license and the asset records report usage as one unit of this kind.
    */
   private static final String COST_UNIT = "deployment";

   /**
    * Set at the start of each report and read by buildVcdReport and parseRelatedResources whenever
    * an id or parent key is hashed.
    */
   private String hashRoot;   // the root to be used for hashing

   /**
    * Create a payload of Resources from a vCAN Resource tree.
    * @param deployment the deployment to report
    * @return payload of resources
    */
   public Payload generatePhoneHomeReport(Deployment deployment) {
      // Must be set before buildVcdReport runs, since every nested id is hashed against it.
      hashRoot = deployment.getInstanceId();

      PayloadBuilder builder = new PayloadBuilder();

      // The deployment is the root: both flags false keep its own id and its parent key raw.
      buildVcdReport(deployment, builder, false, false);
      // parse and append vcd product report
      buildProductInstanceReport(deployment, builder);
      // parse and append vCenter product report
      buildProductInstanceReportForVCenter(deployment, builder);
      // parse and append license report
      buildLicenseReportData(deployment, builder);
      // parse and append asset report
      buildAssetReport(deployment, builder);
      return builder.build();
   }

   /**
    * Depth-first and post-order: associated resources are added before the resource itself, so a
    * deployment with one child yields the child's record and then the deployment's.
    */
   private void buildVcdReport(VcanResource vcanResource, PayloadBuilder builder, boolean hashId, boolean hashParent) {
      // walk associations
      if (vcanResource.hasAssociations()) {
         for (VcanResource associatedVcanResource : vcanResource.getAssociatedResources()) {
            // A child's id is always hashed, and its parent key is hashed only when the current
            // node's own id was; at depth one the parent key stays raw, matching the raw root id,
            // and deeper down it is hashed like the hashed ids above it.
            buildVcdReport(associatedVcanResource, builder, true, hashId);
         }
      }

      // handle the parent of the resource if it exists
      List<RelatedResource> relatedResources = parseRelatedResources(vcanResource, hashParent);

      // handle the attributes of the resource if they exists
      List<Resource.KeyValue> attributes = parseAttributes(vcanResource);

      // The hashed form combines the deployment's id with this node's id rather than using the
      // node's id alone.
      String id = hashId ? HashingUtil.hashStrings(hashRoot, vcanResource.getInstanceId()) :
              vcanResource.getInstanceId();
      // Empty lists become empty arrays, not null, so a resource without attributes or parent is
      // still well formed.
      Resource resource = new Resource(vcanResource.getType(), id,
              attributes.toArray(new Resource.KeyValue[attributes.size()]),
              relatedResources.toArray(new RelatedResource[relatedResources.size()]));

      builder.add(resource);
   }

   private List<Resource.KeyValue> parseAttributes(VcanResource vcanResource) {
      List<Resource.KeyValue> attributes = new ArrayList<>();

      // handle the attributes of the resource if they exist
      if (vcanResource.hasAttributes()) {
         for (AbstractMap.SimpleEntry<String, Object> entry : vcanResource.getAttributes()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Null values are dropped, so the key is absent from the record rather than sent
            // empty.
            if (value == null) {
               continue;
            }

            Resource.KeyValue kv;
            // Cast according to the value type so the matching AnyPrimitive constructor is used.
            if (value instanceof Integer) {
               kv = new Resource.KeyValue(key, new AnyPrimitive((Integer)value));
            } else if (value instanceof Double) {
               kv = new Resource.KeyValue(key, new AnyPrimitive((Double)value));
            } else if (value instanceof Long) {
               kv = new Resource.KeyValue(key, new AnyPrimitive((Long)value));
            } else if (value instanceof Boolean) {
               kv = new Resource.KeyValue(key, new AnyPrimitive((Boolean)value));
            } else if (value instanceof String) {
               kv = new Resource.KeyValue(key, new AnyPrimitive((String)value));
            } else {
               // any other type is reported by its string representation
               kv = new Resource.KeyValue(key, new AnyPrimitive(value.toString()));
            }
            attributes.add(kv);
         }
      }

      return attributes;
   }

   private List<RelatedResource> parseRelatedResources(VcanResource vcanResource, boolean hashParentId) {
      List<RelatedResource> relatedResources = new ArrayList<>();
      if (vcanResource.getParent() != null) {
         String fk = hashParentId ?
                 HashingUtil.hashStrings(hashRoot, vcanResource.getParent().getInstanceId()) :
                 vcanResource.getParent().getInstanceId();
         // The key name is the parent's type plus "__FK", for example a parent of type "org" gives
         // "org__FK"; a node without a parent gets an empty list.
         relatedResources.add(new RelatedResource(vcanResource.getParent().getType() + "__FK", fk));
      }
      return relatedResources;
   }

   private void buildProductInstanceReport(Deployment deployment, PayloadBuilder builder) {
      // A null version stays null and is passed to the version attribute as is.
      String softwareVersion = stripBuildNumber(deployment.getSoftwareVersion());
      String licenseEdition = deployment.getLicenseEdition();

      List<Resource.KeyValue> attributes = new ArrayList<>();
      attributes.add(new Resource.KeyValue(PRODUCT_NAME, new AnyPrimitive(VCD_MARKETING_NAME)));
      attributes.add(new Resource.KeyValue(PRODUCT_VERSION, new AnyPrimitive(softwareVersion)));
      attributes.add(new Resource.KeyValue(PRODUCT_EDITION, new AnyPrimitive(licenseEdition)));

      // Keyed by the raw deployment id, the same id the root resource from buildVcdReport carries;
      // related resources are given as null rather than an empty array.
      Resource resource = new Resource(PRODUCT_INSTANCE, deployment.getInstanceId(),
              attributes.toArray(new Resource.KeyValue[attributes.size()]), null);

      builder.add(resource);
   }

   private void buildLicenseReportData(Deployment deployment, PayloadBuilder builder) {
      String softwareVersion = stripBuildNumber(deployment.getSoftwareVersion());
      String serialNumber = deployment.getSystemSerialNumber();
      String licenseEdition = deployment.getLicenseEdition();
      String licenseType = deployment.getLicenseType();

      // Serial "ABC" with version "9.7.0.1234" gives "ABC|vCloud Director|9.7.0"; a null serial
      // becomes the text "null". buildAssetReport must build the same string.
      String licenseId = serialNumber + "|" + VCD_MARKETING_NAME + "|" + softwareVersion;

      List<Resource.KeyValue> attributes = new ArrayList<>();
      attributes.add(new Resource.KeyValue("serial", new AnyPrimitive(serialNumber)));
      // Capacity and units used are both fixed at 1 for the whole deployment.
      attributes.add(new Resource.KeyValue("capacity", new AnyPrimitive(1)));
      attributes.add(new Resource.KeyValue("edition", new AnyPrimitive(licenseEdition)));
      attributes.add(new Resource.KeyValue("edition_key", new AnyPrimitive(licenseType)));
      attributes.add(new Resource.KeyValue("cost_unit", new AnyPrimitive(COST_UNIT)));
      attributes.add(new Resource.KeyValue("units_used", new AnyPrimitive(1)));
      attributes.add(new Resource.KeyValue("prod_name", new AnyPrimitive(VCD_MARKETING_NAME)));
      attributes.add(new Resource.KeyValue("prod_ver", new AnyPrimitive(softwareVersion)));
      attributes.add(new Resource.KeyValue("file_ver", new AnyPrimitive("")));

      builder.add(new Resource(LICENSE_TABLE, licenseId,
      attributes.toArray(new Resource.KeyValue[attributes.size()]), null));
   }

   private void buildProductInstanceReportForVCenter(Deployment deployment, PayloadBuilder builder) {

      // One product-instance record is added for each vCenter; an empty list adds none.
      List<VcanResource> vCenters = deployment.getVCentersFromDeployment();

      for (VcanResource vCenter : vCenters) {

         List<Resource.KeyValue> attributes = new ArrayList<>();

         // The upper-cased vc_uuid attribute is the record id.
         String productId = vCenter.getAttribute("vc_uuid", String.class).toUpperCase();
         attributes.add(new Resource.KeyValue(PRODUCT_NAME, new AnyPrimitive(VCENTER_MARKETING_NAME)));
         // The vCenter version is reported as stored, without stripBuildNumber, unlike the vCloud
         // Director version.
         attributes.add(new Resource.KeyValue(PRODUCT_VERSION, new AnyPrimitive(
                 vCenter.getAttribute("software_version", String.class))));

         Resource resource = new Resource(PRODUCT_INSTANCE, productId,
                       attributes.toArray(new Resource.KeyValue[attributes.size()]), null);

         builder.add(resource);
      }

   }

   private void buildAssetReport(Deployment deployment, PayloadBuilder builder) {
      // get the ids of the related tables (vcd and license)
      String deploymentId = deployment.getInstanceId();
      String softwareVersion = stripBuildNumber(deployment.getSoftwareVersion());
      // Must match the id built in buildLicenseReportData exactly, or LICENSE__FK would name no
      // license record.
      String licenseId = deployment.getSystemSerialNumber() + "|" + VCD_MARKETING_NAME + "|" + softwareVersion;

      // the asset id is built from the deployment id
      String assetId = "|" + deploymentId + "|" + deploymentId;

      List<Resource.KeyValue> attributes = new ArrayList<>();
      List<RelatedResource> relatedResources = new ArrayList<>();

      // Attributes
      attributes.add(new Resource.KeyValue("entity_id", new AnyPrimitive(deploymentId)));
      attributes.add(new Resource.KeyValue("has_scope", new AnyPrimitive(true)));
      attributes.add(new Resource.KeyValue("scope", new AnyPrimitive(deploymentId)));
      attributes.add(new Resource.KeyValue("vc_uuid", new AnyPrimitive("")));
      attributes.add(new Resource.KeyValue("units_used", new AnyPrimitive(1)));
      attributes.add(new Resource.KeyValue("cost_unit", new AnyPrimitive(COST_UNIT)));
      attributes.add(new Resource.KeyValue("prod_name", new AnyPrimitive(VCD_MARKETING_NAME)));
      attributes.add(new Resource.KeyValue("prod_ver", new AnyPrimitive(softwareVersion)));
      attributes.add(new Resource.KeyValue("file_ver", new AnyPrimitive("")));

      // Related Resources
      relatedResources.add(new RelatedResource("LICENSE__FK", licenseId));

      // With deployment id "d1" the asset id is "|d1|d1"; its only related resource is the
      // license.
      Resource resource = new Resource(ASSET_TABLE, assetId,
      attributes.toArray(new Resource.KeyValue[attributes.size()]),
      relatedResources.toArray(new RelatedResource[relatedResources.size()]));

      builder.add(resource);
   }

   /**
    * Creates a marketing version for the software version (without the build number)
    *
    * @param version the version of the software
    * @return the marketing version of the software
    */
   private String stripBuildNumber(String version) {
      // No cell gave a version.
      if (version == null) {
         // Returned as null, so every record that reports the version gets a null value.
         return null;
      }
      Matcher matcher = versionPattern.matcher(version);
      // matches() requires the whole string to fit the pattern, so trailing text or a fifth part
      // prevents stripping.
      if (matcher.matches()) {
         // For "9.7.0.1234" this returns "9.7.0".
         return matcher.group(1);
      }
      // Any other shape, such as "9.7" or "9.7.0", is reported unchanged.
      return version;
   }
}
