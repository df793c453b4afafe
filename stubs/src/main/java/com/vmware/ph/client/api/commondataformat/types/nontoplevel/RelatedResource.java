// Stand-in for the phone-home client library's related resource: a relation name and the id it points at.
package com.vmware.ph.client.api.commondataformat.types.nontoplevel;

public class RelatedResource {
   private final String name;
   private final String id;

   public RelatedResource(String name, String id) {
      this.name = name;
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public String getId() {
      return id;
   }
}
