/*
 * Wraps CDF payloads in an envelope stamped with the configured collector and uploads them through
 * a PhClient, turning checked failures into the unchecked PhoneHomeException. Both send overloads
 * end in sendPayload, which builds a new client on each call and logs the serialized payload at
 * debug level. It uploads only when collector.sendPayload is true; otherwise it logs an audit
 * warning and returns. The collector identity is fixed in the constructor, while the environment
 * and the send flag are read from the properties on every call.
 */
package com.vmware.vcan.storm.outbound;

import com.vmware.ph.client.api.PhClient;
import com.vmware.ph.client.api.commondataformat.Payload;
import com.vmware.ph.client.api.commondataformat.PayloadBuilder;
import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat.dimensions.Collector;
import com.vmware.ph.client.api.commondataformat.serialization.CdfSequenceSerializer;
import com.vmware.ph.client.api.commondataformat.serialization.PayloadSerializer;
import com.vmware.ph.client.api.commondataformat.serialization.rdf.CdfSequenceSerializerFactory;
import com.vmware.ph.client.api.commondataformat.types.Resource;
import com.vmware.ph.client.api.exceptions.PhClientConnectionException;
import com.vmware.ph.client.api.impl.PhClientBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.openrdf.rio.RDFFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Phoning-Home logic
 */
@Component
public class PhoneHome {
   /**
    * Marker on the log lines that record what is reported and whether it was sent, so these
    * entries can be filtered apart from ordinary logging.
    */
   private final Marker AUDIT = MarkerFactory.getMarker("AUDIT");
   private final Logger logger = LoggerFactory.getLogger(getClass());

   private final Collector collector;
   private final CollectorProperties collectorProperties;

   @Autowired
   public PhoneHome(CollectorProperties collectorProperties) {
      this.collectorProperties = collectorProperties;
      // Built once from id and instance; this same object stamps every envelope and is passed to
      // every client built later.
      this.collector = new Collector(collectorProperties.getId(), collectorProperties.getInstance());
   }


   /**
    * Send payload
    * @param payload the payload to send
    */
   public void send(Payload payload) {
      // A new envelope is made for each send, always carrying the collector from the constructor.
      PayloadEnvelope envelope = new PayloadEnvelope(collector);

      try {
         sendPayload(payload, envelope);
      } catch (IOException | PhClientConnectionException | ExecutionException | InterruptedException e) {
         logger.error("Failed to send payload", e);
         // Serialization, connection and upload-future failures are all logged here and rethrown
         // unchecked, so callers only ever see PhoneHomeException.
         throw new PhoneHomeException("sending payload failed", e);
      }
   }

   /**
    * Build and send payload out of resources
    *
    * @param resource Resources (can be more than one)
    */
   public void send(Resource... resource) {
      // All given resources go into one payload; a call with no arguments passes an empty array to
      // the builder.
      Payload payload = new PayloadBuilder()
       .add(resource)
       .build();
      send(payload);
   }

   /**
    * Internal method to send a payload
    */
   private void sendPayload(Payload payload, PayloadEnvelope envelope)
      throws IOException, PhClientConnectionException, ExecutionException, InterruptedException {

      // The environment comes from phClientEnvironment, so a value other than "prod" selects
      // TESTING; the CEIP config provider is given a lambda that always returns true.
      PhClientBuilder builder = PhClientBuilder.create(collectorProperties.phClientEnvironment(), collector);
      builder.setCeipConfigProvider(() -> true);
      PhClient client = builder.build();

      // print the payload for debugging purposes and for insight into what we're reporting.
      print(payload, envelope);

      // The client is built and the payload printed before this check, so with sending disabled a
      // run still shows at debug level exactly what would have been sent.
      if (!collectorProperties.isSendPayload()) {
         logger.warn(AUDIT, "Sending payload to PhoneHome is disabled, " +
          "to enable set collector.sendPayload=true");
         return;
      }
      // A random id names this upload so the start and finish audit lines can be matched.
      String uploadId = UUID.randomUUID().toString();
      logger.info(AUDIT, "Sending payload " + uploadId + " to VMWare PhoneHome " +
       collectorProperties.getEnvironment() + " environment");
      // get() blocks until the asynchronous upload completes; a failure surfaces as
      // ExecutionException and an interruption as InterruptedException, both handled in send.
      client.sendPayload(payload, envelope, uploadId).get();
      logger.info(AUDIT, "Finished sending payload {} to VMware PhoneHome", uploadId);
   }

   /**
    * Return the instance being reported to PhoneHome
    *
    * @return Instance id
    */
   public String getInstanceId() {
      return collectorProperties.getInstance();
   }


   /**
    * Print payload to logger
    */
   private void print(Payload payload, PayloadEnvelope envelope) throws IOException {
      // Serializes payload and envelope into an in-memory buffer and decodes it with Turtle's
      // charset; this runs on every send, and an IOException here aborts the send.
      PayloadSerializer serializer = new PayloadSerializer();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      CdfSequenceSerializer sequenceSerializer = CdfSequenceSerializerFactory.createSerializer(out);
      serializer.serialize(payload, envelope, sequenceSerializer);
      String result = new String(out.toByteArray(), RDFFormat.TURTLE.getCharset());
      logger.debug(AUDIT, result);
   }


}
