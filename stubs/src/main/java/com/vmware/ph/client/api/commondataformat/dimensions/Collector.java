// Stand-in for the phone-home client library's collector dimension.
package com.vmware.ph.client.api.commondataformat.dimensions;

public class Collector {
   private final String id;
   private final String instance;

   public Collector(String id, String instance) {
      this.id = id;
      this.instance = instance;
   }

   public String getId() {
      return id;
   }

   public String getInstance() {
      return instance;
   }
}
