// Stand-in for the phone-home client library's payload serializer: envelope and resources as RDF statements.
package com.vmware.ph.client.api.commondataformat.serialization;

import com.vmware.ph.client.api.commondataformat.Payload;
import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat.types.Resource;
import com.vmware.ph.client.api.commondataformat.types.nontoplevel.RelatedResource;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PayloadSerializer {
   public void serialize(Payload payload, PayloadEnvelope envelope, CdfSequenceSerializer out)
      throws IOException {
      out.start();
      out.write("envelope", "collector_id", envelope.getCollector().getId());
      out.write("envelope", "collector_instance", envelope.getCollector().getInstance());
      for (Resource resource : payload.getResources()) {
         String subject = "resource/" + encode(resource.getType()) + "/" + encode(resource.getId());
         out.write(subject, "type", resource.getType());
         out.write(subject, "id", resource.getId());
         for (Resource.KeyValue attribute : resource.getAttributes()) {
            out.write(subject, "attribute/" + encode(attribute.getKey()), attribute.getValue().getValue());
         }
         for (RelatedResource related : resource.getRelated()) {
            out.write(subject, "related/" + encode(related.getName()), related.getId());
         }
      }
      out.end();
   }

   // ids hold '|' and ':', which an IRI can't carry as they are
   private static String encode(String part) {
      return URLEncoder.encode(part, StandardCharsets.UTF_8);
   }
}
