/*
 * Builds four EdgeShadow objects at 0, 90, 180 and 270 degrees, all sharing one fill Paint and one
 * size. initShadows takes the color from a theme attribute when that attribute resolves to a
 * color; otherwise it uses one of two color resources, chosen by ViewUtils.isBooleanThemeAttrSet.
 */
package sliding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import app.ui.seekbar.ViewUtils;

import shadow.EdgeShadow;

public final class ShadowHelper {
    public final Rect bounds;
    public final Context context;
    public final Rect clipBounds;
    public EdgeShadow shadowBottom;
    public EdgeShadow shadowEnd;
    public EdgeShadow shadowStart;
    public EdgeShadow shadowTop;
    public int shadowSize;
    public final Resources resources;
    public int scrollX;
    public int scrollY;
    public int shadowOffset;

    public ShadowHelper(Context context) {
        // Placeholder until initShadows computes the real size below.
        this.shadowSize = -1;
        this.bounds = new Rect();
        this.scrollX = 0;
        this.scrollY = 0;
        this.clipBounds = new Rect();
        this.context = context;
        this.resources = this.context.getResources();
        // Called last because it reads resources and context, which must be assigned first.
        this.initShadows();
    }

    public final void initShadows() {
        Resources resources = this.resources;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so at a density of 2.0 this gives 44 pixels; the
        // int cast truncates any fraction.
        this.shadowSize = (int)TypedValue.applyDimension(1, 22.0F, resources.getDisplayMetrics());
        Context context = this.context;

        boolean attrSet = ViewUtils.isBooleanThemeAttrSet(context);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(2130969649, value, true);
        int color;
        // Types 28 to 31 are TypedValue's color int range. A resource reference wins over inline
        // data, and data of 0 falls through to the resource defaults.
        if(value.resourceId > 0 && value.type >= 28 && value.type <= 31) {
            color = resources.getColor(value.resourceId);
        } else if(value.data != 0 && value.type >= 28 && value.type <= 31) {
            color = value.data;
        } else if(!attrSet) {
            color = resources.getColor(2131101025);
        } else {
            color = resources.getColor(2131101026);
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        this.shadowBottom = new EdgeShadow(this.shadowSize, paint, 90.0F);
        this.shadowStart = new EdgeShadow(this.shadowSize, paint, 180.0F);
        this.shadowEnd = new EdgeShadow(this.shadowSize, paint, 0.0F);
        this.shadowTop = new EdgeShadow(this.shadowSize, paint, 270.0F);
        if(!attrSet) {
            this.resources.getColor(2131101025, (Resources.Theme)null);
        } else {
            this.resources.getColor(2131101026, (Resources.Theme)null);
        }

    }
}
