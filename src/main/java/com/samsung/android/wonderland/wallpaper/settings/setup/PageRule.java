/*
 * Immutable value tying a page type and an integer to the TextStyleCallback used for it; equality
 * compares all three fields.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup;

public final class PageRule {
    public final TextStyleCallback pageAction;
    public final PageType pageType;
    public final int value;

    public PageRule(PageType pageType, int value, TextStyleCallback pageAction) {
        this.pageType = pageType;
        this.value = value;
        this.pageAction = pageAction;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null or a non-PageRule argument becomes null here and so yields false.
        PageRule pageRule = obj instanceof PageRule ? (PageRule) obj : null;
        if (pageRule == null || this.pageType != pageRule.pageType || this.value != pageRule.value || !this.pageAction.equals(pageRule.pageAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Leaves pageAction out, which still agrees with equals. For example, ordinal 2 with value
        // 5 gives 2005.
        return (this.pageType.ordinal() * 1000) + this.value;
    }

    @Override
    public final String toString() {
        return "PageRule(pageType=" + this.pageType + ", value=" + this.value + ", pageAction=" + this.pageAction + ")";
    }
}
