/*
 * Multipurpose adapter whose int id, fixed at construction, decides what the untyped value field
 * holds; each method casts value to the one type it expects, so a method works only on an instance
 * built for it. Depending on id, value is a platform ContentInfo or its builder, a DepthSortedSet
 * of layout nodes, spline segments behind an interpolator, a collapsing-toolbar or app-bar inset
 * target, a fallback image loader, a pointer-state map, a style cache, a thread pool or a class
 * for reflective creation. Most constructors set id themselves; the (int, Object) and (int,
 * boolean) forms take it from the caller. Only getItem, onApplyWindowInsets and toString branch on
 * id; every other method casts without checking.
 */
package app.input;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.ImageView;

import androidx.compose.ui.platform.AndroidComposeView;
import androidx.recyclerview.widget.t_2;

import app.appbar.AppBarBinding;
import app.capture.CaptureSessionHolder;
import app.check.Assertions;
import app.collections.LongMap;
import app.core.ColorUtils;
import app.core.InsetBounds;
import app.dradalia.DradaLiaReporter;
import app.json.InstanceCreator;
import app.json.InstanceFactories;
import app.layer.AndroidOwnerNode;
import app.layer.DepthSortedSet;
import app.layer.NodeUtil;
import app.load.LoadInfo;
import app.reflect.FieldAccess;
import app.resolve.ResolveTarget;
import app.scene.ContentInfoHelper;
import app.source.SourceElement;
import app.style.StyleHolder;
import app.theme.ColorScheme;
import app.thread.WorkerThreadFactory;
import app.ui.seekbar.Density;
import app.view.ColumnPlacement;
import app.view.ContentInfoAccess;
import app.view.ContentInfoBuilder;
import app.view.ContentInfoCompat;
import app.view.InsetsBuilderCompat;
import app.view.InsetsListener;
import app.view.ViewCompat;
import app.view.WindowInsetsCompat;
import app.wallpaper.coroutine.CubicSegment;
import app.wallpaper.coroutine.Curve;
import app.wallpaper.coroutine.DispatcherConstants;
import app.wallpaper.coroutine.Interpolator;
import app.wallpaper.coroutine.SplineDefaults;
import engine.core.ComposerHelper;
import ui.callbacks.DimenConstants;
import ui.callbacks.FocusPoint;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.SeslImmersiveScrollBehavior;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WrapperHolder implements LoadInfo, Interpolator, SourceElement, InsetsListener, AppBarBinding, ContentInfoBuilder, ContentInfoAccess, InstanceCreator {

    /* Selects what {@link #value} holds and which behaviour the methods apply. */
    public final int id;
    /**
     * Examples: id 8 holds a CubicSegment[], 9 a single CubicSegment, 11 a DradaLiaReporter, 15 a
     * DepthSortedSet, 25 a ContentInfo.
     */
    public Object value;

    /**
     * Nothing checks that id and value agree, so a mismatched pair surfaces only later as a
     * ClassCastException in whichever method casts value.
     */
    public WrapperHolder(int i, Object obj) {
        this.id = i;
        this.value = obj;
    }

    /**
     * Rewrites iArr in place, entry by entry, with ColorUtils.remapBit(i, matching entry of
     * iArr2). Nothing changes when iArr is null or the lengths differ, e.g. a 3-entry target with
     * a 4-entry source stays as it was; iArr2 is read only when iArr is non-null.
     */
    public static void remapBits(int i, int[] iArr, int[] iArr2) {
        if (iArr != null && iArr.length == iArr2.length) {
            for (int i2 = 0; i2 < iArr.length; i2++) {
                iArr[i2] = ColorUtils.remapBit(i, iArr2[i2]);
            }
        }
    }

    @Override // app.json.InstanceCreator
    public Object createInstance() {
        // value must be a Class here; any failure from the default factory is rethrown unchecked,
        // naming the type and keeping the original exception as cause.
        Class type = (Class) this.value;
        try {
            return InstanceFactories.DEFAULT.create(type);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create instance of " + type + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * With no current drawable there is nothing to fade from, so the wrapped LoadInfo handles the
     * new image and false is returned; otherwise old and new drawables cross-fade over 300 ms and
     * true is returned.
     */
    @Override // app.load.LoadInfo
    public boolean applyImageTransition(Object obj, ColorScheme colorScheme) {
        Drawable current = (Drawable) obj;
        ImageView imageView = colorScheme.imageView;
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            ((LoadInfo) this.value).applyImageTransition(current, colorScheme);
            return false;
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{drawable, current});
        // Cross-fade makes the old image fade out while the new one fades in, rather than drawing
        // the new one over the old.
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition(300);
        imageView.setImageDrawable(transitionDrawable);
        return true;
    }

    /**
     * Builds the platform ContentInfo from the wrapped builder and wraps the result in an id 25
     * holder, which is the form the ContentInfoAccess methods below expect.
     */
    @Override // app.view.ContentInfoBuilder
    public ContentInfoCompat build() {
        return new ContentInfoCompat(new WrapperHolder(((ContentInfo.Builder) this.value).build()));
    }

    @Override // app.view.ContentInfoBuilder
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.value, uri);
    }

    @Override // app.view.ContentInfoBuilder
    public void setFlags(int i) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.value, i);
    }

    /**
     * These four accessors cast value to a platform ContentInfo, as stored by the ContentInfo
     * constructor.
     */
    @Override // app.view.ContentInfoAccess
    public int getSource2() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override // app.view.ContentInfoAccess
    public ClipData getClip2() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override // app.view.ContentInfoAccess
    public int getFlags2() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override // app.view.ContentInfoAccess
    public ContentInfo unwrap() {
        return (ContentInfo) this.value;
    }

    /**
     * An unattached node is reported through Assertions.fail before the add on the wrapped
     * DepthSortedSet.
     */
    public void addNode(AndroidOwnerNode androidOwnerNode) {
        if (!androidOwnerNode.isAttached()) {
            Assertions.fail("DepthSortedSet.add called on an unattached node");
        }
        ((DepthSortedSet) this.value).add(androidOwnerNode);
    }

    /**
     * id 8 holds one segment per dimension, so i picks one, e.g. getItem(2) on a 3-entry array
     * returns the third; id 9 returns its single shared segment for any i; other ids return value
     * itself as a Curve, also ignoring i.
     */
    public Curve getItem(int i) {
        switch (this.id) {
            case 8:
                return ((CubicSegment[]) this.value)[i];
            case 9:
                return (CubicSegment) this.value;
            default:
                return (Curve) this.value;
        }
    }

    /**
     * All four Interpolator methods pass their arguments unchanged to the DradaLiaReporter stored
     * for id 11.
     */
    @Override // app.wallpaper.coroutine.Interpolator
    public DispatcherConstants interpolateX(long j, DispatcherConstants dispatcherConstants, DispatcherConstants dispatcherConstants2, DispatcherConstants dispatcherConstants3) {
        return ((DradaLiaReporter) this.value).interpolateValues(j, dispatcherConstants, dispatcherConstants2, dispatcherConstants3);
    }

    @Override // app.wallpaper.coroutine.Interpolator
    public DispatcherConstants interpolateY(long j, DispatcherConstants dispatcherConstants, DispatcherConstants dispatcherConstants2, DispatcherConstants dispatcherConstants3) {
        return ((DradaLiaReporter) this.value).interpolateVelocities(j, dispatcherConstants, dispatcherConstants2, dispatcherConstants3);
    }

    @Override // app.wallpaper.coroutine.Interpolator
    public DispatcherConstants interpolateZ(DispatcherConstants dispatcherConstants, DispatcherConstants dispatcherConstants2, DispatcherConstants dispatcherConstants3) {
        return ((DradaLiaReporter) this.value).interpolateEndVelocities(dispatcherConstants, dispatcherConstants2, dispatcherConstants3);
    }

    @Override // app.wallpaper.coroutine.Interpolator
    public long interpolateTime(DispatcherConstants dispatcherConstants, DispatcherConstants dispatcherConstants2, DispatcherConstants dispatcherConstants3) {
        return ((DradaLiaReporter) this.value).maxDuration(dispatcherConstants, dispatcherConstants2, dispatcherConstants3);
    }

    /**
     * Any id other than 17 treats value as a CollapsingToolbarLayout and returns consume() of the
     * insets; id 17 treats value as an AppBarLayout and returns the insets as received.
     */
    @Override // app.view.InsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        AppBarLayout appBarLayout;
        WindowInsetsCompat windowInsetsCompat2;
        int i = this.id;
        WindowInsetsCompat windowInsetsCompat4 = null;
        if (i != 17) {
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.value;
            WeakHashMap weakHashMap = ViewCompat.tagMap;
            // The layout stores the insets only when it fits system windows, otherwise null.
            if (collapsingToolbarLayout.getFitsSystemWindows()) {
                windowInsetsCompat4 = windowInsetsCompat;
            }
            // Layout is requested only when the stored value changes, so a repeated identical
            // dispatch does no work.
            if (!Objects.equals(collapsingToolbarLayout.L, windowInsetsCompat4)) {
                collapsingToolbarLayout.L = windowInsetsCompat4;
                collapsingToolbarLayout.requestLayout();
            }
            return windowInsetsCompat.impl.consume();
        }
        int i2 = AppBarLayout.C0;
        InsetsBuilderCompat insetsBuilderCompat = windowInsetsCompat.impl;
        // Reads one inset set under type mask 519 and another under mask 64; the log below labels
        // them sysInsets and tappableInsets.
        InsetBounds insets = insetsBuilderCompat.getInsets(519);
        InsetBounds insets2 = insetsBuilderCompat.getInsets(64);
        AppBarLayout appBarLayout2 = (AppBarLayout) this.value;
        // The block runs only when either set differs from the pair stored on the previous change,
        // and stores the new pair at its end, so an identical dispatch skips it.
        if (!insets2.equals(appBarLayout2.A0) || !insets.equals(appBarLayout2.B0)) {
            Log.d("AppBarLayout", "[onApplyWindowInsets] sysInsets : " + insets + ", tappableInsets : " + insets2);
            // The immersive scroll behavior is refreshed only when one exists and its O field is
            // non-null.
            if (AppBarLayout.a(appBarLayout2) != null) {
                SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = AppBarLayout.a(appBarLayout2);
                if (seslImmersiveScrollBehavior.O != null) {
                    seslImmersiveScrollBehavior.P();
                    seslImmersiveScrollBehavior.c0();
                    seslImmersiveScrollBehavior.O.g(seslImmersiveScrollBehavior.t());
                }
            }
            appBarLayout2.B0 = insets;
            appBarLayout2.A0 = insets2;
        }
        WeakHashMap weakHashMap2 = ViewCompat.tagMap;
        // Same rule as the toolbar branch: insets are kept only when the layout fits system
        // windows.
        if (appBarLayout2.getFitsSystemWindows()) {
            appBarLayout = appBarLayout2;
            windowInsetsCompat2 = windowInsetsCompat;
        } else {
            appBarLayout = appBarLayout2;
            windowInsetsCompat2 = null;
        }
        if (!Objects.equals(appBarLayout.r, windowInsetsCompat2)) {
            AppBarLayout appBarLayout3 = appBarLayout;
            appBarLayout3.r = windowInsetsCompat2;
            // setWillNotDraw receives false only when G is non-null and the top inset is positive,
            // so in every other case the layout skips drawing.
            appBarLayout3.setWillNotDraw(true ^ (appBarLayout3.G != null && appBarLayout3.getTopInset() > 0));
            appBarLayout3.requestLayout();
        }
        // Returned as received, unlike the toolbar branch, which returns the result of consume().
        return windowInsetsCompat;
    }

    /**
     * value maps pointer ids to the state saved on the previous call. Each item is paired with
     * that saved entry: when one exists it supplies the previous time, pressed flag and position,
     * converted through screenToLocal; when none exists the item's own time and position are used
     * and the previous pressed flag is false. E.g. an id pressed at time 10 and seen again at time
     * 20 gets previous time 10 and previous pressed true.
     */
    public TaskQueue createSnapshot(CaptureSessionHolder captureSessionHolder, AndroidComposeView androidComposeView) {
        LongMap longMap = (LongMap) this.value;
        LongMap longMap2 = new LongMap(((List) captureSessionHolder.itemHolders).size());
        int size = ((List) captureSessionHolder.itemHolders).size();
        for (int i = 0; i < size; i++) {
            SnackbarController snackbarController = (SnackbarController) ((List) captureSessionHolder.itemHolders).get(i);
            Dialogs dialogs = (Dialogs) longMap.get(snackbarController.id);
            long j = dialogs == null ? snackbarController.time : dialogs.time;
            boolean z = dialogs != null && dialogs.pressed;
            long screenToLocal_MK_Hz9U = dialogs == null ? snackbarController.position : androidComposeView.screenToLocal_MK_Hz9U(dialogs.screenPosition);
            long j2 = snackbarController.id;
            longMap2.put(j2, new DragEvent(j2, snackbarController.time, snackbarController.position, snackbarController.pressed, snackbarController.pressure, j, screenToLocal_MK_Hz9U, z, snackbarController.size, snackbarController.orientation, snackbarController.toolType, snackbarController.buttons));
            // The saved map is updated only after the event is built, so the event carries the
            // previous state; a release removes the id, so the next press starts with no history.
            boolean z2 = snackbarController.pressed;
            if (z2) {
                longMap.put(snackbarController.id, new Dialogs(snackbarController.time, snackbarController.screenPosition, z2));
            } else {
                longMap.remove(snackbarController.id);
            }
        }
        return new TaskQueue(longMap2, captureSessionHolder);
    }

    /**
     * valueA and valueB are always recomputed from their sources, but valueC and valueD only when
     * already non-null, so a cache never filled stays null.
     */
    public void resetCaches() {
        StyleHolder styleHolder = (StyleHolder) this.value;
        styleHolder.valueA = styleHolder.resolve(styleHolder.sourceA, StyleHolder.CONSTANT_K);
        styleHolder.valueB = styleHolder.resolve(styleHolder.sourceB, StyleHolder.CONSTANT_L);
        if (styleHolder.valueC != null) {
            styleHolder.valueC = styleHolder.resolve(styleHolder.sourceC, StyleHolder.CONSTANT_M);
        }
        if (styleHolder.valueD != null) {
            styleHolder.valueD = styleHolder.resolve(styleHolder.sourceD, StyleHolder.CONSTANT_N);
        }
    }

    /**
     * Same attached check as addNode; returns whatever the set's remove returns.
     */
    public boolean removeNode(AndroidOwnerNode androidOwnerNode) {
        if (!androidOwnerNode.isAttached()) {
            Assertions.fail("DepthSortedSet.remove called on an unattached node");
        }
        return ((DepthSortedSet) this.value).remove(androidOwnerNode);
    }

    @Override // app.view.ContentInfoBuilder
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.value, bundle);
    }

    /**
     * Remaps each of the four source arrays in place from its matching constant array; remapBits
     * skips a source that is null or whose length differs from its constant.
     */
    public void applyOffset(int i) {
        StyleHolder styleHolder = (StyleHolder) this.value;
        remapBits(i, styleHolder.sourceA, styleHolder.CONSTANT_G);
        remapBits(i, styleHolder.sourceB, styleHolder.CONSTANT_H);
        remapBits(i, styleHolder.sourceC, styleHolder.CONSTANT_I);
        remapBits(i, styleHolder.sourceD, styleHolder.CONSTANT_J);
    }

    /**
     * id 13 prints the target followed by the key set of the map read reflectively from its values
     * under KEYS[0]; ids 15 and 25 describe the wrapped set or ContentInfo; other ids fall back to
     * Object's default text.
     */
    @Override
    public String toString() {
        switch (this.id) {
            case 13:
                return ((ResolveTarget) this.value) + ": " + ((Map) FieldAccess.read(((ResolveTarget) this.value).values, ResolveTarget.KEYS[0])).keySet();
            case 15:
                return ((DepthSortedSet) this.value).toString();
            case 25:
                return "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Both id 27 forms wrap a ColumnPlacement; this one passes null as the view and keeps only the
     * insets controller.
     */
    public WrapperHolder(WindowInsetsController windowInsetsController) {
        this.id = 27;
        ColumnPlacement columnPlacement = new ColumnPlacement(null);
        columnPlacement.insetsController = windowInsetsController;
        this.value = columnPlacement;
    }

    /**
     * Here the view goes to the ColumnPlacement constructor and is also assigned to its view
     * field.
     */
    public WrapperHolder(View view) {
        this.id = 27;
        ColumnPlacement columnPlacement = new ColumnPlacement(view);
        columnPlacement.view = view;
        this.value = columnPlacement;
    }

    /**
     * Wraps a platform GestureDetector built with no explicit Handler.
     */
    public WrapperHolder(Context context, t_2 gestureListener) {
        this.id = 26;
        this.value = new GestureDetector(context, gestureListener, null);
    }

    /**
     * The boolean is ignored and value stays null until the caller assigns it.
     */
    public WrapperHolder(int i, boolean z) {
        this.id = i;
    }

    /**
     * id 7 gets an empty insertion-ordered set, 15 a DepthSortedSet ordered by
     * NodeUtil.COMPARATOR, 23 a state holding false, and every other id an empty LongMap, so new
     * WrapperHolder(3) holds a LongMap.
     */
    public WrapperHolder(int i) {
        this.id = i;
        switch (i) {
            case 7:
                this.value = new LinkedHashSet();
                return;
            case 15:
                this.value = new DepthSortedSet(NodeUtil.COMPARATOR);
                return;
            case 23:
                this.value = ComposerHelper.createState(Boolean.FALSE);
                return;
            default:
                this.value = new LongMap(null);
                return;
        }
    }

    /**
     * Builds the id 11 interpolator: with non-null constants it uses one segment per dimension (an
     * id 8 holder), otherwise a single shared segment (an id 9 holder), and wraps that in a
     * DradaLiaReporter.
     */
    public WrapperHolder(float f, DispatcherConstants dispatcherConstants) {
        this.id = 11;
        int i = SplineDefaults.DEFAULT_COUNT;
        this.value = new DradaLiaReporter(1, dispatcherConstants != null ? new WrapperHolder(dispatcherConstants, f) : new WrapperHolder(f));
    }

    /**
     * Pairs f with each entry of the constants to make one CubicSegment per dimension; constants
     * of size 0 give an empty array.
     */
    public WrapperHolder(DispatcherConstants dispatcherConstants, float f) {
        this.id = 8;
        int size = dispatcherConstants.size();
        this.value = new CubicSegment[size];
        for (int i = 0; i < size; i++) {
            ((CubicSegment[]) this.value)[i] = new CubicSegment(f, dispatcherConstants.getValue(i));
        }
    }

    /**
     * A single segment built from f and a fixed 0.01f, which getItem returns for every index.
     */
    public WrapperHolder(float f) {
        this.id = 9;
        this.value = new CubicSegment(f, 0.01f);
    }

    /**
     * Holds a FocusPoint built from DimenConstants.DEFAULT_SIZE and the given density.
     */
    public WrapperHolder(Density density) {
        this.id = 5;
        this.value = new FocusPoint(DimenConstants.DEFAULT_SIZE, density);
    }

    /**
     * No core threads and no thread limit; idle threads end after 60 seconds, and the
     * SynchronousQueue hands each task straight to a thread, so a new one is created whenever none
     * is idle.
     */
    public WrapperHolder(WorkerThreadFactory workerThreadFactory) {
        this.id = 4;
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), workerThreadFactory);
    }

    /**
     * Holds whatever ContentInfoHelper.create returns for the clip and int; build and the setters
     * cast it to ContentInfo.Builder.
     */
    public WrapperHolder(ClipData clipData, int i) {
        this.id = 24;
        this.value = ContentInfoHelper.create(clipData, i);
    }

    public WrapperHolder(ContentInfo contentInfo) {
        this.id = 25;
        // A null ContentInfo fails here rather than later in the accessors or toString.
        Objects.requireNonNull(contentInfo);
        this.value = contentInfo;
    }
}
