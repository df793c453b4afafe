/*
 * Describes a load balancer service engine group as a resource of type
 * VCD_LOAD_BALANCER_SERVICE_ENGINE_GROUP. Its type is held in a field rather than an attribute,
 * and isDedicated and isShared test it against SEGType names.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * Resource object for Service Engine Group.
 */
public class LBServiceEngineGroup extends VcanResource {
   public static final String TYPE = "VCD_LOAD_BALANCER_SERVICE_ENGINE_GROUP";

   private String type;

   private enum SEGType {
      DEDICATED("DEDICATED"), SHARED("SHARED");

      private final String name;

      SEGType(String name) {
         this.name = name;
      }

      /**
       * Comparison is exact and case-sensitive, with the constant's string as receiver, so a null
       * or unset type makes both predicates false.
       */
      public boolean hasName(String name) {
         return this.name.equals(name);
      }
   }

   public LBServiceEngineGroup(final String instanceId) {
      super(instanceId, TYPE);
   }

   public void setType(String type) {
      this.type = type;
   }

   public boolean isDedicated() {
      return SEGType.DEDICATED.hasName(type);
   }

   public boolean isShared() {
      return SEGType.SHARED.hasName(type);
   }
}
