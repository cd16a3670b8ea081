/*
 * Holds the state a live video view exposes to the rest of the library: a view type fixed at
 * construction, a live id that starts empty, a camera flag, a logger tagged LiveCoreView, and the
 * preview layout. Only the layout has a setter. It stays null until something applies one, as the
 * camera status collector does when the camera turns on outside any live.
 */
package io.trtc.tuikit.atomicxcore.api;

import app.live.callbacks.LocalPreviewLayout;

import common.Logger;

/**
 * The video view of one live: it pushes the local stream or plays a remote one, and shows the
 * layout last applied to it. Its members keep the library-internal names its callers use.
 */
public class LiveCoreView {
    private final Logger logger = new Logger("LiveCoreView");
    private final CoreViewType viewType;
    private String liveId = "";
    private boolean cameraOpened;
    private LocalPreviewLayout layout;

    public LiveCoreView(CoreViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * The $atomicxcore_release suffix is part of the Java name, so Kotlin callers need backticks,
     * and renaming any of these getters breaks them.
     */
    public Logger getLogger$atomicxcore_release() {
        return logger;
    }

    /**
     * Hex form of the identity hash, so it stays fixed for this object and ignores any equals
     * override.
     */
    public String getOid$atomicxcore_release() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    public String getLiveId$atomicxcore_release() {
        return liveId;
    }

    public boolean isCameraOpened$atomicxcore_release() {
        return cameraOpened;
    }

    public CoreViewType getViewType$atomicxcore_release() {
        return viewType;
    }

    public LocalPreviewLayout getLayout$atomicxcore_release() {
        return layout;
    }

    /**
     * Replaces the layout whole; passing null clears it.
     */
    public void setLayout$atomicxcore_release(LocalPreviewLayout layout) {
        this.layout = layout;
    }
}
