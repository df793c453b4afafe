// Stand-in for the phone-home client library's client builder.
package com.vmware.ph.client.api.impl;

import com.vmware.ph.client.api.PhClient;
import com.vmware.ph.client.api.commondataformat.dimensions.Collector;
import com.vmware.ph.upload.service.UploadServiceBuilder;

import java.util.function.BooleanSupplier;

public class PhClientBuilder {
   private final UploadServiceBuilder.Environment environment;
   private BooleanSupplier ceipConfigProvider = () -> false;

   private PhClientBuilder(UploadServiceBuilder.Environment environment) {
      this.environment = environment;
   }

   /**
    * The collector travels in each payload's envelope, so the client does not keep it.
    */
   public static PhClientBuilder create(UploadServiceBuilder.Environment environment, Collector collector) {
      return new PhClientBuilder(environment);
   }

   /**
    * Says whether the customer takes part; uploads are refused while it answers false.
    */
   public PhClientBuilder setCeipConfigProvider(BooleanSupplier ceipConfigProvider) {
      this.ceipConfigProvider = ceipConfigProvider;
      return this;
   }

   public PhClient build() {
      return new PhClient(System.getProperty("ph.upload.url." + environment.name().toLowerCase()),
              ceipConfigProvider);
   }
}
