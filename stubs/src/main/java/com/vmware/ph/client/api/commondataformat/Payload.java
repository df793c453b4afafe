// Stand-in for the phone-home client library's payload: resources in the order they were added.
package com.vmware.ph.client.api.commondataformat;

import com.vmware.ph.client.api.commondataformat.types.Resource;

import java.util.List;

public class Payload {
   private final List<Resource> resources;

   Payload(List<Resource> resources) {
      this.resources = resources;
   }

   public List<Resource> getResources() {
      return resources;
   }
}
