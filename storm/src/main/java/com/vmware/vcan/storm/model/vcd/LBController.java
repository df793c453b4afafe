/*
 * Describes a load balancer controller as a resource of type VCD_LOAD_BALANCER_CONTROLLER. The
 * license type is held in a field rather than an attribute, and the two predicates test it against
 * the LicenseType constants.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Resource object for LB Controller.
 */
public class LBController extends VcanResource {
   public static final String TYPE = "VCD_LOAD_BALANCER_CONTROLLER";

   private String licenseType;

   private enum LicenseType {
      BASIC("BASIC"), ENTERPRISE("ENTERPRISE");

      private final String licenseType;

      LicenseType(String licenseType) {
         this.licenseType = licenseType;
      }

      /**
       * The call runs equals on the constant's own string, so a null argument returns false
       * instead of throwing. Any other value, including "basic" in lower case, makes both
       * predicates false.
       */
      public boolean isType(String licenseType) {
         return this.licenseType.equals(licenseType);
      }
   }

   public LBController(final String instanceId) {
      super(instanceId, TYPE);
   }

   public void setLicenseType(String licenseType) {
      this.licenseType = licenseType;
   }

   public boolean isBasicLicenseType() {
      return LicenseType.BASIC.isType(licenseType);
   }

   public boolean isEnterpriseLicenseType() {
      return LicenseType.ENTERPRISE.isType(licenseType);
   }
}
