/*
 * Single-field response; contents is null when the JSON lacks the key.
 */
package com.talvatec.live.model;

/** Gson model; contents is HTML. */
public class ShopIntroductionData {
    private String contents;

    public String getContents() {
        return contents;
    }
}
