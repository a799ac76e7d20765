/*
 * Tests NotificationService as a bound listener. Binding publishes the instance through
 * getInstance, and unbinding clears it. After each posted or removed callback, the service's list
 * holds one NotificationData per active notification, with id, title, text, color, package and app
 * label. The listener is handed that list each time. The callbacks receive null, so the list comes
 * from the active notifications that the shadow holds.
 */
package com.samsung.android.wonderland.wallpaper.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private static Notification notification(Context context, String title, String text, int color) {
        return new Notification.Builder(context, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setColor(color)
                .build();
    }

    @Test
    public void theBoundListenerTracksTheActiveNotifications() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class,
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(context.getPackageName()));
        // Calling create and then bind is enough for getInstance to return this service.
        NotificationService service = controller.create().bind().get();
        assertSame(service, NotificationService.getInstance());
        List<ArrayList<NotificationData>> updates = new ArrayList<>();
        // Each update is copied into a new list, so later changes to the service's list cannot
        // alter what was recorded.
        service.setListener(notifications -> updates.add(new ArrayList<>(notifications)));

        shadowOf(service).addActiveNotification(context.getPackageName(), 7, notification(context, "Rain", "at 5 pm", 0xff2196f3));
        service.onNotificationPosted(null);
        shadowOf(service).addActiveNotification(context.getPackageName(), 8, notification(context, "Sun", "tomorrow", 0));
        service.onNotificationPosted(null);

        ArrayList<NotificationData> list = service.getNotificationList();
        assertEquals(2, list.size());
        NotificationData rain = list.get(0);
        assertEquals(7, rain.getId());
        assertEquals("Rain", rain.getTitle());
        assertEquals("at 5 pm", rain.getText());
        // The color comes back as the same int that was set on the notification.
        assertEquals(0xff2196f3, rain.getColor());
        assertEquals(context.getPackageName(), rain.getPackageName());
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), rain.getAppName());
        // The first post yields a list of one and the second a list of two, so each callback
        // reports the whole active set rather than just the change.
        assertEquals(List.of(1, 2), List.of(updates.get(0).size(), updates.get(1).size()));

        // Cancelling the first active notification, Rain, removes it from the active set; the
        // removal callback then rebuilds the list with only Sun.
        service.cancelNotification(service.getActiveNotifications()[0].getKey());
        service.onNotificationRemoved(null);
        assertEquals(1, service.getNotificationList().size());
        assertEquals("Sun", service.getNotificationList().get(0).getTitle());

        // Unbinding returns the static instance to null.
        controller.unbind();
        assertNull(NotificationService.getInstance());
    }
}
