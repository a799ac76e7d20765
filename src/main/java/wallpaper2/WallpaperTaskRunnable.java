/*
 * Runnable that applies a boolean to one of four targets chosen by mode. Mode 0 logs and then
 * passes the boolean to the wrapper's issueOnAmbientModeChanged. Mode 1 shows the preview panel in
 * EDIT_MASK when true and EDIT_AOD when false. Mode 2 sets vertical scroll bar enablement on a
 * NestedScrollView, and any other mode does the same on a RecyclerView.
 */
package wallpaper2;

import android.util.Log;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import preview.PreviewMode;
import app.settings.panel.PreviewPanelController;

public final class WallpaperTaskRunnable implements Runnable {
    public final int mode;
    public final boolean flag;
    public final Object target;

    /**
     * Nothing checks that the target matches the mode, so a mismatch throws ClassCastException
     * only when run executes.
     */
    public WallpaperTaskRunnable(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    WallpaperEngineWrapper wrapper = (WallpaperEngineWrapper) target;
                    Log.i("WallpaperServiceWrapper",
                            "[EngineWrapper] (delayed) calling issueOnAmbientModeChanged: inAmbientMode=" + flag);
                    wrapper.issueOnAmbientModeChanged(flag);
                    return;
                }
            case 1:
                {
                    PreviewPanelController controller = (PreviewPanelController) target;
                    if (this.flag) {
                        controller.show(PreviewMode.EDIT_MASK);
                    } else {
                        controller.show(PreviewMode.EDIT_AOD);
                    }
                    return;
                }
            case 2:
                // Scroll-indicator toggle of the scroll view fork, as the plain framework call.
                ((NestedScrollView) target).setVerticalScrollBarEnabled(this.flag);
                return;
            // Any mode other than 0, 1 or 2 lands here and casts the target to RecyclerView.
            default:
                {
                    RecyclerView recyclerView = (RecyclerView) target;
                    // Scroll-indicator toggle of the list fork, as the plain framework call.
                    recyclerView.setVerticalScrollBarEnabled(flag);
                    return;
                }
        }
    }

    /**
     * This constructor takes a ViewGroup, which fits modes 2 and above since their targets are
     * views. It stores the same fields as the other constructor in a different argument order.
     */
    public WallpaperTaskRunnable(ViewGroup group, boolean flag, int mode) {
        this.mode = mode;
        this.target = group;
        this.flag = flag;
    }
}
