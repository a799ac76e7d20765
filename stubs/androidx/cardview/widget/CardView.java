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
    private final GradientDrawable background = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only resource references are read for radius and elevation, so literal values are skipped,
     * and the defaults are white, square and flat; AndroidX CardView also reads literal values and
     * defaults to a 2dp radius, a 2dp elevation and a theme-based color.
     */
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setColor(Color.WHITE);
        if (attrs != null) {
            // Attributes are matched by local name, whatever namespace URI they were compiled with.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                int res = attrs.getAttributeResourceValue(i, 0);
                if ("cardBackgroundColor".equals(name)) {
                    if (res != 0) {
                        background.setColor(context.getColorStateList(res));
                    } else {
                        background.setColor(attrs.getAttributeIntValue(i, Color.WHITE));
                    }
                } else if ("cardCornerRadius".equals(name) && res != 0) {
                    background.setCornerRadius(context.getResources().getDimension(res));
                } else if ("cardElevation".equals(name) && res != 0) {
                    setElevation(context.getResources().getDimension(res));
                }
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
