package com.lannolor.android.api;

import java.io.Serializable;
import java.util.List;

/**
 * One page of products (ProductNewParser). Serializable because the search screen passes it on as
 * the "productNew" extra.
 */
public class ProductNew implements Serializable {

    /**
     * pageSise, currentPage and totalPage have setters only and cannot be read back.
     */
    private int pageSise;
    private int currentPage;
    private int totalPage;
    /**
     * The getter and setter names keep the m prefix: getmProductList and setmProductList.
     */
    private List<Product> mProductList;

    public void setPageSise(int pageSise) {
        this.pageSise = pageSise;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<Product> getmProductList() {
        return mProductList;
    }

    public void setmProductList(List<Product> mProductList) {
        this.mProductList = mProductList;
    }
}
