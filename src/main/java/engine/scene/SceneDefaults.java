/*
 * Builds four default arrays with one entry per SceneProperty, for strength, speed, amount and
 * scale, when the class loads. Every entry starts at 0.5. The CRT scene is then set to 1.0
 * strength and 0.7 for the other three, after which ScenePresets.setDefaults applies values for
 * each of the other listed scenes.
 */
package engine.scene;

import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty;

public abstract class SceneDefaults {
    /**
     * Read once, at class initialisation; every array below has exactly this length.
     */
    public static final int SCENE_COUNT = SceneProperty.Companion.size();
    public static final float[] defaultStrengths;
    public static final float[] defaultSpeeds;
    public static final float[] defaultAmounts;
    public static final float[] defaultScales;

    static {
        float[] strengths = new float[SCENE_COUNT];
        // Each array is filled separately, so changing one factor for a scene leaves the other
        // three arrays untouched.
        for (int i = 0; i < SCENE_COUNT; i++) {
            strengths[i] = 0.5f;
        }
        defaultStrengths = strengths;

        float[] speeds = new float[SCENE_COUNT];
        for (int i = 0; i < SCENE_COUNT; i++) {
            speeds[i] = 0.5f;
        }
        defaultSpeeds = speeds;

        float[] amounts = new float[SCENE_COUNT];
        for (int i = 0; i < SCENE_COUNT; i++) {
            amounts[i] = 0.5f;
        }
        defaultAmounts = amounts;

        float[] scales = new float[SCENE_COUNT];
        for (int i = 0; i < SCENE_COUNT; i++) {
            scales[i] = 0.5f;
        }
        defaultScales = scales;

        // The arrays are indexed by the scene's id, so toId must return a value from 0 to
        // SCENE_COUNT - 1, or the writes below throw.
        int crtId = SceneProperty.CRT.toId();
        defaultStrengths[crtId] = 1.0f;
        defaultSpeeds[crtId] = 0.7f;
        defaultAmounts[crtId] = 0.7f;
        defaultScales[crtId] = 0.7f;


        // Runs during class initialisation, after all four arrays have been assigned. Factors a
        // scene leaves out keep 0.5.
        presets.ScenePresets.setDefaults(SceneProperty.PIXELATE, 0.2f);
        presets.ScenePresets.setDefaults(SceneProperty.RIPPLE);
        presets.ScenePresets.setDefaults(SceneProperty.SPHERE, 1.0f, 0.5f, 0.7f);
        presets.ScenePresets.setDefaults(SceneProperty.WARP);
        presets.ScenePresets.setDefaults(SceneProperty.EDGE, 0.5f, 0.7f, 1.0f);
        presets.ScenePresets.setDefaults(SceneProperty.BLUR);
        presets.ScenePresets.setDefaults(SceneProperty.HEXAGON, 0.5f, 0.5f, 0.5f);
        presets.ScenePresets.setDefaults(SceneProperty.SLICE, 0.5f, 0.125f);
        presets.ScenePresets.setDefaults(SceneProperty.FLIP, 1.0f, 0.5f);
        presets.ScenePresets.setDefaults(SceneProperty.SLIDE, 0.0f, 0.0f, 0.0f);
        presets.ScenePresets.setDefaults(SceneProperty.FLUID, 0.5f, 0.3f);
    }
}
