package app.model;

import java.text.DecimalFormat;

/**
 * Configuration d'un paramètre : étendue des progress et facteurs associés.
 */
public final class FactorConfig {

    /** Progress min. */
    public final int minProgress;
    /** Progress max. */
    public final int maxProgress;
    /** Progress par défaut. */
    public final int defaultProgress;
    public final float multiplier;
    public final float minFactor;
    public final float maxFactor;
    /** Clé formée du préfixe suivi de "_min_". */
    public final String minKey;
    /** Clé formée du préfixe suivi de "_max_". */
    public final String maxKey;

    /**
     * Values are stored unchecked: factor_alpha gets default 0 below min 1. A null keyPrefix
     * throws NullPointerException on concat.
     */
    public FactorConfig(String keyPrefix, DecimalFormat decimalFormat, int minProgress, int maxProgress, int defaultProgress, float multiplier, float minFactor, float maxFactor) {
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
        this.defaultProgress = defaultProgress;
        this.multiplier = multiplier;
        this.minFactor = minFactor;
        this.maxFactor = maxFactor;
        // For example, "factor_alpha" gives "factor_alpha_min_" and "factor_alpha_max_".
        this.minKey = keyPrefix.concat("_min_");
        this.maxKey = keyPrefix.concat("_max_");
    }

    /** Progress min, as LayerState and LayerManager name it. */
    public int getMinValue() {
        return minProgress;
    }

    /** Progress par défaut, as LayerState names it. */
    public int getDefaultValue() {
        return defaultProgress;
    }

    /** Progress span, max - min. */
    public int getRange() {
        return maxProgress - minProgress;
    }

    /** Progress par défaut, the offset parallax values are built on. */
    public int getBaseOffset() {
        return defaultProgress;
    }

    /** Default stored under minKey. */
    public float getMinDefault() {
        return minFactor;
    }

    /** Default stored under maxKey. */
    public float getMaxDefault() {
        return maxFactor;
    }

}
