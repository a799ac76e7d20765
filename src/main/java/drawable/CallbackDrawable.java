/*
 * Abstract Drawable that is also its own Drawable.Callback; subclasses supply updateDrawable.
 */
package drawable;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, WrappingDrawable
{
    public abstract void updateDrawable(Drawable drawable);
}
