package com.tormelio.china.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @SerializedName("products")
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    /**
     * An answer without a product list, such as the catalog's error answer, is invalid.
     */
    public boolean isValid() {
        return products != null;
    }
}
