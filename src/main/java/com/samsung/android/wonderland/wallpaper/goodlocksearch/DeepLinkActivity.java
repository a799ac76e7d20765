/*
 * Activity that receives a search intent, reads a link string from its extras and opens one of two
 * picker activities in the wallpaper package by explicit component. onCreate sets the layout, runs
 * handleIntent on the launching intent, then wires a button that calls SearchContract.launch.
 * handleIntent picks the class name, and launchActivity starts it in a new task, closing this
 * activity only when the start succeeds.
 */
package com.samsung.android.wonderland.wallpaper.goodlocksearch;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.wonderland.wallpaper.R;
import com.samsung.android.wonderland.wallpaper.util.ActivityHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DeepLinkActivity extends AppCompatActivity {
    /**
     * On ActivityNotFoundException the toast is shown and finish is skipped, so the activity stays
     * on screen.
     */
    private final void launchActivity(String packageName, String className) {
        ComponentName componentName = new ComponentName(packageName, className);
        Intent intent = new Intent();
        // Needed to start into a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(componentName);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Activity Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the search action is accepted; a null intent or any other action toasts and closes. The
     * "intent_data" URI must have host "picker" and first segment "original" or "reloaded". A
     * missing link, or a missing or unknown segment, toasts but leaves the activity open, and
     * another host does nothing.
     */
    private final void handleIntent(Intent intent) {
        if (intent == null || !Intrinsics.areEqual(intent.getAction(), "com.samsung.android.goodlock.SEARCH")) {
            Toast.makeText(this, "Something wrong...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String data = intent.getStringExtra("intent_data");
        if (data == null) {
            Toast.makeText(this, "Something wrong...", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(data);
        String host = uri.getHost();
        if (Intrinsics.areEqual(host, "picker")) {
            String segment = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
            String className;
            if (Intrinsics.areEqual(segment, "original")) {
                className = "com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivity";
            } else if (Intrinsics.areEqual(segment, "reloaded")) {
                className = "com.samsung.android.wonderland.wallpaper.settings.picker.PickerReloadedActivity";
            } else {
                Toast.makeText(this, "Something wrong...", Toast.LENGTH_SHORT).show();
                return;
            }
            launchActivity("com.samsung.android.wonderland.wallpaper", className);
        }
    }

    /**
     * Called from the button's click lambda with the activity passed in explicitly; the view
     * argument is ignored.
     */
    private static final void onButtonClick(DeepLinkActivity deepLinkActivity, View view) {
        Intrinsics.checkNotNullParameter(deepLinkActivity, "this$0");
        SearchContract.launch(deepLinkActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.prepare(this, this);
        setContentView(R.layout.activity_deeplink);
        // A finish() inside handleIntent only schedules the close, so onCreate still goes on to
        // attach the button listener.
        handleIntent(getIntent());
        ((Button) findViewById(R.id.button1)).setOnClickListener(view -> onButtonClick(this, view));
    }
}
