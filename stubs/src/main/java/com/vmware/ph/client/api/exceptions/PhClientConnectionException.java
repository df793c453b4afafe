// Stand-in for the phone-home client library's exception for a failed upload.
package com.vmware.ph.client.api.exceptions;

public class PhClientConnectionException extends Exception {
   public PhClientConnectionException(String message, Throwable cause) {
      super(message, cause);
   }
}
