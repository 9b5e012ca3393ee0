/*
 * Plain holder for a product id, name, price text and sort key.
 */
package com.nortatix.fcmagdeburg.model;

public class ModelIabItem {
    public String productid;
    public String name;
    public String preis;
    public long   sort;
}
