/*
 * Works out a dialog's maximum height from the current Configuration, as a share of the screen
 * height in dp that depends on orientation and height band.
 */
package components;

import H0.Y_2;

import W.B_2;

import W.Composer;

import W.ComposerImpl;

import android.content.res.Configuration;

public abstract class DialogDimensions {
    public static final float minHeight = 64;

    public static float dialogMaxHeight(Composer $composer) {
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        composerImpl.S(662040346);
        B_2 localConfiguration = Y_2.a;
        // Configuration.screenHeightDp is an int; widening it to float lets the bands below use
        // Float.compare and multiply by fractional factors.
        float screenHeight = ((Configuration) composerImpl.k(localConfiguration)).screenHeightDp;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; any other value, landscape or
        // undefined, takes the band table below.
        int orientation = ((Configuration) composerImpl.k(localConfiguration)).orientation;
        // Share of the screen height allowed for the dialog; stays 0 for short portrait screens.
        float factor = 0.0f;
        // Portrait passes through the first three tests: below 639 leaves 0, 639 to 664 gives
        // 0.405, 665 to 959 gives 0.39, and 960 or more reaches the inner else with 0.25; for
        // example, 800 dp portrait yields 312.
        if (orientation != 1 || Float.compare(screenHeight, (float) 639) >= 0) {
            if (orientation != 1 || Float.compare(screenHeight, (float) 665) >= 0) {
                if (orientation != 1 || Float.compare(screenHeight, (float) 960) >= 0) {
                    if (orientation != 1) {
                        // Non-portrait heights below 580 leave the factor at 0, so the result is
                        // 0; a 700 dp landscape screen falls in the 670 to 709 band and gets 0.38,
                        // about 266.
                        if (Float.compare(screenHeight, (float) 580) >= 0) {
                            if (Float.compare(screenHeight, (float) 600) < 0) {
                                factor = 0.44f;
                            } else if (Float.compare(screenHeight, (float) 640) < 0) {
                                factor = 0.42f;
                            } else if (Float.compare(screenHeight, (float) 670) < 0) {
                                factor = 0.4f;
                            } else if (Float.compare(screenHeight, (float) 710) < 0) {
                                factor = 0.38f;
                            } else if (Float.compare(screenHeight, (float) 750) < 0) {
                                factor = 0.36f;
                            } else if (Float.compare(screenHeight, (float) 800) < 0) {
                                factor = 0.34f;
                            } else if (Float.compare(screenHeight, (float) 1080) < 0) {
                                factor = 0.32f;
                            } else {
                                factor = 0.25f;
                            }
                        }
                    } else {
                        factor = 0.25f;
                    }
                } else {
                    factor = 0.39f;
                }
            } else {
                factor = 0.405f;
            }
        }
        float result = screenHeight * factor;
        composerImpl.p(false);
        return result;
    }
}
