// Stand-in for com.samsung.android.gtscell.utils.GtsCellUtils (the cell-sharing SDK's helper, not on any
// registry and missing from the partial SDK in the tree): the cell-sharing app is the activity that takes a
// VIEW intent of the category com.samsung.android.gts.category.CREATE; it is available when one is installed.
package com.samsung.android.gtscell.utils;

import android.content.Context;
import android.content.Intent;

public final class GtsCellUtils {
    public static final String CATEGORY_CREATE = "com.samsung.android.gts.category.CREATE";

    private GtsCellUtils() {
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(CATEGORY_CREATE);
        return intent;
    }

    public static boolean isGtsAvailable(Context context) {
        return !context.getPackageManager().queryIntentActivities(createIntent(context), 0).isEmpty();
    }

    public static void launchGtsFromApp(Context context) {
        Intent intent = createIntent(context);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
