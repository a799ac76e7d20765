// Stand-in for androidx.appcompat.graphics.drawable.SeslRecoilDrawable (AndroidX AppCompat, vendor
// fork): the press "recoil" background, a layer drawable whose mask layer (android.R.id.mask) or
// whole content is tinted with the recoil colour while pressed.
package androidx.appcompat.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class SeslRecoilDrawable extends LayerDrawable {
    private int mRecoilColor;

    public SeslRecoilDrawable(int recoilColor, Drawable[] layers) {
        super(layers);
        mRecoilColor = recoilColor;
    }

    public SeslRecoilDrawable(int recoilColor) {
        this(recoilColor, new Drawable[0]);
    }

    /** The recoil (press) colour. */
    public int getRecoilColor() {
        return mRecoilColor;
    }

    public void setRecoilColor(int color) {
        mRecoilColor = color;
        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        super.onStateChange(state);
        boolean pressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) pressed = true;
        }
        Drawable mask = findDrawableByLayerId(android.R.id.mask);
        Drawable target = mask != null ? mask : this;
        if (pressed) {
            if (target == this) setTintList(android.content.res.ColorStateList.valueOf(mRecoilColor));
            else target.setTint(mRecoilColor);
        } else {
            if (target == this) setTintList(null);
            else target.setTintList(null);
        }
        return true;
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
