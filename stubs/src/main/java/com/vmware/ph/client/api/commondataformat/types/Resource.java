// Stand-in for the phone-home client library's resource: type, id, attributes, related resources.
package com.vmware.ph.client.api.commondataformat.types;

import com.vmware.ph.client.api.commondataformat.types.nontoplevel.AnyPrimitive;
import com.vmware.ph.client.api.commondataformat.types.nontoplevel.RelatedResource;

public class Resource {
   private final String type;
   private final String id;
   private final KeyValue[] attributes;
   private final RelatedResource[] related;

   /**
    * related may be null, taken as none.
    */
   public Resource(String type, String id, KeyValue[] attributes, RelatedResource[] related) {
      this.type = type;
      this.id = id;
      this.attributes = attributes;
      this.related = related == null ? new RelatedResource[0] : related;
   }

   public String getType() {
      return type;
   }

   public String getId() {
      return id;
   }

   public KeyValue[] getAttributes() {
      return attributes;
   }

   public RelatedResource[] getRelated() {
      return related;
   }

   public static class KeyValue {
      private final String key;
      private final AnyPrimitive value;

      public KeyValue(String key, AnyPrimitive value) {
         this.key = key;
         this.value = value;
      }

      public String getKey() {
         return key;
      }

      public AnyPrimitive getValue() {
         return value;
      }
   }
}
