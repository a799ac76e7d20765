/*
 * Dialog-style setup activity that shows one SetupPage at a time in a fragment container and hands
 * a result back to its caller. Pages are registered by PageType and rules by a key built from type
 * and value; navigateToPage sets the page's value, posts the fragment swap to a Handler and pushes
 * page and rule onto a stack. Page actions come back through onPageAction to the matching rule.
 * The negative button ends the activity, and any pause not caused by a child activity cancels it.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.wonderland.wallpaper.R;
import com.samsung.android.wonderland.wallpaper.settings.BaseSettingsActivity;
import com.samsung.android.wonderland.wallpaper.settings.transition.TransitionManager;
import com.samsung.android.wonderland.wallpaper.util.ActivityHelper;
import app.util2.Logger;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Stack;

public final class ICCLayerSetupActivity extends BaseSettingsActivity implements View.OnClickListener, SetupPage.SetupPageListener {

    private SetupPage currentPage;
    private PageRule currentRule;
    /**
     * True while a child started through startActivityForResult is open, so onPause does not
     * cancel; onActivityResult clears it.
     */
    private boolean keepAliveOnPause;
    private final String tag = ICCLayerSetupActivity.class.getSimpleName();
    private final Intent resultIntent = new Intent();
    /**
     * Kept equal to the 'type' extra of resultIntent by setResultType; starts at 2 and becomes 3
     * in setupInitialPage.
     */
    private int resultType = 2;
    /**
     * Keyed by PageRule.hashCode, which is makeKey(type, value), so a later rule with the same
     * type and value replaces an earlier one.
     */
    private final HashMap<Integer, PageRule> rulesByHash = new HashMap<>();
    private final HashMap<PageType, SetupPage> pagesByType = new HashMap<>();
    private final Stack<PageStackData> pageStack = new Stack<>();
    private TextView negativeButton;
    private TextView positiveButton;
    public TransitionManager mTransitionManager;
    private TextView nextButton;
    /**
     * Set by startActivityForResult and cleared in onActivityResult; while set, further launches
     * are dropped.
     */
    private boolean startingActivity;
    /**
     * True from scheduling a page until the posted show runs; a navigation in between is refused.
     */
    private boolean pageShowPending;

    /**
     * Value pair of a page and its rule; the rule may be null, and equals and hashCode treat null
     * as an ordinary value, hashing it as 0.
     */
    public static final class PageStackData {
        private final SetupPage page;
        private final PageRule rule;

        public PageStackData(SetupPage page, PageRule rule) {
            Intrinsics.checkNotNullParameter(page, "page");
            this.page = page;
            this.rule = rule;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PageStackData)) {
                return false;
            }
            PageStackData pageStackData = (PageStackData) other;
            if (!Intrinsics.areEqual(this.page, pageStackData.page)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.rule, pageStackData.rule)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hashCode = this.page.hashCode() * 31;
            PageRule pageRule = this.rule;
            return hashCode + (pageRule == null ? 0 : pageRule.hashCode());
        }

        @Override
        public String toString() {
            return "PageStackData(page=" + this.page + ", rule=" + this.rule + ')';
        }
    }

    public interface PageAction {
        void execute(SetupPage setupPage, Bundle bundle);
    }

    /**
     * Ties a page type and value to the action run for that page; equals compares all three
     * fields, but hashCode uses only type and value, the same key rules are stored under.
     */
    public static final class PageRule {
        public static final Companion Companion = new Companion(null);
        private final PageAction pageAction;
        private final PageType pageType;
        private final int value;

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            // Key under which a rule is stored: page type ordinal and value combined
            public final int makeKey(PageType pageType, int value) {
                Intrinsics.checkNotNullParameter(pageType, "pageType");
                // For example ordinal 2 with value 3 gives 2003, and value -1 gives 1999. Keys
                // stay distinct across types only for values from -1 to 998: ordinal 1 with -1
                // gives 999, the same as ordinal 0 with 999.
                return (pageType.ordinal() * 1000) + value;
            }
        }

        public PageRule(PageType pageType, int value, PageAction pageAction) {
            Intrinsics.checkNotNullParameter(pageType, "pageType");
            Intrinsics.checkNotNullParameter(pageAction, "pageAction");
            this.pageType = pageType;
            this.value = value;
            this.pageAction = pageAction;
        }

        public final PageAction getPageAction() {
            return this.pageAction;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PageRule)) {
                return false;
            }
            PageRule pageRule = (PageRule) other;
            if (this.pageType != pageRule.pageType) {
                return false;
            }
            if (this.value != pageRule.value) {
                return false;
            }
            if (!Intrinsics.areEqual(this.pageAction, pageRule.pageAction)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Companion companion = Companion;
            PageType pageType = this.pageType;
            int value = this.value;
            return companion.makeKey(pageType, value);
        }

        @Override
        public String toString() {
            return "PageRule(pageType=" + this.pageType + ", value=" + this.value + ", pageAction=" + this.pageAction + ')';
        }
    }

    private final void registerPage(SetupPage setupPage) {
        setupPage.setListener(this);
        // One page per type: a second page of the same type replaces the first. The page gets this
        // activity as its listener.
        this.pagesByType.put(setupPage.getPageType(), setupPage);
    }

    private final PageRule registerRule(PageRule pageRule) {
        return this.rulesByHash.put(Integer.valueOf(pageRule.hashCode()), pageRule);
    }

    private final void registerPageWithRules(SetupPage setupPage, PageRule... rules) {
        registerPage(setupPage);
        for (PageRule pageRule : rules) {
            registerRule(pageRule);
        }
    }

    private final SetupPage findPage(PageType pageType) {
        return this.pagesByType.get(pageType);
    }

    // Falls back to the page type's wildcard rule (value -1)
    private final PageRule findRule(PageType pageType, int value) {
        PageRule.Companion companion = PageRule.Companion;
        PageRule pageRule = this.rulesByHash.get(companion.makeKey(pageType, value));
        // For example PAGE_PRESET with value 5 and no exact rule looks up makeKey(PAGE_PRESET,
        // -1); the result is null if neither exists.
        return pageRule == null ? this.rulesByHash.get(Integer.valueOf(companion.makeKey(pageType, -1))) : pageRule;
    }

    private final PageRule findRuleForPage(SetupPage setupPage) {
        return findRule(setupPage.getPageType(), setupPage.getValue());
    }

    /**
     * A cancel sets result 0 (RESULT_CANCELED) with no data; otherwise result -1 (RESULT_OK) with
     * a new intent carrying only the data URI and extras of resultIntent, including the 'type'
     * extra.
     */
    private final void finishSetup(boolean canceled) {
        if (canceled) {
            setResult(0, null);
        } else {
            Intent intent = new Intent();
            intent.setData(this.resultIntent.getData());
            intent.putExtras(this.resultIntent);
            setResult(-1, intent);
        }
        finish();
    }

    private final void updateActionButtons(SetupPage setupPage) {
        int visibility;
        // 8 is View.GONE and 0 is View.VISIBLE. Positive button, divider and next root all follow
        // isActionHidden; the negative button is never hidden here.
        if (setupPage.isActionHidden()) {
            visibility = 8;
        } else {
            visibility = 0;
        }
        TextView positive = this.positiveButton;
        if (positive != null) {
            positive.setVisibility(visibility);
        }
        ((ImageView) findViewById(R.id.setup_dialog_action_divider)).setVisibility(visibility);
        findViewById(R.id.setup_dialog_action_next_root).setVisibility(visibility);
        // A next text of -1 hides the next root even when the other actions are shown;
        // updatePageView likewise skips setting that text.
        if (visibility == 0 && setupPage.getNextText() == -1) {
            findViewById(R.id.setup_dialog_action_next_root).setVisibility(8);
        }
    }

    private final void setResultType(int type) {
        this.resultType = type;
        this.resultIntent.putExtra("type", type);
    }

    private final void updatePageView(SetupPage setupPage) {
        ((TextView) findViewById(R.id.setup_dialog_title)).setText(R.string.settings_effect);
        updateActionButtons(setupPage);
        TextView negative = this.negativeButton;
        if (negative != null) {
            negative.setText(setupPage.getNegativeText());
        }
        if (setupPage.getNextText() != -1) {
            TextView next = this.nextButton;
            if (next != null) {
                next.setText(setupPage.getNextText());
            }
        }
    }

    /**
     * Registers a TransitionPage with one rule, PAGE_PRESET at value 3 running the empty action,
     * then starts at the page registered under PAGE_TRANSITION. If no page has that type,
     * currentPage stays null and nothing is shown.
     */
    private final void setupInitialPage() {
        EmptyPageAction emptyPageAction = new EmptyPageAction();
        registerPageWithRules(new TransitionPage(getTransitionManager()), new PageRule(PageType.PAGE_PRESET, 3, emptyPageAction));
        setResultType(3);
        SetupPage page = findPage(PageType.PAGE_TRANSITION);
        this.currentPage = page;
        if (page != null) {
            navigateToPage(page.getPageType(), this.resultType, null, false);
        }
    }

    /**
     * Posting with 0 delay runs the fragment swap on a later turn of this thread's looper, after
     * the current callback such as onCreate returns. While a show is pending, calls return false
     * and nothing is recorded.
     */
    private final boolean schedulePageShow(SetupPage page, boolean animated) {
        if (this.pageShowPending) {
            return false;
        }
        this.pageShowPending = true;
        new Handler().postDelayed(() -> showScheduledPage(this, animated, page), 0L);
        return true;
    }

    private static final void showScheduledPage(ICCLayerSetupActivity activity, boolean animated, SetupPage setupPage) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(setupPage, "$page");
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        if (animated) {
            transaction.setCustomAnimations(R.anim.fragment_show, R.anim.fragment_hide, R.anim.fragment_show, R.anim.fragment_hide);
        }
        transaction.h(R.id.setup_content, setupPage).f();
        // Buttons are updated in the same step as the fragment swap, so the actions match the page
        // being shown.
        activity.updatePageView(setupPage);
        Logger.verbose(activity.tag, "showSetupPage: " + setupPage.getPageType() + " / " + setupPage.getValue());
        activity.pageShowPending = false;
    }

    /**
     * Returns false when no page is registered for the type or a show is already pending; a null
     * rule is resolved with findRule, which may itself give null.
     */
    private final boolean navigateToPage(PageType pageType, int type, PageRule rule, boolean animated) {
        SetupPage page = findPage(pageType);
        if (page != null) {
            // Set before scheduling, so the page's value changes even when scheduling is refused.
            page.setValue(type);
            if (schedulePageShow(page, animated)) {
                this.currentPage = page;
                if (rule == null) {
                    rule = findRule(pageType, type);
                }
                this.currentRule = rule;
                this.pageStack.push(new PageStackData(page, rule));
                return true;
            }
        }
        return false;
    }

    /**
     * Throws UninitializedPropertyAccessException until setTransitionManager runs; onCreate sets
     * it before any page is built.
     */
    public final TransitionManager getTransitionManager() {
        TransitionManager transitionManager = this.mTransitionManager;
        if (transitionManager != null) {
            return transitionManager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mTransitionManager");
        throw null;
    }

    public final void setTransitionManager(TransitionManager transitionManager) {
        Intrinsics.checkNotNullParameter(transitionManager, "<set-?>");
        this.mTransitionManager = transitionManager;
    }

    @Override
    public void onPageAction(SetupPage page, Bundle arg) {
        Intrinsics.checkNotNullParameter(page, "page");
        // The rule comes from the page's current type and value with the -1 fallback; with no
        // rule, the action is dropped.
        PageRule rule = findRuleForPage(page);
        if (rule != null) {
            rule.getPageAction().execute(page, arg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both guards are cleared whatever the result, so pausing cancels again and another child
        // can start.
        this.keepAliveOnPause = false;
        Logger.info(this.tag, "requestCode = " + requestCode + " resultCode = " + resultCode + ' ' + ((Object) (data == null ? null : data.getData())));
        this.startingActivity = false;
        // Only -1 (RESULT_OK) finishes setup with resultIntent; any other code leaves the dialog
        // open.
        if (resultCode != -1) {
            return;
        }
        finishSetup(false);
    }

    @Override
    public void onClick(View v) {
        boolean isPresetPage;
        Integer viewId = v == null ? null : Integer.valueOf(v.getId());
        // Only the negative button acts here; clicks on positive and next reach this method but
        // match nothing.
        if (viewId != null && viewId.intValue() == R.id.setup_dialog_action_negative) {
            SetupPage setupPage = this.currentPage;
            Integer negativeText = setupPage == null ? null : Integer.valueOf(setupPage.getNegativeText());
            if (negativeText != null && negativeText.intValue() == R.string.common_action_cancel) {
                // Closes without calling setResult, so the caller gets whatever result was set
                // before, RESULT_CANCELED if none.
                finish();
            } else if (negativeText != null && negativeText.intValue() == R.string.common_action_done) {
                Intent intent = new Intent();
                SetupPage page = this.currentPage;
                if (page == null) {
                    isPresetPage = false;
                } else {
                    isPresetPage = Integer.valueOf(page.getValue()).equals(3);
                }
                if (isPresetPage) {
                    // Each factor is read from its own array at the manager's selected index; for
                    // index 2, FACTOR_SPEED is getSpeedFactors()[2].
                    intent.putExtra("FACTOR_SPEED", getTransitionManager().getSpeedFactors()[getTransitionManager().getSelectedIndex()]);
                    intent.putExtra("FACTOR_1", getTransitionManager().getFactor1Values()[getTransitionManager().getSelectedIndex()]);
                    intent.putExtra("FACTOR_2", getTransitionManager().getFactor2Values()[getTransitionManager().getSelectedIndex()]);
                    intent.putExtra("FACTOR_3", getTransitionManager().getFactor3Values()[getTransitionManager().getSelectedIndex()]);
                    intent.putExtra("FACTOR_4", getTransitionManager().getFactor4Values()[getTransitionManager().getSelectedIndex()]);
                }
                // A fresh intent is returned, not resultIntent, so the 'type' extra is not sent on
                // this path.
                setResult(-1, intent);
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Any configuration change delivered here ends the dialog with result -1 and no data.
        setResult(-1);
        finish();
    }

    public ICCLayerSetupActivity() {
        super(R.layout.layer_setup_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.prepare(this, this);
        // Set before setupInitialPage, which passes the manager to TransitionPage; reading it
        // earlier would throw.
        setTransitionManager(new TransitionManager(this));
        TextView negative = (TextView) findViewById(R.id.setup_dialog_action_negative);
        if (negative != null) {
            negative.setOnClickListener(this);
        }
        Unit unit = Unit.INSTANCE;
        this.negativeButton = negative;
        TextView positive = (TextView) findViewById(R.id.setup_dialog_action_positive);
        if (positive != null) {
            positive.setOnClickListener(this);
        }
        this.positiveButton = positive;
        TextView next = (TextView) findViewById(R.id.setup_dialog_action_next);
        if (next != null) {
            next.setOnClickListener(this);
        }
        this.nextButton = next;
        // Runs last so the buttons are stored before updatePageView uses them; the page itself
        // appears only after onCreate returns.
        setupInitialPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause not caused by a launch through startActivityForResult cancels and closes the
        // dialog.
        if (!this.keepAliveOnPause) {
            setResult(0);
            finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A call while a previous child has not returned is dropped, so a double tap opens one
        // child.
        if (this.startingActivity) {
            return;
        }
        this.startingActivity = true;
        // Set before launching, because starting the child pauses this activity and onPause checks
        // this flag.
        this.keepAliveOnPause = true;
        super.startActivityForResult(intent, requestCode, options);
    }
}
