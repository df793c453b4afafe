/*
 * Gathers every item of a paged list by calling the supplied page function with page numbers 1, 2,
 * 3 and so on, and joining what each call returns, in order. The function returns a page's items
 * together with the total page count.
 */
package com.vmware.vcan.storm.vcd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class OpenApiListRequestPaginator<T> {

    private final Function<Integer, Pair<List<T>, Integer>> valuesAndPagesForPageFunction;

    public OpenApiListRequestPaginator(Function<Integer, Pair<List<T>, Integer>> valuesAndPagesForPageFunction) {
        this.valuesAndPagesForPageFunction = valuesAndPagesForPageFunction;
    }

    public List<T> getAll() {
        int curPage = 1;
        List<T> values = new ArrayList<>();
        int numPages;
        // The loop runs at least once, so page 1 is always requested, even if the count is 0. The
        // count is read again after each page. With a count of 3, pages 1, 2 and 3 are fetched and
        // the loop stops.
        do {
            Pair<List<T>, Integer> valuesAndPages = valuesAndPagesForPageFunction.apply(curPage);
            values.addAll(valuesAndPages.getLeft());
            numPages = valuesAndPages.getRight();
        } while (++curPage <= numPages);

        return values;
    }
}
