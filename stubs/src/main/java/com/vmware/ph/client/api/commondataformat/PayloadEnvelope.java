// Stand-in for the phone-home client library's payload envelope.
package com.vmware.ph.client.api.commondataformat;

import com.vmware.ph.client.api.commondataformat.dimensions.Collector;

public class PayloadEnvelope {
   private final Collector collector;

   public PayloadEnvelope(Collector collector) {
      this.collector = collector;
   }

   public Collector getCollector() {
      return collector;
   }
}
