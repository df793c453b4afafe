/*
 * Exposes a collector's results of type T, possibly waiting until collection completes.
 */
package com.vmware.vcan.storm.vcd.collector;

import java.util.List;

public interface CollectorInstance<T> {
    List<T> getResults() throws InterruptedException;
}
