/*
 * Predicate over Node3D objects whose kind, fixed at construction, picks the static check that
 * test returns: 0 goes to RenderWorldBase, 1 goes to Scene, and any other value goes to
 * KotEsSurfaceView.
 */
package app.callbacks;

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D;
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase;
import com.samsung.android.wonderland.wallpaper.kotes.core.Scene;
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue.KotEsSurfaceView;

import java.util.function.Predicate;

public final class NodeFilter implements Predicate
{
    public final int kind;

    public NodeFilter(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object node)
    {
        int kind = this.kind;
        // The cast comes before the switch, so a non-Node3D argument throws ClassCastException
        // whatever the kind.
        Node3D n = (Node3D) node;
        switch(kind)
        {
            case 0:
                return RenderWorldBase.preloadNodeRenderers(n);
            case 1:
                return Scene.isMatchingNode(n);
            default:
                return KotEsSurfaceView.destroyRenderers(n);
        }
    }
}
