/*
 * Stores the arguments of a StartScreenUi.PaddedLayout call so the same call can be repeated later
 * with a given composer. The flags argument of invoke is not used.
 */
package app.ui3;

import K6.r_2;

import W.w_2;

import X6.n_2;

import e0.b_2;

import i0.m_2;

public final class ButtonLambda implements n_2 {
   public final float $bottomPadding;
   public final int $changed;
   public final float $endPadding;
   public final m_2 $modifier;
   public final int $stableFlag;
   public final float $tail;
   public final b_2 $content;

   public ButtonLambda(b_2 content, m_2 modifier, float endPadding, float bottomPadding, float tail, int changed, int stableFlag) {
      // Reading the field makes sure StartupComposables is initialised.
      b_2 entry = StartupComposables.settingsEntry;
      this.$content = content;
      this.$modifier = modifier;
      this.$endPadding = endPadding;
      this.$bottomPadding = bottomPadding;
      this.$tail = tail;
      this.$changed = changed;
      this.$stableFlag = stableFlag;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      b_2 entry = StartupComposables.settingsEntry;
      W.l composer = (W.l)composerArg;
      int flags = this.$changed;
      // The saved changed value gets its lowest bit set before w_2.u, so 0 becomes 1 and 6 becomes
      // 7. The $stableFlag value is passed through unchanged.
      flags = w_2.u(flags | 1);
      StartScreenUi.PaddedLayout(this.$content, this.$modifier, this.$endPadding, this.$bottomPadding, this.$tail, composer, flags, this.$stableFlag);
      return r_2.a;
   }
}
