/*
 * Builds a small Deployment by hand, runs addAttributes and VcdReportGenerator, then checks the
 * flat resource list. Children must come before parents, each child names its parent through a
 * __FK related entry, and product, license and asset resources are derived. Every id except the
 * deployment's is hashed together with d1 by HashingUtil, which hash and id reproduce to predict
 * the report's ids.
 */
package com.vmware.vcan.storm.outbound.vcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.ph.client.api.commondataformat.types.Resource;
import com.vmware.ph.client.api.commondataformat.types.nontoplevel.RelatedResource;
import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.model.jmx.VcdCell;
import com.vmware.vcan.storm.model.vcd.EsxHost;
import com.vmware.vcan.storm.model.vcd.Organization;
import com.vmware.vcan.storm.model.vcd.VCenter;
import com.vmware.vcan.storm.model.vcd.VirtualDataCenter;
import com.vmware.vcan.storm.util.HashingUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

class VcdReportGeneratorTest {
   private List<Resource> resources;

   @Test
   void reportsTreeProductsLicenceAndAsset() {
      // The third argument reappears upper-cased as the product instance id AB-CD.
      VCenter vCenter = new VCenter("vc1", "7.0.3", "ab-cd", true, false, false, false);
      vCenter.add(new EsxHost("h1", "7.0"));
      Organization org = new Organization("o1");
      org.add(new VirtualDataCenter("v1", "READY"));
      report("10.1.2.123456", vCenter, org);

      // at returns a list index, so each pair requires the child's index to be smaller than its
      // parent's.
      for (String[] childAndParent : new String[][] {
              {"cell1", "d1"}, {"vc1", "d1"}, {"h1", "vc1"}, {"o1", "d1"}, {"v1", "o1"}}) {
         assertTrue(at(id(childAndParent[0])) < at(id(childAndParent[1])));
      }
      // The deployment is the root and has no related entries.
      assertEquals(0, find("VCD_DEPLOYMENT", "d1").getRelated().length);
      assertEquals("d1", related(find("VCD_CELL", hash("cell1")), "VCD_DEPLOYMENT__FK"));
      assertEquals("d1", related(find("VCD_VCENTER", hash("vc1")), "VCD_DEPLOYMENT__FK"));
      assertEquals(hash("vc1"), related(find("VCD_VCENTER_ESX_HOST", hash("h1")), "VCD_VCENTER__FK"));
      assertEquals(hash("o1"), related(find("VCD_VIRTUAL_DATA_CENTER", hash("v1")), "VCD_ORGANIZATION__FK"));

      // The cell's build suffix is cut from the version: 10.1.2.123456 gives 10.1.2. The second
      // test shows that a suffix such as -beta is kept.
      assertEquals("10.1.2", attribute(find("crd_product_instance", "d1"), "version"));
      assertEquals("7.0.3", attribute(find("crd_product_instance", "AB-CD"), "version"));
      // The license id joins the serial, a product name and the cut version with |.
      String licenceId = "SN1|vCloud Director|10.1.2";
      assertEquals("SN1", attribute(find("license", licenceId), "serial"));
      // The asset, with id |d1|d1, points to the license through LICENSE__FK.
      assertEquals(licenceId, related(find("asset", "|d1|d1"), "LICENSE__FK"));
   }

   @Test
   void dropsNullAttributesAndKeepsOtherVersions() {
      report("10.1.2-beta", new VCenter("vc1", "7.0.3", "ab-cd", null, false, false, false));

      // A null constructor flag leaves out the attribute entirely, while a false flag still yields
      // one.
      assertNull(attribute(find("VCD_VCENTER", hash("vc1")), "vcenter_enabled"));
      assertNotNull(attribute(find("VCD_VCENTER", hash("vc1")), "has_proxy"));
      assertEquals("10.1.2-beta", attribute(find("crd_product_instance", "d1"), "version"));

      // A null software version leaves no version attribute on the product instance.
      report(null, new VCenter("vc1", "7.0.3", "ab-cd", true, false, false, false));
      assertNull(attribute(find("crd_product_instance", "d1"), "version"));
   }

   /**
    * Rebuilds resources on each call. Serial and edition are set before addAttributes, in the same
    * order CollectorApplication follows after collection.
    */
   private void report(String version, VCenter vCenter, Organization... orgs) {
      Deployment deployment = new Deployment("d1");
      deployment.add(new VcdCell("cell1").softwareVersion(version, "2020-01-01"));
      deployment.add(vCenter);
      for (Organization org : orgs) {
         deployment.add(org);
      }
      deployment.setSystemSerialNumber("SN1");
      deployment.setLicenseEdition("ENTERPRISE");
      deployment.addAttributes();
      resources = new VcdReportGenerator().generatePhoneHomeReport(deployment).getResources();
   }

   private static String hash(String id) {
      return HashingUtil.hashStrings("d1", id);
   }

   private static String id(String raw) {
      // The deployment id d1 stays raw; every other id is hashed.
      return raw.equals("d1") ? raw : hash(raw);
   }

   private int at(String id) {
      for (int i = 0; i < resources.size(); i++) {
         if (resources.get(i).getId().equals(id)) {
            return i;
         }
      }
      throw new AssertionError("no resource " + id);
   }

   private Resource find(String type, String id) {
      return resources.stream().filter(r -> r.getType().equals(type) && r.getId().equals(id))
              .findFirst().orElseThrow(() -> new AssertionError("no " + type + " " + id));
   }

   /**
    * Returns null when the key is absent, which is how dropped attributes are detected.
    */
   private static Object attribute(Resource resource, String key) {
      for (Resource.KeyValue kv : resource.getAttributes()) {
         if (kv.getKey().equals(key)) {
            return kv.getValue().getValue();
         }
      }
      return null;
   }

   private static String related(Resource resource, String name) {
      for (RelatedResource related : resource.getRelated()) {
         if (related.getName().equals(name)) {
            return related.getId();
         }
      }
      return null;
   }
}
