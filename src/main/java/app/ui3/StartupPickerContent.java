package app.ui3;

import K6.r_2;

import W.V_2;
import W.p_2;

import com.samsung.android.wonderland.wallpaper.settings.startup.StartupActivity;

/**
 * Variant 0 builds the screen with both picker actions. Any other variant wraps a variant 0
 * instance for the same launcher and passes it to g1.f_2.b.
 */
public final class StartupPickerContent implements X6.n_2 {
   public final StartupActivity $launcher;
   public final int variant;

   public StartupPickerContent(StartupActivity launcher, int variant) {
      this.variant = variant;
      this.$launcher = launcher;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      switch(this.variant) {
      case 0:
         W.l composer = (W.l)composerArg;
         if ((((Number)flagsArg).intValue() & 3) != 2 || !((p_2)composer).x()) {
            p_2 composerImpl = (p_2)composer;
            StartupActivity launcher = this.$launcher;
            composerImpl.S(5004770);
            boolean changed = composerImpl.i(launcher);
            Object remembered = composerImpl.H();
            V_2 empty = W.k_2.a;
            // The action is rebuilt only when i(launcher) returns true or H() returned the
            // sentinel W.k_2.a. Otherwise the stored reference is reused.
            if (changed || remembered == empty) {
               remembered = new H0.p_2(0, launcher, StartupActivity.class, "startPickerActivity", "startPickerActivity()V", 0, 8);
               composerImpl.c0(remembered);
            }

            d7.g_2 pickerAction = (d7.g_2)remembered;
            composerImpl.p(false);
            composerImpl.S(5004770);
            changed = composerImpl.i(launcher);
            remembered = composerImpl.H();
            if (changed || remembered == empty) {
               remembered = new H0.p_2(0, launcher, StartupActivity.class, "startICCPickerActivity", "startICCPickerActivity()V", 0, 9);
               composerImpl.c0(remembered);
            }

            d7.g_2 iccPickerAction = (d7.g_2)remembered;
            composerImpl.p(false);
            // Argument order matters: the ICC picker action goes first and the plain picker action
            // second.
            StartScreenUi.ScreenContent((X6.a_2)iccPickerAction, (X6.a_2)pickerAction, composerImpl, 0);
         } else {
            ((p_2)composer).N();
         }

         return r_2.a;
      default:
         composer = (W.l)composerArg;
         if ((((Number)flagsArg).intValue() & 3) != 2 || !((p_2)composer).x()) {
            g1.f_2.b(e0.h_2.d(-2068045254, new StartupPickerContent(this.$launcher, 0), composer), composer, 6);
         } else {
            ((p_2)composer).N();
         }

         return r_2.a;
      }
   }
}
