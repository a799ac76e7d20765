/*
 * Holds two actions and passes them to one of two StartScreenUi composables, chosen by variant,
 * when invoked with a composer. The second invoke argument is ignored.
 */
package app.ui3;

import K6.r_2;

import W.w_2;

import X6.a_2;
import X6.n_2;

public final class ActionPairLambda implements n_2 {
   public final a_2 $action;
   public final a_2 $secondaryAction;
   public final int variant;

   public ActionPairLambda(a_2 action, a_2 secondaryAction, int changed, int variant) {
      this.variant = variant;
      this.$action = action;
      this.$secondaryAction = secondaryAction;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      W.l composer = (W.l)composerArg;
      // Variant 0 draws ScreenContent and every other value draws PickerOptions. Each branch
      // passes a different flag value through w_2.u.
      switch(this.variant) {
      case 0:
         StartScreenUi.ScreenContent(this.$action, this.$secondaryAction, composer, w_2.u(1));
         break;
      default:
         StartScreenUi.PickerOptions(this.$action, this.$secondaryAction, composer, w_2.u(7));
      }

      return r_2.a;
   }
}
