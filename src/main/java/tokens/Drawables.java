/*
 * One shared transparent ColorDrawable; changing it, for instance with setAlpha, affects every
 * user.
 */
package tokens;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public abstract class Drawables {
    public static final ColorDrawable emptyDrawable = new ColorDrawable(Color.TRANSPARENT);
}
