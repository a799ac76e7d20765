package com.samsung.android.wonderland.wallpaper.settings.setup;

import java.util.ArrayList;

/**
 * One particle preset: id, label string resource, icon drawable resource and the asset path of its
 * .wlp file.
 */
public final class ParticlePreset {
    public static final ArrayList<ParticlePreset> PRESETS;
    public final int iconDrawableId;
    public final String filePath;
    public final int id;
    public final int stringId;

    static {
        // Ids run 0 to 8 in list order, so list index equals id. Low, mid and high entries of one
        // family share an icon.
        ArrayList<ParticlePreset> arrayList = new ArrayList<>();
        arrayList.add(new ParticlePreset(0, 2131886716, 2131231451, "preset/snow_low.wlp"));
        arrayList.add(new ParticlePreset(1, 2131886717, 2131231451, "preset/snow_mid.wlp"));
        arrayList.add(new ParticlePreset(2, 2131886715, 2131231451, "preset/snow_high.wlp"));
        arrayList.add(new ParticlePreset(3, 2131886712, 2131231450, "preset/rain_low.wlp"));
        arrayList.add(new ParticlePreset(4, 2131886713, 2131231450, "preset/rain_mid.wlp"));
        arrayList.add(new ParticlePreset(5, 2131886711, 2131231450, "preset/rain_high.wlp"));
        arrayList.add(new ParticlePreset(6, 2131886708, 2131231447, "preset/bouncing_balls.wlp"));
        arrayList.add(new ParticlePreset(7, 2131886709, 2131231449, "preset/bubbles.wlp"));
        arrayList.add(new ParticlePreset(8, 2131886714, 2131231453, "preset/spread_rectangles.wlp"));
        PRESETS = arrayList;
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
        // Combines all four fields that equals compares, so equal presets get equal hashes.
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
