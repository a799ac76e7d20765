/*
 * Settings screen listing experimental features as rows, each with an icon, title, description and
 * switch. onCreate sets the layout, and populateFeatures calls addFeatureItem per feature, which
 * inflates a row only when the feature store reports support. Toggling a switch writes the new
 * state, then updateFeatureState reads it back and restyles the row, so the row shows what the
 * store returns. No FeatureStore is kept; each step builds a new one from the base context.
 */
package com.samsung.android.wonderland.wallpaper.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.wonderland.wallpaper.R;
import com.samsung.android.wonderland.wallpaper.data.features.FeatureStore;
import com.samsung.android.wonderland.wallpaper.util.ActivityHelper;
import app.util2.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LaboratoryActivity extends Activity {

    /**
     * The companion holds no members; its marker-taking constructor only delegates to the private
     * one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final void populateFeatures() {
        // Looked up in the layout set by onCreate, so populateFeatures must run after
        // setContentView or findViewById returns null.
        ViewGroup featureList = (ViewGroup) findViewById(R.id.laboratory_features_list);
        Intrinsics.checkNotNullExpressionValue(featureList, "featureList");
        addFeatureItem(featureList, FeatureStore.Feature.DYNAMIC_ANIMATION, R.drawable.fold_dynamic_animation, R.string.laboratory_feature_dynamic_animation, R.string.laboratory_feature_dynamic_animation_desc);
    }

    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility"})
    private final void addFeatureItem(ViewGroup featureList, FeatureStore.Feature feature, int icon, int label, int description) {
        Context baseContext = getBaseContext();
        Intrinsics.checkNotNullExpressionValue(baseContext, "baseContext");
        FeatureStore featureStore = new FeatureStore(baseContext);
        // When this returns false no row is inflated and the list is left unchanged.
        if (featureStore.isSupported(baseContext, FeatureStore.Feature.DYNAMIC_ANIMATION)) {
            // attachToRoot is false so the row gets the list's layout params but is added only
            // after it is fully wired.
            View itemView = getLayoutInflater().inflate(R.layout.layout_laboratory_item, featureList, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "layoutInflater.inflate(R.layout.layout_laboratory_item, featureList, false)");
            ImageView imageView = (ImageView) itemView.findViewById(R.id.feature_image);
            imageView.setImageResource(icon);
            // Clips the icon to the view's outline, so it takes the shape of its background.
            imageView.setClipToOutline(true);
            TextView featureName = (TextView) itemView.findViewById(R.id.feature_name);
            featureName.setText(label);
            TextView featureDesc = (TextView) itemView.findViewById(R.id.feature_description);
            featureDesc.setText(description);
            Switch featureSwitch = (Switch) itemView.findViewById(R.id.feature_switch);
            Intrinsics.checkNotNullExpressionValue(featureName, "featureName");
            Intrinsics.checkNotNullExpressionValue(featureDesc, "featureDesc");
            Intrinsics.checkNotNullExpressionValue(featureSwitch, "featureSwitch");
            // Initial styling runs before the listener is attached, so its setChecked call does
            // not write back to the store.
            updateFeatureState(feature, featureName, featureDesc, featureSwitch);
            featureSwitch.setOnCheckedChangeListener((button, isChecked) -> onFeatureSwitchChanged(this, feature, featureName, featureDesc, featureSwitch, button, isChecked));
            featureList.addView(itemView);
        }
    }

    /**
     * The write comes first so the refresh reads the new value; when the store returns the value
     * just written, setChecked sees no change and the listener is not called again.
     */
    private static final void onFeatureSwitchChanged(LaboratoryActivity laboratoryActivity, FeatureStore.Feature feature, TextView featureName, TextView featureDesc, Switch featureSwitch, CompoundButton button, boolean isChecked) {
        Intrinsics.checkNotNullParameter(laboratoryActivity, "this$0");
        Intrinsics.checkNotNullParameter(feature, "$feature");
        Context baseContext = laboratoryActivity.getBaseContext();
        Intrinsics.checkNotNullExpressionValue(baseContext, "baseContext");
        new FeatureStore(baseContext).setEnabled(feature, isChecked);
        Intrinsics.checkNotNullExpressionValue(featureName, "featureName");
        Intrinsics.checkNotNullExpressionValue(featureDesc, "featureDesc");
        Intrinsics.checkNotNullExpressionValue(featureSwitch, "featureSwitch");
        laboratoryActivity.updateFeatureState(feature, featureName, featureDesc, featureSwitch);
    }

    /**
     * Disabled rows get a gray title. Their description is INVISIBLE, not GONE, so the row keeps
     * its height.
     */
    private final boolean updateFeatureState(FeatureStore.Feature feature, TextView name, TextView description, Switch toggle) {
        Context baseContext = getBaseContext();
        Intrinsics.checkNotNullExpressionValue(baseContext, "baseContext");
        // State comes from the store, not from the switch, so the row matches what was stored.
        boolean isEnabled = new FeatureStore(baseContext).isEnabled(feature);
        if (isEnabled) {
            // Enabled rows use the title color resource and a checked switch.
            name.setTextColor(getColor(R.color.layer_setup_title_color));
            description.setVisibility(View.VISIBLE);
            toggle.setChecked(true);
        } else {
            name.setTextColor(Color.GRAY);
            description.setVisibility(View.INVISIBLE);
            toggle.setChecked(false);
        }
        Logger.debug("LaboratoryActivity", name.getText() + " : " + isEnabled);
        return isEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.prepare(this, this);
        // OR'd in so existing flags are kept, and content lays out behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_laboratory);
        populateFeatures();
    }
}
