/*
 * Wraps an action as a no-argument function that runs it and returns r_2.a; both variant values
 * lead to the same call.
 */
package app.ui3;

import K6.r_2;

import X6.a_2;

public final class InvokeAction implements a_2 {
   public final a_2 $action;
   public final int variant;

   public InvokeAction(a_2 action, int variant) {
      this.variant = variant;
      this.$action = action;
   }

   @Override
   public final Object invoke() {
      switch(this.variant) {
      case 0:
         this.$action.invoke();
         break;
      default:
         this.$action.invoke();
      }

      return r_2.a;
   }
}
