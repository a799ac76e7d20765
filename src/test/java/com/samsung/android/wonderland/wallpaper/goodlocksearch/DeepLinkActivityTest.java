/*
 * Tests how DeepLinkActivity answers a search intent whose intent_data extra holds a link. A
 * picker link starts the matching picker activity as a launcher-category new task, and the
 * activity then finishes. An intent with another action shows a toast and finishes without
 * starting anything. An unknown or missing picker shows the same toast but leaves the activity
 * open.
 */
package com.samsung.android.wonderland.wallpaper.goodlocksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    private static ActivityController<DeepLinkActivity> open(String link) {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is aimed at this app's package. setup() takes the activity through its
        // lifecycle to resumed before any assertion reads what it started.
        Intent search = new Intent("com.samsung.android.goodlock.SEARCH").setPackage(context.getPackageName())
                .putExtra("intent_data", link);
        return Robolectric.buildActivity(DeepLinkActivity.class, search).setup();
    }

    private static void assertOpens(String link, String picker) {
        DeepLinkActivity activity = open(link).get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.wonderland.wallpaper.settings.picker." + picker, started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The whole flag value is compared, so NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPickerLinkOpensItsPicker() {
        assertOpens("wonderland://picker/original", "PickerActivity");
        assertOpens("wonderland://picker/reloaded", "PickerReloadedActivity");
    }

    @Test
    public void anotherActionToastsAndCloses() {
        // The link itself is valid, so only the ACTION_VIEW action makes the activity refuse it.
        Intent other = new Intent(Intent.ACTION_VIEW).putExtra("intent_data", "wonderland://picker/original");
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, other).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Something wrong...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownOrMissingPickerOnlyToasts() {
        // Covers three cases: a picker name that matches nothing, a link with no picker segment,
        // and no extra at all. The toast shadow is reset on each pass, so each check sees only
        // that pass's toast.
        for (String link : new String[] {"wonderland://picker/unknown", "wonderland://picker", null}) {
            ShadowToast.reset();
            DeepLinkActivity activity = open(link).get();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Something wrong...", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }
}
