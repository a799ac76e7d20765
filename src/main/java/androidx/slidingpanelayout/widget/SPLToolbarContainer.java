/*
 * Wraps its children in a FrameLayout that can inflate a toolbar stub and keep it above every
 * other child. The constructor reads a boolean from the context theme's styled attributes and
 * inflates the layout only when that flag is false, so toolbarStub stays null when the flag is
 * set. Both onMeasure and draw then re-raise the stub whenever it exists.
 */
package androidx.slidingpanelayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ViewStubCompat;

import res.SplStyleable;

public class SPLToolbarContainer extends FrameLayout
{
    /**
     * Null unless the constructor inflated the layout, so both overrides check it before use.
     */
    public ViewStubCompat toolbarStub;

    public SPLToolbarContainer(Context context) {
        this(context, null);
    }

    public SPLToolbarContainer(final Context ctx, final AttributeSet attrs)
    {
        this(ctx, attrs, 0);
    }

    public SPLToolbarContainer(final Context ctx,
                               final AttributeSet attrs,
                               final int defStyleAttr)
    {
        super(ctx, attrs, defStyleAttr);
        final Context context = getContext();
        // This reads the context theme's values for SplStyleable.ATTRS, not the attrs passed to
        // the constructor.
        final TypedArray a = context.obtainStyledAttributes(SplStyleable.ATTRS);
        // Index 147 of that array picks the flag, defaulting to false when the theme leaves it
        // unset.
        final boolean isForceDraw = a.getBoolean(147, false);
        if (!isForceDraw) {
            final LayoutInflater inflater = LayoutInflater.from(ctx);
            final int layoutId = 2131493120;
            // Passing true attaches the inflated views to this container, so the findViewById
            // below can find the stub among its descendants.
            inflater.inflate(layoutId, this, true);
            toolbarStub = findViewById(2131296328);
        }
        // Recycled after both branches, because the flag is the only value needed from the array.
        a.recycle();
        // A ViewGroup skips its own draw pass by default, so this flag is cleared to make sure the
        // draw override below runs.
        setWillNotDraw(false);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keep the toolbar stub above the other children.
        if (toolbarStub != null) {
            toolbarStub.bringToFront();
            toolbarStub.invalidate();
        }
        // The stub is raised before measuring, so the child order is already settled when super
        // measures.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first and the stub is raised afterwards, so a reorder shows on the
        // next frame.
        super.draw(canvas);
        if (toolbarStub != null) {
            toolbarStub.bringToFront();
            toolbarStub.invalidate();
        }
    }

}
