/*
 * Exposes three static composable holders, each pairing a fixed key with one shared
 * StartupPreviewLambda instance, built once when the class is initialized.
 */
package app.ui3;

import e0.b_2;

public abstract class StartupComposables {
   public static final b_2 iccPickerEntry;
   public static final b_2 pickerEntry;
   public static final b_2 settingsEntry = new b_2(-576445559, StartupPreviewLambda.settingsInstance, false);

   static {
      pickerEntry = new b_2(380197890, StartupPreviewLambda.pickerInstance, false);
      iccPickerEntry = new b_2(-456316053, StartupPreviewLambda.mainInstance, false);
   }
}
