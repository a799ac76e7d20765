/*
 * Stores the arguments of a StartScreenUi.Caption call and repeats that call with a given
 * composer, ignoring the second invoke argument.
 */
package app.ui3;

import K6.r_2;

import W.w_2;

import X6.n_2;

import i0.m_2;

public final class TextLambda implements n_2 {
   public final long $bodyColor;
   public final int $changed;
   public final long $color;
   public final m_2 $modifier;
   public final String $title;

   public TextLambda(m_2 modifier, String title, long color, long bodyColor, int changed) {
      this.$modifier = modifier;
      this.$title = title;
      this.$color = color;
      this.$bodyColor = bodyColor;
      this.$changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      W.l composer = (W.l)composerArg;
      int changed = this.$changed;
      // The saved changed value is ORed with 1 before w_2.u, so 4 becomes 5 and an odd value stays
      // as it is.
      StartScreenUi.Caption(this.$modifier, this.$title, this.$color, this.$bodyColor, composer, w_2.u(changed | 1));
      return r_2.a;
   }
}
