package com.vmware.vcan.storm.outbound;

import com.vmware.ph.upload.service.UploadServiceBuilder;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring properties for VCAN. All the properties start with collector.
 * <ul>
 *    <li>id - the collector id</li>
 *    <li>environment - "prod" for production, anything else for testing</li>
 *    <li>instance - the collector instance id</li>
 *    <li>sendPayload - should VCAN actually phone home</li>
 * </ul>
 */
@Configuration
@ConfigurationProperties(prefix = "collector")
public class CollectorProperties {
   private String id;
   /**
    * Passed together with id into the Collector that PhoneHome builds at construction.
    */
   @NotNull
   private String instance;
   private String environment;
   /**
    * Defaults to false, so PhoneHome only logs the payload unless collector.sendPayload=true is
    * set.
    */
   private boolean sendPayload;

   /**
    * Bean for PhoneHome Client
    * @return UploadServiceBuilder environment based on environment (prod or otherwise testing)
    */
   @Bean
   public UploadServiceBuilder.Environment phClientEnvironment() {
      // Compared with the literal first, so a null environment is allowed; any value other than
      // exactly "prod" (e.g. "Prod") selects TESTING.
      if ("prod".equals(environment)) {
         return UploadServiceBuilder.Environment.PRODUCTION;
      } else {
         return UploadServiceBuilder.Environment.TESTING;
      }
   }

   // Getters and Setters (required by Spring)
   public String getId() {
      return id;
   }

   public String getInstance() {
      return instance;
   }

   public String getEnvironment() {
      return environment;
   }

   public boolean isSendPayload() {
      return sendPayload;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setInstance(String instance) {
      this.instance = instance;
   }

   public void setEnvironment(String environment) {
      this.environment = environment;
   }

   public void setSendPayload(boolean sendPayload) {
      this.sendPayload = sendPayload;
   }
}
