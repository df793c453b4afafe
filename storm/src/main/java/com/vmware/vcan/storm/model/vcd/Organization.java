/*
 * Describes an organization as a resource of type VCD_ORGANIZATION, with its counts of running
 * VMs, vApps and VDCs recorded as int attributes. VirtualDataCenter objects are attached through
 * add.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Class for Organization.
 */
public class Organization extends VcanResource {

   public static final String TYPE = "VCD_ORGANIZATION";

   public static final String NUM_RUNNING_VMS = "num_running_vms";

   public static final String NUM_VAPPS = "num_vapps";

   public static final String NUM_VDCS = "num_vdcs";

   public Organization(String instanceId) {
      super(instanceId, TYPE);
   }

   public void numRunningVms(int numRunningVms) {
      super.addAttribute(NUM_RUNNING_VMS, numRunningVms);
   }

   public void numVapps(int numVApps) {
      super.addAttribute(NUM_VAPPS, numVApps);
   }

   /**
    * The count is stored as given and is not derived from the data centers passed to add, so the
    * two can disagree.
    */
   public void numVdcs(int numVdcs) {
      super.addAttribute(NUM_VDCS, numVdcs);
   }

   /**
    * Accepts only a VirtualDataCenter and hands it to the inherited add.
    */
   public void add(VirtualDataCenter virtualDataCenter) {
      super.add(virtualDataCenter);
   }
}
