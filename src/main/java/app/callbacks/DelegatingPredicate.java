/*
 * Wraps a LambdaFunction as a Predicate. A kind of 0 sends test through RenderWorldBase.Companion,
 * and every other kind calls the function directly.
 */
package app.callbacks;

import functions.LambdaFunction;

import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase;

import java.util.function.Predicate;

public final class DelegatingPredicate implements Predicate
{
    public final LambdaFunction function;
    public final int kind;

    public DelegatingPredicate(int kind, LambdaFunction function)
    {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final boolean test(Object object)
    {
        int kind = this.kind;
        // The cast runs for every kind, so a function that is not a UnaryAdapter throws
        // ClassCastException.
        UnaryAdapter adapter = (UnaryAdapter) this.function;

        switch(kind)
        {
            case 0:
                RenderWorldBase.Companion companion = RenderWorldBase.Companion;

                return companion.invokeObjectPredicate(adapter, object);
            default:
                // Unboxing throws on a null or non-Boolean result.
                return (boolean) adapter.invoke(object);
        }
    }
}
