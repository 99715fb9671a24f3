/*
 * Holds one product from the search response. Gson fills the annotated fields by reflection from
 * the JSON keys named in @SerializedName, and the class exposes them through getters. Only
 * bookmark and the two translation fields have setters, so they are the only values code can
 * change after parsing.
 */
package com.tormelio.china.api.model;

import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("name_highlight")
    private String nameHighlight;

    /**
     * A missing price stays 0, which ProductsAdapter shows as the contact-price text.
     */
    @SerializedName("price")
    private float price;

    @SerializedName("short_url")
    private String shortUrl;

    @SerializedName("logo_url")
    private String logoUrl;

    @SerializedName("in_stock")
    private boolean inStock;

    @SerializedName("shipping")
    private String shipping;

    @SerializedName("shop")
    private String shop;

    @SerializedName("currency")
    private String currency;

    @SerializedName("bookmark")
    private boolean bookmark;

    @SerializedName("parser")
    private String parser;

    /**
     * Without an annotation, Gson matches these two fields by their Java names, so they are filled
     * only if the JSON has the keys isTrans or transName.
     */
    private boolean isTrans;

    private String transName;

    public boolean isTrans() {
        return isTrans;
    }

    public void setTrans(boolean isTrans) {
        this.isTrans = isTrans;
    }

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean isInStock() {
        return inStock;
    }

    public String getShipping() {
        return shipping;
    }

    public String getShop() {
        return shop;
    }

    public String getNameHighlight() {
        return nameHighlight;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public String getParser() {
        return parser;
    }

}
