/*
 * Mirrors the device's active status-bar notifications as a list of NotificationData and pushes
 * that list to an optional listener. Each posted or removed notification triggers
 * updateNotificationList, which rebuilds the whole list from getActiveNotifications through
 * createNotiData rather than patching it. While the service is bound, the static instance points
 * to it, so other code can reach it through getInstance or the Companion. It is null before
 * binding and after unbinding. getNotificationList hands out copies, while the listener callback
 * receives the service's own list.
 */
package com.samsung.android.wonderland.wallpaper.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.shared.core.base.common.util.ImageUtil;
import app.shared.core.base.common.util.LogUtil;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class NotificationService extends NotificationListenerService {
    public static final Companion Companion = new Companion(null);
    /**
     * Set in onBind and cleared in onUnbind, so callers of getInstance must handle null.
     */
    private static NotificationService instance;
    private NotificationListener listener;
    /**
     * Cleared and refilled on every update and passed as-is to the listener, so anyone holding
     * this reference sees it change on the next update.
     */
    private ArrayList<NotificationData> notifications = new ArrayList<>();
    private ArrayList<NotificationData> updatedNotifications = new ArrayList<>();

    public static final NotificationService getInstance() {
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final NotificationService getInstance() {
            return NotificationService.getInstance();
        }
    }

    /**
     * Builds one NotificationData from a status-bar entry. When the notification or its extras are
     * missing, title, text and subText stay null and color falls back to 0.
     */
    private final NotificationData createNotiData(StatusBarNotification sbn) {
        CharSequence appName;
        Notification notification = sbn.getNotification();
        Bundle extras = notification != null ? notification.extras : null;
        Icon smallIcon = sbn.getNotification() != null ? sbn.getNotification().getSmallIcon() : null;
        NotificationData notificationData = new NotificationData();
        notificationData.setId(sbn.getId());
        notificationData.setPackageName(sbn.getPackageName());
        String title = null;
        notificationData.setAppName(extras != null ? extras.getString("android.substName") : null);
        // fall back to the application label when no substitute name is given
        if (notificationData.getAppName() == null || ((appName = notificationData.getAppName()) != null && appName.length() == 0)) {
            ApplicationInfo applicationInfo = null;
            // A package that can no longer be resolved is only logged, which leaves the app name
            // null or empty.
            try {
                Context context = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
                applicationInfo = context.getPackageManager().getApplicationInfo(sbn.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error("NotificationService:NotificationListenerService", "createNotiData() : Application Info is NULL");
            }
            if (applicationInfo != null) {
                Context applicationContext = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                PackageManager packageManager = applicationContext.getPackageManager();
                notificationData.setAppName(packageManager.getApplicationLabel(applicationInfo).toString());
            }
        }
        // The small icon is loaded with this service as context. A missing icon passes null to
        // convertDrawable.
        notificationData.setIcon(ImageUtil.INSTANCE.convertDrawable(smallIcon != null ? smallIcon.loadDrawable(this) : null));
        notificationData.setColor(notification != null ? notification.color : 0);
        if (extras != null) {
            title = extras.getString("android.title");
        }
        notificationData.setTitle(title);
        notificationData.setText(extras != null ? extras.getString("android.text") : null);
        notificationData.setSubText(extras != null ? extras.getString("android.subText") : null);
        return notificationData;
    }

    /**
     * Removes the first entry whose id equals the notification's id. Only the id is compared, so
     * an equal id from another package also matches.
     */
    private final void removeNotiDataToUpdatedList(StatusBarNotification statusBarNotification) {
        if (statusBarNotification == null) {
            LogUtil.error("NotificationService:NotificationListenerService", "removeNotiDataToUpdatedList() : StatusBarNotification is NULL");
            return;
        }
        Iterator<NotificationData> it = this.updatedNotifications.iterator();
        while (true) {
            if (it.hasNext()) {
                NotificationData notificationData = it.next();
                if (notificationData.getId() == statusBarNotification.getId()) {
                    // The break right after this removal is required: removing through the list
                    // while iterating would make the next it.next() throw
                    // ConcurrentModificationException.
                    this.updatedNotifications.remove(notificationData);
                    LogUtil.debug("NotificationService:NotificationListenerService", "removeNotiDataToUpdatedList() : Removed " + notificationData.getTitle());
                    break;
                }
            } else {
                break;
            }
        }
    }

    private final void updateNotificationList() {
        LogUtil.info("NotificationService:NotificationListenerService", "updateNotificaitonList()");
        this.notifications.clear();
        StatusBarNotification[] activeNotifications = getActiveNotifications();
        // A null result from getActiveNotifications is treated as empty and null entries are
        // skipped, so the list may end up empty but never holds nulls.
        for (StatusBarNotification statusBarNotification : activeNotifications != null ? activeNotifications : new StatusBarNotification[0]) {
            if (statusBarNotification != null) {
                this.notifications.add(createNotiData(statusBarNotification));
            }
        }
        // Notifies only after the rebuild is complete. With no listener set, the list is only kept
        // for getNotificationList.
        NotificationListener notificationListener = this.listener;
        if (notificationListener != null) {
            notificationListener.onNotificationsUpdated(this.notifications);
        }
    }

    public final void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new ArrayList holding the same NotificationData objects. Callers may add or remove
     * items without touching the internal list, but edits to the items themselves are shared.
     */
    public final ArrayList<NotificationData> getNotificationList() {
        Iterable<NotificationData> iterable = this.notifications;
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (NotificationData data : iterable) {
            arrayList.add(data);
        }
        return new ArrayList(arrayList);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.info("NotificationService:NotificationListenerService", "Bind");
        // Publishes this instance for getInstance once the system binds to the listener.
        instance = this;
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("NotificationService:NotificationListenerService", "onCreate()");
        // Fills the list once at creation, without waiting for a post or removal callback.
        updateNotificationList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("NotificationService:NotificationListenerService", "onDestroy()");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        LogUtil.info("NotificationService:NotificationListenerService", "onNotificationPosted() : " + statusBarNotification);
        updateNotificationList();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
        LogUtil.info("NotificationService:NotificationListenerService", "onNotificationRemoved() : " + statusBarNotification);
        // The stale entry is dropped from updatedNotifications before the full list is rebuilt.
        removeNotiDataToUpdatedList(statusBarNotification);
        updateNotificationList();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.info("NotificationService:NotificationListenerService", "Unind");
        // Clears the static reference so getInstance returns null after unbinding.
        instance = null;
        return super.onUnbind(intent);
    }
}
