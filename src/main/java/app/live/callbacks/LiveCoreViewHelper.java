/*
 * Calls LiveCoreView's module-internal setLayout, which has a Kotlin-mangled name, so a preview
 * layout can be applied from this package.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.LiveCoreView;

public final class LiveCoreViewHelper {

    /** The view shows the layout from now on. */
    public static void applyLayout(LiveCoreView view, LocalPreviewLayout layout) {
        view.setLayout$atomicxcore_release(layout);
    }
}
