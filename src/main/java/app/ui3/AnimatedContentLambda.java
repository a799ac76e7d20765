/*
 * Composable body that hands a stored state and modifier to a routine in
 * androidx.compose.animation. It adds an enter transition and a content lambda built from a label
 * and two colors.
 */
package app.ui3;

import D.D_2;
import D.y;

import E.E_2;

import K6.r_2;

import O5.B_2;

import W.p_2;

public final class AnimatedContentLambda implements X6.n_2 {
   public final long $contentColor;
   public final long $containerColor;
   public final String $label;
   public final i0.m_2 $modifier;
   public final E_2 $state;

   public AnimatedContentLambda(E_2 state, i0.m_2 modifier, String label, long containerColor, long contentColor) {
      this.$state = state;
      this.$modifier = modifier;
      this.$label = label;
      this.$containerColor = containerColor;
      this.$contentColor = contentColor;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      W.l composer = (W.l)composerArg;
      // When the low two bits of the flags equal 2 and x() reports true on the composer, nothing
      // changed, so the body is skipped through N(); otherwise it is drawn.
      if ((((Number)flagsArg).intValue() & 3) != 2 || !((p_2)composer).x()) {
         D_2 enterTransition = y.a(0.0F, E.e_2.k(700, 4, null));
         long contentColor = this.$contentColor;
         String label = this.$label;
         long containerColor = this.$containerColor;
         e0.b_2 body = e0.h_2.d(-1704501592, new B_2(label, containerColor, contentColor, 1), composer);
         androidx.compose.animation.a_2.b(this.$state, this.$modifier, enterTransition, null, null, body, composer, 196608, 24);
      } else {
         ((p_2)composer).N();
      }

      return r_2.a;
   }
}
