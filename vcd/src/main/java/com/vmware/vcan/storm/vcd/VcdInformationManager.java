/*
 * Gathers data about a vCloud deployment by running many collectors at once on a shared thread
 * pool, then hands the results to a deployment. collectAndAddResults logs in one client and
 * submits each collector as a task. Each task runs on its own copy of that client, which reuses
 * the session token and retries failed requests. The method then feeds the deployment and waits on
 * every task, and it always logs the original client out. fetchCellData runs separately and reads
 * cell records through a new client.
 */
package com.vmware.vcan.storm.vcd;

import com.vmware.cxfrestclient.JaxRsClient;
import com.vmware.vcan.storm.CellData;
import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.vcd.client.config.VcdClientCreator;
import com.vmware.vcloud.api.rest.client.QueryResultFormat;
import com.vmware.vcloud.api.rest.client.VcdClient;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultCellRecordType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.ws.rs.WebApplicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VcdInformationManager {

    /**
     * Used by RetryErrorHandler: a request is retried while the reported failure count is below 3,
     * and fails once the count reaches 3.
     */
    public static final int MAX_RETRIES = 3;
    /**
     * This static cached pool is shared by every instance and every call. It creates threads as
     * needed and reuses idle ones, so the number of threads grows with the number of collectors
     * submitted at once.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();
    private static final int PAGE_SIZE = 128;
    private static final Logger logger = LoggerFactory.getLogger(VcdClientCreator.class);
    private final VcdClientCreator vcdClientCreator;

    @Autowired
    public VcdInformationManager(VcdClientCreator vcdClientCreator) {
        this.vcdClientCreator = vcdClientCreator;
    }

    /**
     * Collects and adds results to the deployment entity passed in.
     *
     * @param deployment Deployment entity to update.
     */
    public void collectAndAddResults(Deployment deployment) throws InterruptedException, ExecutionException {
        // A new request manager builds new collector objects on each call, so results never carry
        // over from one collection run to the next.
        VcdRequestManager vcdRequestManager = new VcdRequestManager();
        List<Future<?>> futures = new ArrayList<>();
        // This is the only client that logs in itself. Each clone made for a task logs in with
        // this client's session token.
        VcdClient vcdClient = vcdClientCreator.createClient();
        logger.info("Fetching VCD Deployment Data");
        try {
            vcdRequestManager.getQueryList().stream().forEach(entry -> futures.add(executorService.submit(() -> {
                // Each task gets its own cloned client, so concurrent tasks never share a client
                // object. Each clone also carries the retry handler.
                entry.executeQuery(cloneClient(vcdClient));
            })));
            vcdRequestManager.getOpenApiDataCollectorList()
                             .forEach(entry -> futures.add(executorService.submit(() -> {
                                 entry.executeRequestsAndTransformResults(
                                     cloneClient(vcdClient).getOpenApiClient());
                             })));
            vcdRequestManager.getDeploymentDataCollector().addResults(deployment);
            // A failed collector's exception comes out of its future here.
            for (Future<?> future : futures) {
                // get() blocks until the task finishes. The first task that threw makes get()
                // throw ExecutionException, and the futures after it are not waited on.
                future.get();
            }
        } finally {
            // The logout runs in finally, so it happens whether the tasks succeed or fail.
            vcdClient.logout();
        }
    }

    /**
    * Fetch all the cell-specific information required to access cell api, including IP, version, and active status
    * @return cell data from the first page of the cell query, or an empty list if there is none
    */
    public List<CellData> fetchCellData() {
        VcdClient vcdClient = vcdClientCreator.createClient();
        logger.info("Fetching VCD Cell Data");
        // Queries the "cell" record type in ID_RECORDS format, with up to 128 records on each
        // page.
        ListIterator<VcdClient.QueryListPage<QueryResultCellRecordType>> results = vcdClient.getQuery("cell", QueryResultCellRecordType.class)
                .setQueryResultFormat(QueryResultFormat.ID_RECORDS)
                .setPageSize(PAGE_SIZE)
                .execute();
        if (results.hasNext()) {
            final VcdClient.QueryListPage<QueryResultCellRecordType> page = results.next();
            return page.getPage().stream().map(d -> new CellData(d.getPrimaryIp(), d.getVersion(), d.getIsActive())).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Each call gives a new client with the same endpoint, API version and session token as the
     * source, plus a new RetryErrorHandler.
     */
    private VcdClient cloneClient(VcdClient vcdClient) {
        VcdClient clonedClient = vcdClientCreator.cloneClient(vcdClient);
        clonedClient.setErrorHandler(new RetryErrorHandler(MAX_RETRIES));
        return clonedClient;
    }

    private static final class RetryErrorHandler implements JaxRsClient.ErrorHandler {

        final int maxRetries;

        RetryErrorHandler(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        /**
         * The decision depends only on the failure count. The URI, the client and the exception
         * are ignored, so every HTTP error is retried in the same way.
         */
        public JaxRsClient.ErrorHandler.Disposition handleError(JaxRsClient client, URI ref, WebApplicationException e, int failureCount) {
            return (failureCount < this.maxRetries) ? JaxRsClient.ErrorHandler.Disposition.RETRY : JaxRsClient.ErrorHandler.Disposition.FAIL;
        }
    }
}
