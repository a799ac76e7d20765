/*
 * Serves two roles from one object. As a stream supplier it reads resource `resId` through a
 * Context held in `source`; as an accessibility command it uses `source` as a side sheet and
 * `resId` as a state. `kind` picks the loader: 0 uses BitmapUtil's JPEG resource reader, 1 its
 * plain one, 2 DepthmapUtil's raw resource stream, and any other value its raw resource estimation
 * stream.
 */
package depth.stream;

import app.io.StreamSupplier;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import android.content.Context;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.samsung.android.view.dynamicdepthview.utils.BitmapUtil;
import com.samsung.android.view.dynamicdepthview.utils.DepthmapUtil;

import java.io.InputStream;

public final class ResourceStreamSource implements StreamSupplier, AccessibilityViewCommand {
    // Selects which loader openStream uses.
    public final int kind;
    public final Object source;
    public final int resId;

    public ResourceStreamSource(int resId, int kind, Object source) {
        this.kind = kind;
        this.source = source;
        this.resId = resId;
    }

    @Override
    public InputStream openStream() {
        switch (kind) {
            case 0:
                // `source` is cast on every call, so a `source` that is not a Context throws
                // ClassCastException here.
                return BitmapUtil.openJpegResourceStream((Context) source, resId);
            case 1:
                return BitmapUtil.openResourceStream((Context) source, resId);
            case 2:
                return DepthmapUtil.openRawResourceStream((Context) source, resId);
            default:
                return DepthmapUtil.openRawResourceEstimationStream((Context) source, resId);
        }
    }

    /**
     * Accessibility action of a side sheet: treats source as a SideSheetBehavior and resId as the
     * sheet state to set. Always returns true.
     */
    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ((SideSheetBehavior) source).setState(resId);
        return true;
    }
}
