package com.nd.commplatform.entry;

/** The page asked: its index (from 1) and size. */
public class NdPagination {
    /**
     * Counts from 1, so a page starts at item (pageIndex - 1) * pageSize. Example: page 3 of size
     * 10 starts at item 20.
     */
    private int pageIndex;
    private int pageSize;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
