package com.vmware.vcan.storm.vcd.openapicollector;

import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.vcd.collector.CollectorInstance;
import com.vmware.vcloud.api.rest.client.OpenApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base collector for resources fetched through the OpenApi REST client.
 * Fetched model objects are converted into VcanResource instances and kept by their id.
 * @param <T> collected resource type. Must extend VcanResource
 * @param <C> resource type of the children. Must extend VcanResource.
 */
public abstract class OpenApiDataCollector<T extends VcanResource, C extends VcanResource> implements CollectorInstance<T> {

   /**
    * Number of items requested per page. A listing of 300 items takes 3 requests.
    */
   protected static final int PAGE_SIZE = 128;
   protected static final String EMPTY_FILTER = "";
   protected static final String EMPTY_SORT_DESC = "";
   protected static final String EMPTY_SORT_ASC = "";
   // Set to 1 as a single request is the base of the collector
   protected final CountDownLatch latch =  new CountDownLatch(1);
   /**
    * This map is never cleared, so objects fetched in earlier runs stay. It is a plain HashMap;
    * writes made before latch.countDown() are visible to readers after latch.await().
    */
   protected Map<String, T> idToObj = new HashMap<>();
   protected final Logger logger = LoggerFactory.getLogger(this.getClass());
   /**
    * This is null when T has no children.
    */
   private final OpenApiDataCollector<C, ? extends VcanResource> childDataCollector;

   // parentId -> Children
   private final Map<String, List<T>> parentToObjectsMap = new HashMap<>();

   /**
    * Constructor
    * @param childDataCollector nullable if T cannot have children
    */
   protected OpenApiDataCollector(OpenApiDataCollector<C, ? extends VcanResource> childDataCollector) {
      this.childDataCollector = childDataCollector;
   }

   /**
    * Implement this method to execute any number of REST calls.
    * Responses are transformed as needed and added to idToObj.
    * Don't clear idToObj here.
    * @param client OpenApi client, used to instantiate the OpenApi Proxies which make the REST calls.
    * @throws RuntimeException in cases of failures that prevent the collector from running
    */
   protected abstract void handleRequests(OpenApiClient client);

   /**
    * The countDown in finally means getResults never blocks forever, even if handleRequests
    * throws. The exception still reaches the caller.
    */
   public final void executeRequestsAndTransformResults(OpenApiClient client) {
      try {
         handleRequests(client);
         finalizeResults();
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      } finally {
         latch.countDown();
      }
   }

   /**
    * Entry point to collector, waits until the requests are done and returns an unmodifiable list.
    * @return List with collected model objects as VcanResource
    */
   @Override
   public final List<T> getResults() throws InterruptedException {
      latch.await();
      // Returns a copy of the values taken after the requests finish. The order follows the
      // HashMap, not the API response.
      return Collections.unmodifiableList(new ArrayList<>(idToObj.values()));
   }

   /**
    * Entry point to collector, only call it by the child collector if there is one
    * and of course, after the parent collector has completed.
    * @return unmodifiable map of parent id to collected objects
    * @throws InterruptedException if interrupted while waiting for the requests
    */
   protected final Map<String, List<T>> getParentToObjectsMap() throws InterruptedException {
      latch.await();
      // This is a read-only view of the live map, not a copy.
      return Collections.unmodifiableMap(parentToObjectsMap);
   }

   // Call this method from the collector to add the child object under its parent id
   protected final void mapParentToChild(String parentId, T child) {
      // Creates the list the first time a parent id is seen. Adding the same child twice stores it
      // twice.
      if (!parentToObjectsMap.containsKey(parentId)) {
         parentToObjectsMap.put(parentId, new ArrayList<>());
      }
      parentToObjectsMap.get(parentId).add(child);
   }

   /**
    * Accumulates child and parent. Especially useful for nested levels
    * @throws InterruptedException if interrupted while waiting for the child collector
    */
   private void finalizeResults() throws InterruptedException {
      if (childDataCollector == null) {
         return; // nothing to do
      }
      Map<String, List<C>> parentToObjectsMap = childDataCollector.getParentToObjectsMap();
      for (T vcanResource : idToObj.values()) {
         List<C> childResources = parentToObjectsMap.get(vcanResource.getInstanceId());
         if (CollectionUtils.isEmpty(childResources)) {
            continue;
         }
         for (C childResource : childResources) {
            addChildResource(vcanResource, childResource);
         }
      }
   }

   protected void addChildResource(T resource, C child) {
      // Subclasses whose resources cannot have children override this to throw.
      resource.add(child);
   }
}
