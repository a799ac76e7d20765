// Stand-in for androidx.core.content.PermissionChecker (AndroidX Core): permission check that also
// honours the permission's app-op.
package androidx.core.content;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;
    public static final int PERMISSION_DENIED_APP_OP = PackageManager.PERMISSION_DENIED - 1;

    private PermissionChecker() {
    }

    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return PERMISSION_GRANTED;
        }
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // AndroidX checks the op without noting it when uid and package are this app's own; this
        // stub always notes a proxy op, checkSelfPermission included.
        int mode = appOps.noteProxyOpNoThrow(op, packageName);
        return mode != AppOpsManager.MODE_ALLOWED ? PERMISSION_DENIED_APP_OP : PERMISSION_GRANTED;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }
}
