/*
 * Runs as a transparent activity that asks for the storage write permission when it is missing and
 * finishes when nothing more is needed. requestMissingPermissions records each required
 * permission's state in grantResults and starts the system request. onRequestPermissionsResult
 * overwrites those states with the answers and, through allPermissionsGranted, decides whether to
 * finish or to show PermissionDialogHelper's dialog. shouldShowRationale links the two steps: it
 * is captured before the request and compared with the rationale state afterwards.
 */
package com.samsung.android.wonderland.wallpaper.runtimepermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public final class PermissionsActivity extends Activity {
    private final String[] requiredPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private final int requestCode;
    /**
     * Maps each required permission to PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    private HashMap<String, Integer> grantResults;
    /**
     * Rationale state of the last missing permission seen by requestMissingPermissions. It stays
     * false when nothing was missing.
     */
    private boolean shouldShowRationale;

    public PermissionsActivity() {
        this.requestCode = 1;
        this.grantResults = new HashMap<>();
    }

    public final void requestMissingPermissions() {
        ArrayList missing = new ArrayList();
        int length = this.requiredPermissions.length;
        int i = 0;
        while (i < length) {
            String permission = this.requiredPermissions[i];
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                this.grantResults.put(permission, PackageManager.PERMISSION_DENIED);
                // Captured before prompting so onRequestPermissionsResult can compare it with the
                // state after the user answers.
                this.shouldShowRationale = shouldShowRequestPermissionRationale(permission);
            } else {
                this.grantResults.put(permission, PackageManager.PERMISSION_GRANTED);
            }
            i++;
        }
        // With everything granted, the activity finishes at once without any system prompt.
        if (missing.isEmpty()) {
            finish();
            return;
        }
        String[] array = new String[missing.size()];
        missing.toArray(array);
        requestPermissions(array, this.requestCode);
    }

    /**
     * A permission with no recorded state counts as not granted, as does any state other than
     * PERMISSION_GRANTED.
     */
    public final boolean allPermissionsGranted() {
        String[] permissions = this.requiredPermissions;
        int length = permissions.length;
        int i = 0;
        while (i < length) {
            Integer state = this.grantResults.get(permissions[i]);
            if (state != null && state.intValue() == PackageManager.PERMISSION_GRANTED) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    public final void finishWithDelay() {
        new Handler().postDelayed(new FinishRunnable(this), 600L);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A transparent window, so only the system permission prompt is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestMissingPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "permissions");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (requestCode == this.requestCode) {
            // An empty permissions array leaves the activity open with no state change.
            if (permissions.length != 0) {
                ArrayList requested = new ArrayList();
                int length = permissions.length;
                int index = 0;
                while (index < length) {
                    String permission = permissions[index];
                    // Results are matched to permissions by index and replace the states recorded
                    // before the request.
                    this.grantResults.put(permission, Integer.valueOf(grantResults[index]));
                    requested.add(permission);
                    index++;
                }
                if (allPermissionsGranted()) {
                    finishWithDelay();
                    finish();
                } else if (!this.shouldShowRationale) {
                    // Example: if the rationale was false before the request and is still false
                    // after a denial, the storage permission goes into this list and the dialog is
                    // shown. If the rationale is now true, the activity just finishes.
                    ArrayList<String> deniedPermissions = new ArrayList<>();
                    boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(storagePermission);
                    if (!shouldShowRequestPermissionRationale && requested.contains(storagePermission)) {
                        deniedPermissions.add(storagePermission);
                    }
                    if (!deniedPermissions.isEmpty() && !shouldShowRequestPermissionRationale) {
                        PermissionDialogHelper.INSTANCE.showDialog(this, new PermissionRequestCallback(this), deniedPermissions);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
        // The superclass call runs for every request code, including ones this activity did not
        // issue.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
