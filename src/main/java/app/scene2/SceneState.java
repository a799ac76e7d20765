/*
 * Holds the editable properties of one scene as observable live data, seeds each with a default at
 * construction, and wires one PanelObserver to them. The constructor fills each property, gathers
 * the observed ones into properties, creates the observer, and calls resetState. resetState clears
 * the dirty flag, attaches the observer to every listed property, and then notifies it once per
 * property. applyMask is a separate static helper that turns a bitmap's aspect ratio, two sizes,
 * and a background's anchor and margin into geometry.
 */
package app.scene2;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Size;

import app.layer2.PanelObserver;

import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty;
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene;

import editable.geometry.EditableLiveData;
import editable.geometry.Geometry2;
import editable.geometry.GeometryMapper;
import editable.geometry.TrackingLiveData;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SceneState {

    public final TrackingLiveData primaryProperty;
    public final TrackingLiveData secondaryProperty;
    public final EditableLiveData bitmapProperty;
    public final EditableLiveData metaDataProperty;
    public final EditableLiveData contentProperty;
    public final EditableLiveData maskProperty;
    public final EditableLiveData backgroundProperty;
    public final EditableLiveData overlayProperty;
    public final List properties;
    /**
     * Created with a reference to this SceneState while the constructor is still running, after
     * every property field and the list are set.
     */
    public final PanelObserver observer;
    /**
     * resetState clears this flag; nothing in this class sets it to true.
     */
    public boolean dirty;

    public SceneState(Size size) {
        TrackingLiveData trackingLiveData = new TrackingLiveData();
        trackingLiveData.setValue(Float.valueOf(0.75f));
        this.primaryProperty = trackingLiveData;
        TrackingLiveData trackingLiveData2 = new TrackingLiveData();
        trackingLiveData2.setValue(SceneProperty.DUMMY.toId());
        this.secondaryProperty = trackingLiveData2;
        this.bitmapProperty = new EditableLiveData(FloatArrayValue.defaultValue);
        // Meta data starts at wrfVersion 3 with the width and height of the given size; for
        // example, a 1080x1920 Size gives MetaDataModel(3, 1080, 1920).
        this.metaDataProperty = new EditableLiveData(new MetaDataModel(3, size.getWidth(), size.getHeight()));
        this.contentProperty = new EditableLiveData(new BitmapPair(null, null));
        // Default mask: circle type, maskEnabled 0.0, position (0.5, 0.5), radius 0.9 and
        // smoothness 0.25.
        this.maskProperty = new EditableLiveData(new MaskDataModel(TransitionScene.MASK.CIRCLE.getAsFloat(), 0.0f, 0.5f, 0.5f, 0.9f, 0.25f));
        // Background and overlay each get their own BackgroundState instance, so the two defaults
        // are separate objects.
        this.backgroundProperty = new EditableLiveData(new BackgroundState());
        this.overlayProperty = new EditableLiveData(new BackgroundState());
        // The meta data property is not observed.
        this.properties = CollectionsKt.listOf(this.primaryProperty, this.secondaryProperty, this.bitmapProperty, this.contentProperty, this.maskProperty, this.backgroundProperty, this.overlayProperty);
        this.observer = new PanelObserver(2, this);
        // Called last because it walks properties and registers observer, so both must already be
        // set.
        resetState();
    }

    public static Geometry2 applyMask(Bitmap bitmap, Size sourceSize, Size targetSize, BackgroundState backgroundState, int version) {
        // The aspect ratio is float width divided by height; for example, 1920x1080 gives about
        // 1.78. A zero-height bitmap gives Infinity or NaN here rather than an exception.
        return (Geometry2) new GeometryMapper((float) bitmap.getWidth() / bitmap.getHeight(), sourceSize, targetSize, new PointF(backgroundState.getAnchorX(), backgroundState.getAnchorY()), backgroundState.getMargin(), false).apply(version);
    }

    public final void resetState() {
        this.dirty = false;
        Iterable list = this.properties;
        // Two passes: the first attaches the observer to every listed property, and only then does
        // the second notify it for each one in list order. The observer is therefore attached
        // everywhere before the first notification arrives.
        Iterator it = list.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            PanelObserver panelObserver = this.observer;
            if (!hasNext) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    ((TrackingLiveData) it2.next()).notifyObserver(panelObserver);
                }
                return;
            }
            ((TrackingLiveData) it.next()).addObserver(panelObserver);
        }
    }
}
