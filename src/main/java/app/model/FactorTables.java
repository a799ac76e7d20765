/*
 * Holds fixed parameter data as static literals that are built once when the class is first used,
 * and nothing here computes or changes them. factors lists 20 FactorConfig entries. Each entry
 * carries a key prefix, a number format, a progress range with a default, a multiplier and two
 * factors. Five slider tables follow, each with 19 rows of two Integers. An index that is valid in
 * one slider table is therefore valid in all of them, and row i of each table is read with the
 * same index.
 */
package app.model;

import java.text.DecimalFormat;

/**
 * The class is abstract and has only static fields, so callers reach the data through the class
 * name. Each factors entry passes its arguments in constructor order: prefix, format, min, max and
 * default progress, multiplier, min factor and max factor. For example, factor_rotation gives the
 * keys factor_rotation_min_ and factor_rotation_max_ and spans 0 to 100 with default 50, so
 * getRange returns 100. factor_amount spans 1 to 5, so getRange returns 4.
 */
public abstract class FactorTables {
    /**
     * Configurations des 20 paramètres.
     */
    public static final FactorConfig[] factors = {
            new FactorConfig("factor_alpha", new DecimalFormat("0.000"), 1, 20, 0, 0.01f, 0.002f, 1000.0f),
            new FactorConfig("factor_scale", new DecimalFormat("#"), 1, 100, 0, 15.0f, 50.0f, 1.0f),
            new FactorConfig("factor_rotation", new DecimalFormat("0.00"), 0, 100, 50, -0.05f, 0.05f, 500.0f),
            new FactorConfig("factor_move_x", new DecimalFormat("0.0"), 0, 100, 50, -2.0f, 2.0f, 5.0f),
            new FactorConfig("factor_move_y", new DecimalFormat("0.0"), 0, 100, 50, 5.0f, -5.0f, 2.5f),
            new FactorConfig("factor_create_time_delay", new DecimalFormat("#"), 1, 50, 0, 10.0f, 20.0f, 1.0f),
            new FactorConfig("factor_random_range_x", new DecimalFormat("0.00"), 0, 100, 0, 0f, 1.0f, 100.0f),
            new FactorConfig("factor_random_range_y", new DecimalFormat("0.00"), 0, 100, 0, 0f, 1.0f, 100.0f),
            new FactorConfig("factor_scale_variation", new DecimalFormat("0.00"), 0, 100, 50, 0f, 0f, 40.0f),
            new FactorConfig("factor_rotation_variation", new DecimalFormat("0.00"), 0, 100, 50, 0f, 0f, 100000.0f),
            new FactorConfig("factor_move_variation_x", new DecimalFormat("0.00"), 0, 100, 50, 0f, 0f, 500.0f),
            new FactorConfig("factor_move_variation_y", new DecimalFormat("0.00"), 0, 100, 50, 0f, 0f, 250.0f),
            new FactorConfig("factor_side_collision_amount_x", new DecimalFormat("0.00"), 0, 100, 0, 0.5f, 0.5f, 100.0f),
            new FactorConfig("factor_side_collision_amount_y", new DecimalFormat("0.00"), 0, 100, 0, 0.5f, 0.5f, 100.0f),
            new FactorConfig("factor_amount", new DecimalFormat("#"), 1, 5, 0, 1.0f, 1.0f, 1.0f),
            new FactorConfig("factor_tilt_amount_x", new DecimalFormat("0.0000"), 0, 200, 100, 0.003f, 0.003f, 10000.0f),
            new FactorConfig("factor_tilt_amount_y", new DecimalFormat("0.0000"), 0, 120, 60, 0f, 0f, 10000.0f),
            new FactorConfig("factor_tilt_image_scale_y", new DecimalFormat("0.000000"), 0, 120, 60, 0f, 0f, 6.0E6f),
            new FactorConfig("factor_tilt_world_scale_y", new DecimalFormat("0.000000"), 0, 120, 60, 0f, 0f, 6.0E6f),
            new FactorConfig("factor_crop_image_transparency", new DecimalFormat("0.000"), 1, 100, 50, 0, 0, 1.0f)
    };

    // --- Tables de paires de valeurs par index 0..18 ---
    public static final Integer[][] sliderMinValues = {
            new Integer[]{1, 1},
            new Integer[]{20, 50},
            new Integer[]{50, 50},
            new Integer[]{35, 53},
            new Integer[]{12, 0},
            new Integer[]{50, 50},
            new Integer[]{0, 100},
            new Integer[]{0, 70},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0}
    };

    /**
     * Each row holds exactly two Integers, read as [0] and [1]. No entry is null, so unboxing a
     * read into an int cannot throw. Rows 8 to 13 are 50/50 and rows 14 to 18 are 0/0, as in the
     * other four tables, so only rows 0 to 7 carry distinct values. For example, row 1 is 10/30
     * here against 20/50 in sliderMinValues.
     */
    public static final Integer[][] sliderDefaults = {
            new Integer[]{3, 1},
            new Integer[]{10, 30},
            new Integer[]{20, 80},
            new Integer[]{40, 60},
            new Integer[]{47, 30},
            new Integer[]{20, 20},
            new Integer[]{0, 100},
            new Integer[]{0, 30},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0}
    };

    /**
     * Upper values per row, read by the same index as the other tables. Row 0 is 5/1 and row 1 is
     * 22/56. Positions [0] and [1] of a row are separate values.
     */
    public static final Integer[][] sliderMaxValues = {
            new Integer[]{5, 1},
            new Integer[]{22, 56},
            new Integer[]{50, 50},
            new Integer[]{54, 63},
            new Integer[]{55, 47},
            new Integer[]{9, 9},
            new Integer[]{1, 1},
            new Integer[]{50, 100},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0}
    };

    /**
     * Zero occurs in this table at row 6 position [0] and across rows 14 to 18. Any code that
     * divides by or scales with a value from here has to handle 0.
     */
    public static final Integer[][] sliderRanges = {
            new Integer[]{11, 5},
            new Integer[]{60, 100},
            new Integer[]{35, 65},
            new Integer[]{40, 60},
            new Integer[]{70, 60},
            new Integer[]{20, 20},
            new Integer[]{0, 100},
            new Integer[]{100, 100},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0}
    };

    /**
     * Step values can be 0: row 7 position [0] and every position in rows 14 to 18 hold 0. Code
     * that steps or divides by these values must allow for that.
     */
    public static final Integer[][] sliderSteps = {
            new Integer[]{16, 1},
            new Integer[]{40, 73},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{10, 10},
            new Integer[]{1, 100},
            new Integer[]{0, 100},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{50, 50},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0},
            new Integer[]{0, 0}
    };
}
