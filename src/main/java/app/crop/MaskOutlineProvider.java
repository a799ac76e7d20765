package app.crop;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.samsung.android.wonderland.wallpaper.settings.crop.MaskImageView;

/** Outline of a MaskImageView (kind 2): its rounded mask path, so clipToOutline clips to it. */
public class MaskOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final MaskImageView view;

    public MaskOutlineProvider(int kind, MaskImageView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void getOutline(View v, Outline outline) {
        outline.setPath(MaskImageView.maskPathOf(view));
    }
}
