/*
 * Plain holder for what the search form collects, filled through setters and read through getters.
 * It checks nothing, so any query, price or sort key set here is passed on unchanged.
 */
package com.tormelio.china.model;

/**
 * What the search form asks for. A price left unset is 0, which SearchApi leaves out.
 */
public class SearchForm {

    private String query;
    private float priceFrom;
    private float priceTo;
    /**
     * Both filters stay false until set, which asks for no stock or shipping condition.
     */
    private boolean inStock;
    private boolean freeShipping;
    /**
     * A catalog sort key such as "price_desc", as SearchApiTest sets it; null until set.
     */
    private String sortBy;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public float getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(float priceFrom) {
        this.priceFrom = priceFrom;
    }

    public float getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(float priceTo) {
        this.priceTo = priceTo;
    }

    public boolean isInStock() {
        return inStock;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public boolean isFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(boolean freeShipping) {
        this.freeShipping = freeShipping;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }
}
