/*
 * Calls SystemEventReceiver.onReceive directly with hand-built intents under Robolectric and
 * checks the effect on two targets: the power-saving flag of a DepthImageLayer, and the connection
 * state of a NetworkMonitor built around a TaskQueue. Device state is set on Robolectric's
 * PowerManager and ConnectivityManager shadows before the broadcasts that should see it.
 */
package wallpaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import app.network.NetworkMonitor;
import app.tasks.ResumableTask;
import app.tasks.TaskQueue;
import com.samsung.android.view.dynamicdepthview.DepthImageLayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The handlers of the runtime-registered receiver, called as the system calls a registered receiver. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lowAndOkayBatteryUpdateTheDepthLayersPowerSaving() {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        DepthImageLayer layer = new DepthImageLayer(context, image, image);
        SystemEventReceiver receiver = new SystemEventReceiver(1, layer);

        shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        receiver.onReceive(context, new Intent(Intent.ACTION_BATTERY_LOW));
        assertTrue(ReflectionHelpers.<Boolean>getField(layer, "mPowerSave"));

        shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(false);
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        // Screen-on leaves the flag as battery-low set it, even though power-save mode is now off;
        // only battery-okay clears it.
        assertTrue(ReflectionHelpers.<Boolean>getField(layer, "mPowerSave"));
        receiver.onReceive(context, new Intent(Intent.ACTION_BATTERY_OKAY));
        assertFalse(ReflectionHelpers.<Boolean>getField(layer, "mPowerSave"));
    }

    @Test
    public void connectivityChangesKeepTheMonitorCurrent() {
        TaskQueue queue = new TaskQueue();
        NetworkMonitor monitor = new NetworkMonitor(false, new NetworkMonitor.Adapter(queue));
        SystemEventReceiver receiver = new SystemEventReceiver(3, monitor);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // Back online: the unfinished idle task is prepared, marked and started; a finished one is not.
        int[] started = new int[2];
        queue.getTasks().add(task(false, started, 0));
        queue.getTasks().add(task(true, started, 1));
        // No network has been set yet, so this change relies on the shadow's default active
        // network, which the next assertion expects to count as connected.
        receiver.onReceive(context, change);
        assertTrue(monitor.isConnected());
        assertEquals(1, started[0]);
        assertEquals(0, started[1]);

        // A null active network info makes the next change an offline one.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        receiver.onReceive(context, change);
        assertFalse(monitor.isConnected());
        assertEquals(0, queue.getPending().size());
    }

    /**
     * Fake task whose start() counts only while the state is 8. Because prepare() resets the state
     * to 0, a count of 1 shows that setState(8) ran after prepare() and before start(). Calling
     * start() before setState(8) leaves the count at 0.
     */
    private static ResumableTask task(boolean finished, int[] started, int index) {
        return new ResumableTask() {
            private int state;
            @Override public boolean isFinished() { return finished; }
            @Override public boolean isRunning() { return false; }
            @Override public int getState() { return state; }
            @Override public void setState(int value) { state = value; }
            @Override public void prepare() { state = 0; }
            @Override public void start() { if (state == 8) started[index]++; }
        };
    }
}
