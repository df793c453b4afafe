/*
 * Runs one paged vCloud Director query, turns each record into a model resource, and publishes the
 * list to any thread waiting in getResults. A one-shot latch separates the thread calling
 * executeQuery from consumers. It is released in a finally block, so waiters wake even when the
 * query fails. Collectors can be chained: a parent's executeQuery waits for its child's
 * parent-to-object map, then passes each matching child to addChildResource. The child must
 * therefore also be executed for the parent to finish.
 */
package com.vmware.vcan.storm.vcd.collector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcloud.api.rest.client.QueryResultFormat;
import com.vmware.vcloud.api.rest.client.VcdClient;
import com.vmware.vcloud.api.rest.schema_v1_5.QueryResultRecordType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.collections4.CollectionUtils;

public abstract class DataCollector<R extends QueryResultRecordType, T extends VcanResource> implements CollectorInstance<T> {

    /**
     * Records per requested page; forEachRemaining still walks every page, so this limits only
     * page size, not the total collected.
     */
    private final static int PAGE_SIZE = 128;
    private final List<T> response = new ArrayList<>();
    private final Map<String, List<VcanResource>> parentToObjectsMap = new HashMap<>();
    /**
     * Count of one, released once by executeQuery, after which getResults and
     * getParentToObjectsMap stop blocking.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    /**
     * Collector whose records are attached as children to the records of this collector.
     */
    private final DataCollector<? extends QueryResultRecordType, ? extends VcanResource> childDataCollector;

    protected DataCollector(DataCollector childDataCollector) {
        this.childDataCollector = childDataCollector;
    }

    public final void executeQuery(VcdClient vcdClient) {
        try {
            final ListIterator<VcdClient.QueryListPage<R>> results = vcdClient.getQuery(getQueryName(), getQueryResponseClass())
                    .setQueryResultFormat(QueryResultFormat.ID_RECORDS)
                    .setPageSize(PAGE_SIZE).execute();
            // transform runs once per record and may also fill parentToObjectsMap through
            // mapParentToChild, so both structures are complete before the latch opens.
            results.forEachRemaining(page -> page.getPage().stream().forEach(record -> response.add(transform(record))));
            // Runs before the latch is released, so callers of getResults already see children
            // attached to their parents.
            finalizeResults();
        } catch (InterruptedException e) {
            // An interrupt while waiting on the child map is rethrown unchecked; the finally block
            // still opens the latch, leaving waiters with whatever records were already added.
            throw new RuntimeException(e);
        } finally {
            latch.countDown(); // release the latch for main waiting thread
        }
    }

    public final List<T> getResults() throws InterruptedException {
        latch.await();
        return Collections.unmodifiableList(response);
    }

    /**
     * Called on the child by a parent collector; it blocks until this collector's executeQuery has
     * finished, so a child that is never executed stalls its parent indefinitely.
     */
    protected final Map<String, List<VcanResource>> getParentToObjectsMap() throws InterruptedException {
        latch.await();
        return Collections.unmodifiableMap(parentToObjectsMap);
    }

    /**
     * Returns string representation of query.
     *
     * @return query name
     */
    protected abstract String getQueryName();

    protected abstract Class<R> getQueryResponseClass();

    protected abstract T transform(R record);

    /**
     * Called for data collector types which have children records.<br></br>
     * Stores the parent-id to object mappings. Use this map in child data collector to associate
     * child object to their parents.
     *
     * @param parentId
     * @param vm
     */

    protected final void mapParentToChild(final String parentId, T vm) {
        // Groups resources by parent id and appends them in record order; e.g. two hosts whose
        // parent key is "vc-1" yield {"vc-1": [host1, host2]}.
        if (!parentToObjectsMap.containsKey(parentId)) {
            parentToObjectsMap.put(parentId, new ArrayList<VcanResource>());
        }
        parentToObjectsMap.get(parentId).add(vm);
    }

    private void finalizeResults() throws InterruptedException {
        if (childDataCollector == null) {
            return;
        }
        final Map<String, List<VcanResource>> parentToObjectsMap = childDataCollector.getParentToObjectsMap();
        for (T vcanResource : response) {
            // The lookup key is the parent's instance id; a parent with no entry or an empty list
            // is skipped and never reaches addChildResource.
            final List<VcanResource> childResources = parentToObjectsMap.get(vcanResource.getInstanceId());
            if (CollectionUtils.isEmpty(childResources)) {
                continue;
            }
            for (VcanResource childResource : childResources) {
                addChildResource(vcanResource, childResource);
            }
        }
    }

    /**
     * Invoked only when a child collector is set; subclasses built with a null child may throw
     * here because the call is never reached.
     */
    protected abstract void addChildResource(T resource, VcanResource child);
}
