/*
 * Builds the start screen for a launcher activity by turning its two picker-launch methods into
 * callbacks. Each callback is cached in the composer and rebuilt only when the launcher instance
 * changes. Recomposition with the same activity therefore reuses the same lambdas.
 */
package app.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.samsung.android.wonderland.wallpaper.settings.startup.StartupActivity;

/**
 * Variant 0 builds the screen with both picker actions. Any other variant wraps a variant 0
 * instance for the same launcher and runs it.
 */
public final class StartupPickerContent implements kotlin.jvm.functions.Function2<Object, Object, Object> {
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
         Composer composer = (Composer)composerArg;
         // When the low two flag bits equal 2 and the composer is skipping, nothing changed, so
         // the body skips to its group end.
         if ((((Number)flagsArg).intValue() & 3) != 2 || !composer.getSkipping()) {
            Composer composerImpl = composer;
            StartupActivity launcher = this.$launcher;
            composerImpl.startReplaceGroup(5004770);
            boolean changed = composerImpl.changed(launcher);
            Object remembered = composerImpl.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // The lambda is rebuilt when changed reports a different launcher, or on the first
            // pass while the slot still holds the empty marker.
            if (changed || remembered == empty) {
               remembered = (Function0<Unit>) () -> { launcher.startPickerActivity(); return Unit.INSTANCE; };
               composerImpl.updateRememberedValue(remembered);
            }

            Function0<Unit> pickerAction = (Function0<Unit>)remembered;
            composerImpl.endReplaceGroup();
            // A second replace group with the same key caches the ICC picker callback in its own
            // slot.
            composerImpl.startReplaceGroup(5004770);
            changed = composerImpl.changed(launcher);
            remembered = composerImpl.rememberedValue();
            if (changed || remembered == empty) {
               remembered = (Function0<Unit>) () -> { launcher.startICCPickerActivity(); return Unit.INSTANCE; };
               composerImpl.updateRememberedValue(remembered);
            }

            Function0<Unit> iccPickerAction = (Function0<Unit>)remembered;
            composerImpl.endReplaceGroup();
            // The ICC picker callback goes in the first argument and the plain picker callback in
            // the second.
            StartScreenUi.ScreenContent(iccPickerAction, pickerAction, composerImpl, 0);
         } else {
            composer.skipToGroupEnd();
         }

         return Unit.INSTANCE;
      default:
         composer = (Composer)composerArg;
         if ((((Number)flagsArg).intValue() & 3) != 2 || !composer.getSkipping()) {
            // A variant 0 instance for the same launcher is wrapped and cached under a fixed key,
            // then invoked at once with flags 6.
            ComposableLambdaKt.rememberComposableLambda(-2068045254, true, new StartupPickerContent(this.$launcher, 0), composer, 54).invoke(composer, 6);
         } else {
            composer.skipToGroupEnd();
         }

         return Unit.INSTANCE;
      }
   }
}
