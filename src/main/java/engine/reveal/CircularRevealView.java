/*
 * Contract for views that draw a circular reveal: they hold a RevealInfo, build and destroy a
 * reveal cache, expose drawing and opacity, and take an overlay drawable and a scrim color.
 */
package engine.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface CircularRevealView {
    void setRevealInfo(RevealInfo info);
    RevealInfo getRevealInfo();
    void buildCircularRevealCache();
    void destroyCircularRevealCache();
    void actualDraw(android.graphics.Canvas canvas);
    boolean actualIsOpaque();
    void setCircularRevealOverlayDrawable(Drawable drawable);
    void setCircularRevealScrimColor(int color);
    int getCircularRevealScrimColor();
}
