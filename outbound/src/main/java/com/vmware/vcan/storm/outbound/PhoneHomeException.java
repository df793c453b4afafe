package com.vmware.vcan.storm.outbound;

/**
 * Exception thrown when something with phoning home goes wrong
 */
public class PhoneHomeException  extends RuntimeException {
   /**
    * Unchecked, so callers of send need not declare it; the underlying failure stays available as
    * the cause.
    */
   public PhoneHomeException(String message, Throwable cause) {
      super(message, cause);
   }
}
