// Stand-in for the maker's paged list result of the cloudapi, written from this project's callers: only the members they use.
package com.vmware.vcloud.rest.openapi.model;

import java.util.List;

/**
 * One page of a cloudapi list: its values and the number of pages in the whole list.
 */
public class ResultPage<T> {
   private List<T> values;
   private int pageCount;

   public List<T> getValues() {
      return values;
   }

   public int getPageCount() {
      return pageCount;
   }
}
