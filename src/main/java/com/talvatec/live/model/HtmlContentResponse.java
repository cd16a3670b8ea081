/*
 * Single-field response; getContents returns null when the JSON lacks the key.
 */
package com.talvatec.live.model;

/** Gson model of a page served as HTML (App/PrivacyPolicy, App/UserAgreement); contents is HTML. */
public class HtmlContentResponse {
    private String contents;

    public String getContents() {
        return contents;
    }
}
