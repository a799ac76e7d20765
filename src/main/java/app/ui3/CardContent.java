/*
 * Composable body with two variants that read the stored primary and secondary objects as
 * different types. Variant 0 draws a clickable card. It caches an interaction source, picks a
 * container color, provides a content color and an elevation, and composes T.E_2 around a titled
 * body. Any other variant caches a ripple configuration and provides four values, one of them a
 * wrapped View, before composing the stored content. Both variants skip drawing when the flags and
 * composer show nothing changed.
 */
package app.ui3;

import E.t_2;

import H0.m0_2;

import K6.r_2;

import O5.x_2;

import T.E_2;
import T.F_2;

import W.B_2;
import W.V_2;
import W.p0_2;
import W.p_2;
import W.w_2;

import android.view.View;

import app.feedback.q_2;
import app.feedback.s_2;

public final class CardContent implements X6.n_2 {
   public final e0.b_2 $content;
   /**
    * Variant 0 casts this to String and uses it as the card title; other variants cast it to View.
    */
   public final Object $secondary;
   /**
    * Variant 0 casts this to X6.a_2 and uses it as the click action; other variants cast it to
    * w0.a_2. An object of the wrong type fails with ClassCastException at the cast.
    */
   public final Object $primary;
   public final int variant;

   public CardContent(Object primary, Object secondary, e0.b_2 content, int variant) {
      this.variant = variant;
      this.$primary = primary;
      this.$secondary = secondary;
      this.$content = content;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      e0.b_2 content = this.$content;
      Object secondary = this.$secondary;
      Object primary = this.$primary;
      V_2 empty = W.k_2.a;
      W.l composer;
      p_2 composerImpl;
      switch(this.variant) {
      case 0:
         composer = (W.l)composerArg;
         if ((((Number)flagsArg).intValue() & 3) != 2 || !((p_2)composer).x()) {
            O.d_2 shape = O.e_2.a(22);
            composerImpl = (p_2)composer;
            composerImpl.S(1849434622);
            Object remembered = composerImpl.H();
            // The interaction source is created only on the first pass, while the slot still holds
            // the empty marker. The same instance is reused afterwards, so the card's interaction
            // state survives recomposition.
            if (remembered == empty) {
               remembered = new H.i_2();
               composerImpl.c0(remembered);
            }

            H.i_2 interactionSource = (H.i_2)remembered;
            composerImpl.p(false);
            // One of two color resources is chosen by the result of H8.k_2.Y and then resolved to
            // the container color below.
            int colorRes = H8.k_2.Y(composerImpl) ? 2131101255 : 2131101256;
            p0_2[] provided = new p0_2[2];
            long containerColor = H8.c_2.u(composerImpl, colorRes);
            float primaryDimen = Z6.a_2.q(composerImpl, 2131167297);
            float secondaryDimen = Z6.a_2.q(composerImpl, 2131167298);
            i0.m_2 modifier = com.samsung.sesl.compose.foundation.a_2.a(androidx.compose.foundation.layout.b_2.f(i0.j_2.a, primaryDimen, secondaryDimen), n6.n_2.Card, interactionSource, shape, false, composerImpl, 56).d(androidx.compose.foundation.layout.c_2.a);
            X6.a_2 onClick = (X6.a_2)primary;
            e0.b_2 body = e0.h_2.d(1859513470, new x_2(5, (String)secondary, content), composerImpl);
            B_2 elevationLocalRead = F_2.a;
            long contentColor = T.c_2.a(containerColor, composerImpl);
            float elevation = 0;
            B_2 elevationLocal = F_2.a;
            // The new elevation is the inherited local value plus zero, so an inherited 2 stays 2.
            // It is provided to the content together with a content color derived from the
            // container color.
            float totalElevation = ((g1.h_2)composerImpl.k(elevationLocal)).l + elevation;
            provided[0] = T.g_2.a.a(new p0.n_2(contentColor));
            provided[1] = elevationLocal.a(new g1.h_2(totalElevation));
            w_2.b(provided, e0.h_2.d(1279702876, new E_2(modifier, shape, containerColor, totalElevation, interactionSource, onClick, elevation, body), composerImpl), composerImpl, 56);
            break;
         }

         ((p_2)composer).N();
         break;
      default:
         composer = (W.l)composerArg;
         if ((((Number)flagsArg).intValue() & 3) != 2 || !((p_2)composer).x()) {
            t_2 easing = q_2.a;
            composerImpl = (p_2)composer;
            composerImpl.S(970554861);
            long rippleColor = g1.o_2.D(m6.j_2.Ripple, composerImpl);
            composerImpl.p(false);
            composerImpl.S(1439547509);
            Object remembered = composerImpl.H();
            // The ripple configuration is built from the ripple color once, on the first pass, and
            // then reused from the composer slot.
            if (remembered == empty) {
               remembered = new s_2(rippleColor, q_2.c);
               composerImpl.c0(remembered);
            }

            p0_2[] provided = new p0_2[4];
            s_2 rippleConfiguration = (s_2)remembered;
            composerImpl.p(false);
            provided[0] = androidx.compose.foundation.c_2.a.a(com.samsung.sesl.compose.foundation.a_2.b(null, null, 7));
            provided[1] = m0_2.l.a((w0.a_2)primary);
            provided[2] = y6.a_2.a.a(new z6.a_2((View)secondary));
            provided[3] = com.samsung.sesl.compose.foundation.a_2.a.a(rippleConfiguration);
            w_2.b(provided, e0.h_2.d(-845878905, new l6.f_2(content, 4), composerImpl), composerImpl, 56);
            break;
         }

         ((p_2)composer).N();
         break;
      }

      return r_2.a;
   }
}
