/*
 * Holds the remote settings in private fields that Gson fills, and exposes them only through
 * getters with no setters, so callers cannot change a parsed instance. Some getters replace a
 * missing String with "", and getH5PagePath joins h5Url to a page name. mustBinded and hideMall
 * are Boolean objects, so an absent key stays null and can be told apart from false. The primitive
 * booleans read as false when the JSON omits them.
 */
package com.talvatec.live.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gson model of the app's remote settings (App/ApiConfig). Java, because Kotlin reads it both as
 * getX() and as .x; the boolean getters are getX() so that Kotlin reads .hideLive, .mustBinded...
 */
public class ApiConfig {
    /** Site of the H5 pages. */
    private String baseUrl;
    /** Path of the H5 pages under baseUrl, e.g. "/h5". */
    private String h5Url;
    private String homeUrl;
    private String splashUrl;
    private String userAgreement;
    private String privacyPolicy;
    private String icp;
    private String literature;
    private Boolean mustBinded;
    private Boolean hideMall;
    private boolean needLocation;
    private boolean hideMedical;
    private boolean hideLive;
    private boolean allowScreenRecording;
    private String lastVersion;
    private String updatePrompt;
    private boolean forceUpdate;

    @NotNull
    public String getBaseUrl() {
        // A missing baseUrl becomes "", so callers can join paths onto it without a null check.
        return baseUrl == null ? "" : baseUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    /** The path of an H5 page ("Checkin", "Points"...) under baseUrl: h5Url + "/" + page. */
    @NotNull
    public String getH5PagePath(@NotNull String pagePath) {
        // Leading and trailing slashes are stripped so the join never doubles them. An h5Url of
        // "/h5/" gives dir "h5", so "Points" becomes "/h5/Points", while a null or "/" h5Url gives
        // "/Points". pagePath itself is used exactly as given.
        String dir = h5Url == null ? "" : h5Url.replaceAll("^/+|/+$", "");
        return dir.isEmpty() ? "/" + pagePath : "/" + dir + "/" + pagePath;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    /** Never null: the splash preload takes it as a non-null String. */
    @NotNull
    public String getSplashUrl() {
        return splashUrl == null ? "" : splashUrl;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getIcp() {
        return icp;
    }

    public String getLiterature() {
        return literature;
    }

    @Nullable
    public Boolean getMustBinded() {
        return mustBinded;
    }

    @Nullable
    public Boolean getHideMall() {
        return hideMall;
    }

    public boolean getNeedLocation() {
        return needLocation;
    }

    public boolean getHideMedical() {
        return hideMedical;
    }

    public boolean getHideLive() {
        return hideLive;
    }

    public boolean getAllowScreenRecording() {
        return allowScreenRecording;
    }

    @Nullable
    public String getLastVersion() {
        return lastVersion;
    }

    public String getUpdatePrompt() {
        return updatePrompt;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }
}
