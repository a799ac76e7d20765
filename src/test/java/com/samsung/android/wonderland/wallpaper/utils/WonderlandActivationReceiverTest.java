/*
 * Checks that the activation broadcast deletes the __temp_for_service external folder together
 * with everything inside it, including nested folders, while a file placed directly in the
 * external files root survives.
 */
package com.samsung.android.wonderland.wallpaper.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WonderlandActivationReceiverTest {
    @Test
    public void activationPurgesTheTemporaryFiles() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File temp = context.getExternalFilesDir("__temp_for_service");
        File nested = new File(temp, "unzipped");
        assertTrue(nested.mkdirs());
        // Files sit at two depths, so the folder can only disappear if its contents are removed
        // recursively.
        assertTrue(new File(temp, "__temp_bnr.wlf").createNewFile());
        assertTrue(new File(nested, "wonderland.json").createNewFile());
        File kept = new File(context.getExternalFilesDir(null), "kept.wlf");
        assertTrue(kept.createNewFile());

        context.sendBroadcast(new Intent("com.samsung.android.wonderland.wallpaper.action.ACTIVATED"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(temp.exists());
        // kept lies outside the temporary folder, so this shows the purge stops at that folder.
        assertTrue(kept.exists());
    }
}
