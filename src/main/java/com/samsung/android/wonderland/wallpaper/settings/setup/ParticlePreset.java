/*
 * Fixed catalog of particle presets, each pairing an id with a string resource, an icon drawable
 * and a preset file path. The nine entries are built once at class load and exposed as PRESETS.
 * equals, hashCode and toString compare and print instances by all four fields.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup;

import java.util.ArrayList;
import com.samsung.android.wonderland.wallpaper.R;

public final class ParticlePreset {
    public static final ArrayList<ParticlePreset> PRESETS;
    public final int iconDrawableId;
    public final String filePath;
    public final int id;
    public final int stringId;

    static {
        ArrayList<ParticlePreset> presets = new ArrayList<>();
        presets.add(new ParticlePreset(0, R.string.particle_preset_snow_low, R.drawable.particle_preset_snow, "preset/snow_low.wlp"));
        presets.add(new ParticlePreset(1, R.string.particle_preset_snow_mid, R.drawable.particle_preset_snow, "preset/snow_mid.wlp"));
        presets.add(new ParticlePreset(2, R.string.particle_preset_snow_high, R.drawable.particle_preset_snow, "preset/snow_high.wlp"));
        presets.add(new ParticlePreset(3, R.string.particle_preset_rain_low, R.drawable.particle_preset_rain, "preset/rain_low.wlp"));
        presets.add(new ParticlePreset(4, R.string.particle_preset_rain_mid, R.drawable.particle_preset_rain, "preset/rain_mid.wlp"));
        presets.add(new ParticlePreset(5, R.string.particle_preset_rain_high, R.drawable.particle_preset_rain, "preset/rain_high.wlp"));
        presets.add(new ParticlePreset(6, R.string.particle_preset_bouncing_balls, R.drawable.particle_preset_bouncing_balls, "preset/bouncing_balls.wlp"));
        presets.add(new ParticlePreset(7, R.string.particle_preset_bubbles, R.drawable.particle_preset_bubbles, "preset/bubbles.wlp"));
        presets.add(new ParticlePreset(8, R.string.particle_preset_spread_rectangles, R.drawable.particle_preset_spread_rectangles, "preset/spread_rectangles.wlp"));
        PRESETS = presets;
    }

    public ParticlePreset(int id, int stringId, int iconDrawableId, String filePath) {
        this.id = id;
        this.stringId = stringId;
        this.iconDrawableId = iconDrawableId;
        this.filePath = filePath;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        ParticlePreset particlePreset = obj instanceof ParticlePreset ? (ParticlePreset) obj : null;
        if (particlePreset == null || this.id != particlePreset.id || this.stringId != particlePreset.stringId || this.iconDrawableId != particlePreset.iconDrawableId || !this.filePath.equals(particlePreset.filePath)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(id) is id itself, so the result is ((id*31 + stringId)*31 +
        // iconDrawableId)*31 plus the path's hash. With id 0, the integer part is stringId*961 +
        // iconDrawableId*31.
        return this.filePath.hashCode() + ((((Integer.hashCode(this.id) * 31) + this.stringId) * 31) + this.iconDrawableId) * 31;
    }

    @Override
    public final String toString() {
        // The printed label is ParticlePresetData, not the class name.
        StringBuilder builder = new StringBuilder("ParticlePresetData(id=").append(this.id).append(", stringId=").append(this.stringId).append(", iconDrawableId=");
        builder.append(this.iconDrawableId);
        builder.append(", filePath=");
        builder.append(this.filePath);
        builder.append(")");
        return builder.toString();
    }
}
