// Stand-in for the phone-home client library's payload builder.
package com.vmware.ph.client.api.commondataformat;

import com.vmware.ph.client.api.commondataformat.types.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayloadBuilder {
   private final List<Resource> resources = new ArrayList<>();

   public PayloadBuilder add(Resource... resource) {
      resources.addAll(Arrays.asList(resource));
      return this;
   }

   public Payload build() {
      return new Payload(new ArrayList<>(resources));
   }
}
