// Stand-in for androidx.databinding.ViewDataBinding (AndroidX data binding runtime, not on Maven Central): base of
// generated binding classes. Keeps the root view, runs executeBindings() when bindings are pending, and maps the
// tagged views of a "post-processed" layout (root tag "layout/<name>_0", children "binding_<n>") to slots; an
// included layout (a direct child of the root tagged "layout/<include>_0") is bound through its own binding class.
// mapBindings, setRootTag, IncludedLayouts and containingBinding are public here: the app's mapper links them.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Map<View, ViewDataBinding> ROOT_BINDINGS = new WeakHashMap<>();

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    /** The binding of the layout that includes this one; rebinds are asked of it. */
    public ViewDataBinding containingBinding;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this((DataBindingComponent) bindingComponent, root, localFieldCount);
    }

    public View getRoot() {
        return mRoot;
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    /** Sets a layout variable; false for a binding without variables. */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /** Reacts to a change of an observed field; false for a binding that observes none. */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** Runs the bindings now if any are pending. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Schedules executePendingBindings on the root view's next frame. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // A view that is not attached yet runs posted work once it is attached.
        mRoot.post(mRebindRunnable);
    }

    public void setRootTag(View view) {
        ROOT_BINDINGS.put(view, this);
    }

    public void setRootTag(View[] views) {
        for (View view : views) {
            ROOT_BINDINGS.put(view, this);
        }
    }

    public void unbind() {
        ROOT_BINDINGS.remove(mRoot);
    }

    static ViewDataBinding getBinding(View v) {
        return v != null ? ROOT_BINDINGS.get(v) : null;
    }

    /**
     * Collects the bound views of a layout: the root (tag "layout/..."), views tagged "binding_&lt;n&gt;" at slot n,
     * and views whose id is listed in viewsWithIds at the mapped slot.
     */
    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        if (includes != null && root instanceof ViewGroup) {
            bindIncludes(bindingComponent, (ViewGroup) root, bindings, includes);
        }
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    /** Binds each included layout under the root, in order, to the first free slot listed for its name. */
    private static void bindIncludes(DataBindingComponent bindingComponent, ViewGroup root, Object[] bindings,
            IncludedLayouts includes) {
        String[] names = includes.layouts[0];
        if (names == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            Object tag = child.getTag();
            if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
                continue;
            }
            String name = (String) tag;
            name = name.substring("layout/".length(), name.lastIndexOf('_'));
            for (int j = 0; j < names.length; j++) {
                int index = includes.indexes[0][j];
                if (names[j].equals(name) && bindings[index] == null) {
                    bindings[index] = DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[0][j]);
                    break;
                }
            }
        }
    }

    public static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(root, bindings, viewsWithIds, true);
        }
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean mapped = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            if (bindings.length > 0 && bindings[0] == null) {
                bindings[0] = view;
            }
            mapped = true;
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            try {
                int index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
                if (index < bindings.length && bindings[index] == null) {
                    bindings[index] = view;
                }
                mapped = true;
            } catch (NumberFormatException ignored) {
            }
        }
        if (!mapped && viewsWithIds != null && view.getId() > 0) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (!isRoot && tag != null && tag.startsWith("layout/")) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    public static final class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
