/*
 * Describes a cell as a resource of type VCD_CELL, keyed by instanceId. Fluent setters record
 * version, build date, Java, OS, activity state and uptime attributes and return this, so they
 * chain. Activity objects are attached through the inherited add rather than stored as attributes.
 * The getters read license, serial number, database and software version attributes by key as
 * String, but this class has no setter for the license, serial number or database keys.
 */
package com.vmware.vcan.storm.model.jmx;

import com.vmware.vcan.storm.model.VcanResource;

public class VcdCell extends VcanResource {

   public static final String TYPE = "VCD_CELL";
   public static final String VCD_VERSION = "software_version";
   public static final String BUILD_DATE = "build_date";
   public static final String JAVA_VERSION = "java_version";
   public static final String JAVA_VENDOR = "java_vendor";
   public static final String IS_ACTIVE = "is_active";
   public static final String UPTIME = "uptime_ms";

   public static final String DATABASE_VENDOR = "database_vendor";
   public static final String DATABASE_VERSION = "database_version";

   public static final String OS_VENDOR = "os_vendor";
   public static final String OS_VERSION = "os_version";

   public static final String LICENSE_TYPE = "license_type";
   public static final String LICENSE_EDITION = "license_edition";
   public static final String SYSTEM_SERIAL_NUMBER = "system.serialnumber";

   public VcdCell(String instanceId) {
      super(instanceId, TYPE);
   }

   public VcdCell softwareVersion(String softwareVersion, String productBuildDate) {
      addAttribute(VCD_VERSION, softwareVersion);
      addAttribute(BUILD_DATE, productBuildDate);
      return this;
   }

   public VcdCell javaVersion(String javaVersion, String javaVendor) {
      addAttribute(JAVA_VERSION, javaVersion);
      addAttribute(JAVA_VENDOR, javaVendor);
      return this;
   }

   /**
    * The Integer is stored exactly as given; this method does not restrict it to 0 or 1.
    */
   public VcdCell isActive(Integer active) {
      addAttribute(IS_ACTIVE, active);
      return this;
   }

   public VcdCell osInfo(String osVendor, String osVersion) {
      addAttribute(OS_VENDOR, osVendor);
      addAttribute(OS_VERSION, osVersion);
      return this;
   }

   /**
    * Uptime arrives as text and is stored as a Long of milliseconds: "3600000" records 3600000L,
    * while "12s" or null makes Long.valueOf throw NumberFormatException. In that case the
    * attribute is left unset and the method still returns this.
    */
   public VcdCell uptime(String uptime) {
      try {
         addAttribute(UPTIME, Long.valueOf(uptime));
      }
      catch (NumberFormatException e) {
      }

      return this;
   }

   /**
    * The activity is passed to the inherited add, not recorded as an attribute, so it is not read
    * back by any getter here.
    */
   public VcdCell addActivity(Activity activity) {
      add(activity);
      return this;
   }

   public String getSoftwareVersion() {
      return getAttribute(VCD_VERSION, String.class);
   }

   public String getLicenseType() {
      return getAttribute(LICENSE_TYPE, String.class);
   }

   public String getLicenseEdition() {
      return getAttribute(LICENSE_EDITION, String.class);
   }

   public String getSerialNumber() {
      return getAttribute(SYSTEM_SERIAL_NUMBER, String.class);
   }

   public String getDatabaseVendor() {
      return getAttribute(DATABASE_VENDOR, String.class);
   }

   public String getDatabaseVersion() {
      return getAttribute(DATABASE_VERSION, String.class);
   }

}
