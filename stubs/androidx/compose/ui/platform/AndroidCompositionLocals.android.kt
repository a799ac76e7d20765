// Stand-in for Compose UI's Android-only composition locals (androidx.compose.ui.platform
// LocalContext, LocalConfiguration, LocalView; the served desktop Compose jars have none). They are
// provided by AbstractComposeView.ProvideHostLocals for the composition an activity hosts.
package androidx.compose.ui.platform

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext: ProvidableCompositionLocal<Context> = staticCompositionLocalOf {
    error("CompositionLocal LocalContext not present")
}

val LocalConfiguration: ProvidableCompositionLocal<Configuration> = compositionLocalOf {
    error("CompositionLocal LocalConfiguration not present")
}

val LocalView: ProvidableCompositionLocal<View> = staticCompositionLocalOf {
    error("CompositionLocal LocalView not present")
}
