/*
 * Holds theme token objects for one theme context and exposes them through the ComponentSet
 * getters. Each object comes from a ComponentFactory wrapped with Lazies.lazy and is read through
 * getValue. The dark flag is computed once here and read by the factories of kinds that use it.
 * The kind passed for each field decides the type it holds, independent of the field's name.
 */
package app.ui.drawables;

import delegates.Lazies;

import lazy.Lazy;

import utils.CollectionUtils;

import components.ComponentSet;

import theme.ThemeContext;

import tokens.AlertDialogTokens;
import tokens.ButtonTokens;
import tokens.CardStyle;
import tokens.ChipStyle;
import tokens.CommonTokens;
import tokens.DividerTokens;
import tokens.ErrorStyle;
import tokens.IconStyle;
import tokens.ListTokens;
import tokens.SliderTokens;
import tokens.SwitchStyle;
import tokens.SwitchTokens;
import tokens.TabTokens;
import tokens.ThumbStyle;

public final class ThemeComponents implements ComponentSet {
    public final ThemeContext themeContext;
    public final boolean isDark;
    public final Lazy cardStyle;
    public final Lazy dividerStyle;
    public final Lazy fabStyle;
    public final Lazy switchStyle;
    public final Lazy tabStyle;
    public final Lazy iconStyle;
    public final Lazy appBarStyle;
    public final Lazy sliderStyle;
    public final Lazy trackStyle;
    public final Lazy thumbStyle;
    public final Lazy buttonStyle;
    public final Lazy chipStyle;
    public final Lazy searchStyle;
    public final Lazy toolbarStyle;

    /**
     * themeContext and isDark are assigned first, so both are set before any factory receives
     * this.
     */
    public ThemeComponents(ThemeContext themeContext) {
        this.themeContext = themeContext;
        this.isDark = CollectionUtils.isDarkTheme(themeContext);
        // Kind numbers decide each value's type: 0 gives CardStyle, 9 AlertDialogTokens for
        // dividerStyle, 10 ButtonTokens for fabStyle, 11 IconStyle for switchStyle and 12
        // CommonTokens for tabStyle. Kind 13 falls to the default ErrorStyle for iconStyle, 1
        // gives DividerTokens for appBarStyle, 2 ListTokens for sliderStyle, 3 SwitchStyle for
        // trackStyle and 4 ThumbStyle. Kind 5 gives SliderTokens for buttonStyle, 6 ChipStyle, 7
        // SwitchTokens for searchStyle and 8 TabTokens for toolbarStyle.
        this.cardStyle = Lazies.lazy(new ComponentFactory(this, 0));
        this.dividerStyle = Lazies.lazy(new ComponentFactory(this, 9));
        this.fabStyle = Lazies.lazy(new ComponentFactory(this, 10));
        this.switchStyle = Lazies.lazy(new ComponentFactory(this, 11));
        this.tabStyle = Lazies.lazy(new ComponentFactory(this, 12));
        this.iconStyle = Lazies.lazy(new ComponentFactory(this, 13));
        this.appBarStyle = Lazies.lazy(new ComponentFactory(this, 1));
        this.sliderStyle = Lazies.lazy(new ComponentFactory(this, 2));
        this.trackStyle = Lazies.lazy(new ComponentFactory(this, 3));
        this.thumbStyle = Lazies.lazy(new ComponentFactory(this, 4));
        this.buttonStyle = Lazies.lazy(new ComponentFactory(this, 5));
        this.chipStyle = Lazies.lazy(new ComponentFactory(this, 6));
        this.searchStyle = Lazies.lazy(new ComponentFactory(this, 7));
        this.toolbarStyle = Lazies.lazy(new ComponentFactory(this, 8));
    }

    /**
     * Each getter casts getValue to the type its field's kind builds. Changing a kind in the
     * constructor without matching the cast gives a ClassCastException when that getter is called.
     */
    @Override
    public final DividerTokens getAppBarStyle() {
        return (DividerTokens) this.appBarStyle.getValue();
    }

    @Override
    public final CardStyle getCardStyle() {
        return (CardStyle) this.cardStyle.getValue();
    }

    @Override
    public final ChipStyle getChipStyle() {
        return (ChipStyle) this.chipStyle.getValue();
    }

    @Override
    public final AlertDialogTokens getDividerStyle() {
        return (AlertDialogTokens) this.dividerStyle.getValue();
    }

    @Override
    public final ButtonTokens getFabStyle() {
        return (ButtonTokens) this.fabStyle.getValue();
    }

    /**
     * iconStyle is built with kind 13, which ComponentFactory handles in its default branch, hence
     * the ErrorStyle cast.
     */
    @Override
    public final ErrorStyle getIconStyle() {
        return (ErrorStyle) this.iconStyle.getValue();
    }

    @Override
    public final ListTokens getSliderStyle() {
        return (ListTokens) this.sliderStyle.getValue();
    }

    @Override
    public final SwitchTokens getSearchStyle() {
        return (SwitchTokens) this.searchStyle.getValue();
    }

    @Override
    public final SwitchStyle getTrackStyle() {
        return (SwitchStyle) this.trackStyle.getValue();
    }

    @Override
    public final ThumbStyle getThumbStyle() {
        return (ThumbStyle) this.thumbStyle.getValue();
    }

    @Override
    public final IconStyle getSwitchStyle() {
        return (IconStyle) this.switchStyle.getValue();
    }

    @Override
    public final CommonTokens getTabStyle() {
        return (CommonTokens) this.tabStyle.getValue();
    }

    @Override
    public final TabTokens getToolbarStyle() {
        return (TabTokens) this.toolbarStyle.getValue();
    }

    @Override
    public final SliderTokens getButtonStyle() {
        return (SliderTokens) this.buttonStyle.getValue();
    }
}
