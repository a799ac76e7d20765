/*
 * Composable bodies for three start screen pieces, selected by variant and kept as three shared
 * singletons used by StartupComposables. Each one skips drawing when the flag bits and composer
 * state show nothing changed.
 */
package app.ui3;

import K6.r_2;

import W.p_2;

import d7.H_2;

public final class StartupPreviewLambda implements X6.n_2 {
   /**
    * Variant 0 draws the image preview and variant 1 a title with a subtitle. Any other value
    * hosts the native view.
    */
   public static final StartupPreviewLambda mainInstance = new StartupPreviewLambda(0);
   public static final StartupPreviewLambda settingsInstance = new StartupPreviewLambda(1);
   public static final StartupPreviewLambda pickerInstance = new StartupPreviewLambda(2);
   public final int variant;

   public StartupPreviewLambda(int variant) {
      this.variant = variant;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      switch(this.variant) {
      case 0:
         W.l composer = (W.l)composerArg;
         if ((((Number)flagsArg).intValue() & 3) != 2 || !((p_2)composer).x()) {
            StartScreenUi.ImagePreview(composer, 0);
         } else {
            ((p_2)composer).N();
         }

         return r_2.a;
      case 1:
         composer = (W.l)composerArg;
         if ((((Number)flagsArg).intValue() & 3) != 2 || !((p_2)composer).x()) {
            // Both strings are read from resources through H_2.U before TitleWithSubtitle is
            // called with flags 6.
            StartScreenUi.TitleWithSubtitle(H_2.U(composer, 2131886729), H_2.U(composer, 2131886728), composer, 6);
         } else {
            ((p_2)composer).N();
         }

         return r_2.a;
      default:
         composer = (W.l)composerArg;
         if ((((Number)flagsArg).intValue() & 3) != 2 || !((p_2)composer).x()) {
            StartScreenUi.NativeViewHost(composer, 0);
         } else {
            ((p_2)composer).N();
         }

         return r_2.a;
      }
   }
}
