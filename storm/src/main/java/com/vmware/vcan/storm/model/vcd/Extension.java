/*
 * Describes an extension as a resource of type VCD_EXTENSION. Its name, vendor and enabled flag
 * are all recorded as attributes in the constructor, and the resource is keyed by instanceId
 * rather than by the name.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Class for extension
 */
public class Extension extends VcanResource {
   public static final String TYPE = "VCD_EXTENSION";

   private static final String NAME = "name";
   private static final String VENDOR = "vendor";
   private static final String ENABLED = "enabled";

   public Extension(final String instanceId, final String name, final String vendor, final boolean enabled) {
      super(instanceId, TYPE);
      super.addAttribute(NAME, name);
      super.addAttribute(VENDOR, vendor);
      super.addAttribute(ENABLED, enabled);
   }
}
