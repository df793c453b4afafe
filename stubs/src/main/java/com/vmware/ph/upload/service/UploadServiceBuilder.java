// Stand-in for the phone-home client library's upload service builder: only its Environment.
package com.vmware.ph.upload.service;

public class UploadServiceBuilder {
   /**
    * Where uploads go; the upload URL of each is read from the system property
    * ph.upload.url.production or ph.upload.url.testing.
    */
   public enum Environment { PRODUCTION, TESTING }
}
