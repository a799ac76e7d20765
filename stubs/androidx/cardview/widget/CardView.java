// Stand-in for androidx.cardview.widget.CardView (AndroidX CardView, not on Maven Central): a FrameLayout with a
// rounded, filled background that clips its children to the rounded outline and can be raised by an elevation.
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final GradientDrawable background = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setColor(Color.WHITE);
        if (attrs != null) {
            int colorRes = attrs.getAttributeResourceValue(APP_NS, "cardBackgroundColor", 0);
            if (colorRes != 0) {
                background.setColor(context.getColorStateList(colorRes));
            } else {
                background.setColor(attrs.getAttributeIntValue(APP_NS, "cardBackgroundColor", Color.WHITE));
            }
            int radiusRes = attrs.getAttributeResourceValue(APP_NS, "cardCornerRadius", 0);
            if (radiusRes != 0) {
                background.setCornerRadius(context.getResources().getDimension(radiusRes));
            }
            int elevationRes = attrs.getAttributeResourceValue(APP_NS, "cardElevation", 0);
            if (elevationRes != 0) {
                setElevation(context.getResources().getDimension(elevationRes));
            }
        }
        setBackground(background);
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        background.setCornerRadius(radius);
        invalidateOutline();
    }

    public float getRadius() {
        return background.getCornerRadius();
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setCardBackgroundColor(ColorStateList color) {
        background.setColor(color);
    }

    public ColorStateList getCardBackgroundColor() {
        return background.getColor();
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public float getCardElevation() {
        return getElevation();
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
