/*
 * Same single-field shape as ShopIntroductionData; contents may be null.
 */
package com.talvatec.live.model;

/** Gson model; contents is HTML. */
public class ShopQualificationData {
    private String contents;

    public String getContents() {
        return contents;
    }
}
