/*
 * Checks that an explicit broadcast to BnRDebugReceiver produces exactly one log entry under its
 * tag, at WARN level.
 */
package com.samsung.android.wonderland.wallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BnRDebugReceiverTest {
    @Test
    public void manifestReceiverOnlyLogsAWarning() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, BnRDebugReceiver.class));
        // Robolectric posts the broadcast's delivery to the main looper, so onReceive and its
        // logging run only during this idle.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BnRDebugReceiver");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
    }
}
