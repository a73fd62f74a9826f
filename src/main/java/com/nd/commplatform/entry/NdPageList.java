package com.nd.commplatform.entry;

import java.util.List;

/** One page of a list: its items, the page asked and the total count. */
public class NdPageList<T> {
    /**
     * Holds this page's items only, while totalCount counts all pages. Example: page 2 of size 10
     * with total 25 gives 20 < 25, so a third page remains.
     */
    private List<T> list;
    private NdPagination pagination;
    private int totalCount;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public NdPagination getPagination() {
        return pagination;
    }

    public void setPagination(NdPagination pagination) {
        this.pagination = pagination;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
