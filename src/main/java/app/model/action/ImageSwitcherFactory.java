/*
 * Supplies the child views an ImageSwitcher swaps between. Each makeView call builds a fresh
 * ImageView in the switcher's context that fills its parent (-1 is MATCH_PARENT) and centre-crops
 * its image, so every child looks alike.
 */
package app.model.action;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public final class ImageSwitcherFactory implements ViewSwitcher.ViewFactory {

    public final ImageSwitcher switcher;

    public ImageSwitcherFactory(ImageSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public final View makeView() {
        ImageView imageView = new ImageView(switcher.getContext());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
