/*
 * Robolectric tests for LaboratoryActivity. When the hinge-angle sensor feature is declared, the
 * dynamic-animation switch stores its state in the FEATURE scheme and shows its description. When
 * the feature is not declared, the activity shows no switch at all.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.view.View
import android.widget.Switch
import android.widget.TextView
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme
import com.samsung.android.wonderland.wallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaboratoryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun dynamicAnimationSwitchIsStoredAndShown() {
        shadowOf(app.packageManager).setSystemFeature("android.hardware.sensor.hinge_angle", true)
        // Starting from false means one click must store true.
        PreferencesHelper.putBooleanInScheme(app, WallpaperScheme.FEATURE, "dynamic_animation", false)
        val activity = Robolectric.buildActivity(LaboratoryActivity::class.java).setup().get()
        val description = activity.findViewById<TextView>(R.id.feature_description)
        // The description stays invisible while the feature is off, and appears once it is on.
        assertEquals(View.INVISIBLE, description.visibility)

        activity.findViewById<Switch>(R.id.feature_switch).performClick()
        assertTrue(PreferencesHelper.getBooleanInScheme(app, WallpaperScheme.FEATURE, "dynamic_animation", false))
        assertEquals(View.VISIBLE, description.visibility)
    }

    @Test
    fun listsNoFeatureWithoutAHingeSensor() {
        val activity = Robolectric.buildActivity(LaboratoryActivity::class.java).setup().get()
        // Without the hinge-angle feature declared, findViewById finds no switch.
        assertNull(activity.findViewById(R.id.feature_switch))
    }
}
