package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import app.particle.ParticleRenderer;
import app.settings.panel.LayerManager;
import app.surface.MainContainer;
import app.texture.TextureLayerData;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rules the wallpaper's layers follow: which layer each state becomes, parallax easing, particle steps. */
@RunWith(RobolectricTestRunner.class)
public class LayerRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayerManager manager = new LayerManager(context);

    private LayerState add(int mediaType, int size) {
        LayerState state = new LayerState(context, manager.layers.size());
        state.setMediaType(mediaType);
        state.setCachedBitmap(Bitmap.createBitmap(size, 2 * size, Bitmap.Config.ARGB_8888));
        state.displayWidth = 1000;
        state.setDisplayHeight(2000);
        for (int i = 0; i < FactorTables.factors.length; i++) {
            state.getXValues().set(i, FactorTables.factors[i].getMinDefault());
            state.getYValues().set(i, FactorTables.factors[i].getMaxDefault());
        }
        manager.layers.add(state);
        return state;
    }

    /** The layers of the manager's states on a 1000x2000 surface, as the GL thread builds them. */
    private LayerContainer build() {
        MainContainer main = new MainContainer(context, 0);
        main.getState().setPresetManager(manager);
        main.getState().setWidth(1000);
        main.getState().setHeight(2000);
        main.getState().getEngine().width = 1000;
        main.getState().getEngine().height = 2000;
        manager.setNeedsLoad(false);
        LayerContainer container = new LayerContainer(main.getState());
        main.setPresenter(container);
        return container;
    }

    @Test
    public void eachStateBecomesItsLayerKindInListOrder() {
        add(2, 100);
        add(3, 16);
        add(6, 100);
        add(4, 100);
        LayerContainer container = build();

        List<BaseLayer> layers = container.getLayers();
        assertEquals(4, layers.size());
        assertSame(ImageLayer.class, layers.get(0).getClass());
        assertSame(ParticleEffect.class, layers.get(1).getClass());
        assertSame(ImageLayer.class, layers.get(2).getClass());
        assertSame(BaseLayer.class, layers.get(3).getClass());
        assertSame(manager.layers.get(2), layers.get(2).getState());

        // A removal drops the layer at its index; the reload message builds them all again.
        container.onQueuedEvent(2, 1, 0);
        assertEquals(3, layers.size());
        assertSame(manager.layers.get(2), layers.get(1).getState());
        container.onQueuedEvent(0, 0, 0);
        assertEquals(4, layers.size());
        assertSame(ParticleEffect.class, layers.get(1).getClass());
    }

    @Test
    public void aParticleLayerLoadedAfterFewerLayersFindsNoActiveLayer() {
        add(2, 100);
        add(2, 100);
        add(1, 100);
        add(3, 16);
        LayerContainer container = build();
        // The type 1 layer at index 2 was the active one; the reload holds only the particles.
        manager.layers.subList(0, 3).clear();
        container.onQueuedEvent(0, 0, 0);
        assertEquals(1, container.getLayers().size());
        assertSame(ParticleEffect.class, container.getLayers().get(0).getClass());
    }

    @Test
    public void imageLayersEaseTowardTheTiltOffset() {
        LayerState state = add(2, 1000);
        state.getYValues().set(15, 0.01f);
        state.getYValues().set(16, 0f);
        ImageLayer layer = (ImageLayer) build().getLayers().get(0);
        TextureLayerData texture = (TextureLayerData) layer.getLayer();
        float base = texture.getOffsetX();

        layer.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)).setValues(new float[3]).build(), 2f, 0f);
        // Target -2 * 1000 * 0.01 = -20; each 16.67 ms frame covers a tenth of what is left.
        layer.applyFrame(16.666667f);
        assertEquals(base - 2f, texture.getOffsetX(), 0.001f);
        layer.applyFrame(16.666667f);
        assertEquals(base - 3.8f, texture.getOffsetX(), 0.001f);
        // A zero interval changes nothing.
        layer.applyFrame(0f);
        assertEquals(base - 3.8f, texture.getOffsetX(), 0.001f);
    }

    @Test
    public void particlesFadeInMoveAndLeaveTheRingOnceFadedOut() throws InterruptedException {
        add(2, 100);
        add(3, 16).setGlobalAlpha(1f);
        LayerContainer container = build();
        ParticleEffect effect = (ParticleEffect) container.getLayers().get(1);
        ParticleRenderer particles = effect.getRenderer();
        // Hidden, as while the wallpaper is not shown: no animator tick and no timed emits.
        container.stopAnimation();
        Thread.sleep(50);
        effect.onPause();
        int first = particles.end;

        // The centre of the 1000x2000 surface is the origin, y pointing up.
        effect.emitAt(600f, 900f);
        assertTrue(particles.end != first);
        float[] v = particles.vertices;
        int at = 24 * first;
        assertEquals(100f, v[at], 0f);
        assertEquals(100f, v[at + 1], 0f);

        // Fading in at 0.006 per ms; each step ages it by one.
        effect.updateParticles(100f);
        assertEquals(0.6f, v[at + 6], 0.0001f);
        assertEquals(0f, v[at + 19], 0f);
        assertEquals(1f, v[at + 18], 0f);

        // Out of the surface it fades out, and the ring drops it once its alpha is gone.
        v[at] = 600f;
        effect.updateParticles(1f);
        assertEquals(2f, v[at + 19], 0f);
        effect.updateParticles(1000f);
        assertEquals(first + 1, particles.start);
    }
}
