// Stand-in for the phone-home client library's client: serializes a payload as Turtle and POSTs it.
package com.vmware.ph.client.api;

import com.vmware.ph.client.api.commondataformat.Payload;
import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat.serialization.PayloadSerializer;
import com.vmware.ph.client.api.commondataformat.serialization.rdf.CdfSequenceSerializerFactory;
import com.vmware.ph.client.api.exceptions.PhClientConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

public class PhClient {
   private final String uploadUrl;
   private final BooleanSupplier ceipConfigProvider;

   public PhClient(String uploadUrl, BooleanSupplier ceipConfigProvider) {
      this.uploadUrl = uploadUrl;
      this.ceipConfigProvider = ceipConfigProvider;
   }

   /**
    * Uploads on a new thread; the Future fails when CEIP is off, on an error status or when
    * nothing answers.
    */
   public Future<Void> sendPayload(Payload payload, PayloadEnvelope envelope, String uploadId) {
      FutureTask<Void> task = new FutureTask<>(() -> {
         upload(payload, envelope, uploadId);
         return null;
      });
      new Thread(task).start();
      return task;
   }

   private void upload(Payload payload, PayloadEnvelope envelope, String uploadId)
      throws PhClientConnectionException {
      if (!ceipConfigProvider.getAsBoolean()) {
         throw new IllegalStateException("CEIP is not enabled, payload not sent");
      }
      try {
         ByteArrayOutputStream body = new ByteArrayOutputStream();
         new PayloadSerializer().serialize(payload, envelope, CdfSequenceSerializerFactory.createSerializer(body));
         HttpURLConnection connection = (HttpURLConnection) new URL(
                 uploadUrl + "?uploadId=" + URLEncoder.encode(uploadId, StandardCharsets.UTF_8)).openConnection();
         connection.setRequestMethod("POST");
         connection.setRequestProperty("Content-Type", "text/turtle");
         connection.setDoOutput(true);
         try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
         }
         int status = connection.getResponseCode();
         connection.disconnect();
         if (status >= 300) {
            throw new IOException("upload answered " + status);
         }
      } catch (IOException e) {
         throw new PhClientConnectionException("upload to " + uploadUrl + " failed", e);
      }
   }
}
