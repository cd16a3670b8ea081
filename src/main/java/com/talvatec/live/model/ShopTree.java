/*
 * Recursive node in which each child is itself a ShopTree, so walking the tree means recursing
 * until getChildren returns null.
 */
package com.talvatec.live.model;

import java.util.List;

/** Gson model of a region/shop node (Shop/Close); children is null on a leaf. */
public class ShopTree {
    private int id;
    private String title;
    private List<ShopTree> children;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ShopTree> getChildren() {
        return children;
    }
}
