/*
 * Shows a startup screen built with Compose and, at the same time, runs a one-time diagnostic
 * logging setup. onCreate sets OrientationContent as the content, and it picks a layout from the
 * orientation and DeviceUtil.isTabletFolded. Every layout combines SplashContent, HeaderText and
 * OptionsSection, and both option buttons close the activity. dradaLiaStart then calls setupDiag,
 * which stores a configuration in the static fields of C5.d_2, and afterwards installs an
 * uncaught-exception handler that wraps the previous one. Guards on C5.d_2.a_3, C5.d_2.e and
 * C5.d_2.d make later onCreate calls skip work that has already been done.
 */
package com.samsung.android.wonderland.wallpaper.settings

import C.N_2
import C.s

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.o_2
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.emoji2.text.v_2

import com.samsung.android.wonderland.wallpaper.R

import i.k_2

import util.DeviceUtil
import util.LogUtil

import y.n_2

/**
 * The composables are members so that OptionsSection can call finish() and read isAtLeastAndroid12
 * directly.
 */
class StartupActivity : k_2() {
    /**
     * True on API 31 and above, and it decides whether the second option is drawn as enabled.
     */
    val isAtLeastAndroid12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /**
     * When the device is folded, SettingsColumn wins in both portrait and landscape. Otherwise
     * portrait uses PortraitContent and landscape uses SettingsList.
     */
    @Composable
    private fun OrientationContent() {
        // Read on each recomposition, so a fold change appears only when something, such as a
        // configuration change, triggers one.
        val isTabletFolded = DeviceUtil.isTabletFolded()
        val orientation = LocalConfiguration.current.orientation

        when (orientation) {
            // Undefined and square orientations compose nothing, which leaves the window
            // background showing.
            Configuration.ORIENTATION_UNDEFINED -> Unit

            Configuration.ORIENTATION_PORTRAIT -> {
                if (isTabletFolded) SettingsColumn() else PortraitContent()
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                if (isTabletFolded) SettingsColumn() else SettingsList()
            }

            Configuration.ORIENTATION_SQUARE -> Unit

            else -> Unit
        }
    }

    /**
     * Width and height come from the same dimension as SplashContent, so the view fills the Box
     * that wraps it.
     */
    @Composable
    private fun AspectRatioImage() {
        // Converted to pixels and truncated. For example, a 354.6 px guideline gives spacerHeight
        // 354, and 354 / 1.77 gives 200.
        val spacerHeight = with(LocalDensity.current) { dimensionResource(resolveSpacingRes()).toPx() }.toInt()
        val contentHeight = (spacerHeight / 1.77f).toInt()

        AndroidView(
            factory = { context ->
                ImageView(context).apply {
                    // LayoutParams take width first, so the view is contentHeight wide and
                    // spacerHeight tall. Because factory runs once and update is empty, later size
                    // changes never reach the view.
                    layoutParams = ViewGroup.LayoutParams(contentHeight, spacerHeight)
                }
            },
            update = {}
        )
    }

    // Only the tracked pointer gets through; changes of every other pointer are consumed
    private suspend fun AwaitPointerEventScope.consumeOtherPointers(pointerId: Long) {
        // -1L means no pointer is tracked. The value is local, so tracking lasts for only the
        // single event read below.
        var trackedId = pointerId
        // Reading in the Initial pass lets consumption happen before child buttons see the change.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        for (change in event.changes) {
            val pressed = change.pressed
            val id = change.id.value
            // Trace with trackedId 5 and changes [5 pressed, 7 pressed]: 5 passes and 7 is
            // consumed. If 5 is released first, tracking resets and 7 becomes the tracked pointer.
            if (pressed && trackedId == -1L) {
                trackedId = id
                continue
            }
            if (!pressed && trackedId == id) {
                trackedId = -1L
                continue
            }
            // While nothing is tracked, no change is consumed.
            if (id != trackedId && trackedId != -1L) {
                change.consume()
            }
        }
    }

    /**
     * Shared by AspectRatioImage, SplashContent and OptionsSection so that all three size from the
     * same guideline.
     */
    @Composable
    private fun resolveSpacingRes(): Int {
        return if (DeviceUtil.isTabletFolded()) {
            R.dimen.startup_guideline_height_landscape
        } else {
            R.dimen.startup_guideline_height_portrait
        }
    }

    /**
     * The Box dimensions match the ImageView's pixel size converted back to dp, so the scale
     * animation covers exactly the image.
     */
    @Composable
    fun SplashContent() {
        val spacerHeight = with(LocalDensity.current) { dimensionResource(resolveSpacingRes()).toPx() }.toInt()
        val contentHeight = (spacerHeight / 1.77f).toInt()

        // Remembered with target true, so the enter animation runs only on first composition and
        // not on recomposition.
        val transitionState = remember {
            MutableTransitionState(false).apply { targetState = true }
        }

        // Scales from 20% to full size over 500 ms after a 150 ms delay.
        AnimatedVisibility(
            visibleState = transitionState,
            enter = scaleIn(
                animationSpec = tween(durationMillis = 500, delayMillis = 150, easing = n_2(0.0f, 0.65f, 0.03f)),
                initialScale = 0.2f
            )
        ) {
            Box(
                modifier = with(LocalDensity.current) {
                    Modifier.size(contentHeight.toDp(), spacerHeight.toDp())
                }
            ) {
                AspectRatioImage()
            }
        }
    }

    /**
     * Landscape layout for unfolded devices, with the header and the options side by side in one
     * row.
     */
    @Composable
    fun SettingsList() {
        var calculated: Modifier = Modifier
        val defaultBackgroundColor = Color(0xFFF6F6F8)
        val darkModeBackgroundColor = Color(0xFF010102)
        calculated = c_2.b(c_2.d(calculated)).background(
            color = if (isSystemInDarkTheme()) darkModeBackgroundColor else defaultBackgroundColor,
            shape = RectangleShape
        )
        Row(
            modifier = calculated,
            horizontalArrangement = C.g_2.a,
            verticalAlignment = X.a_2.o
        ) {
            HeaderText(
                modifier = N_2.a(),
                title = stringResource(R.string.startup_welcome_text),
                description = stringResource(R.string.startup_sub_welcome_text)
            )
            // The options get 10 dp vertical padding, which PortraitContent expresses as a margin
            // instead.
            OptionsSection(N_2.a().padding(vertical = 10.dp))
        }
    }

    /**
     * enabled changes only the look: 0.5 alpha, and a fade that starts at full alpha so no fade is
     * visible. The Button still gets onClick.
     */
    @Composable
    fun AnimatedOption(
        modifier: Modifier,
        message: String,
        onClick: () -> Unit,
        enabled: Boolean,
        content: @Composable RowScope.() -> Unit
    ) {
        val visible = remember {
            MutableTransitionState(false).apply { targetState = true }
        }

        // alpha sits on the outer modifier, so it also dims the button during the enter animation.
        AnimatedVisibility(
            visibleState = visible,
            modifier = modifier.alpha(if (enabled) 1.0f else 0.5f),
            enter = fadeIn(
                initialAlpha = if (enabled) 0.0f else 1.0f,
                animationSpec = tween(durationMillis = 700, delayMillis = 150)
            )
        ) {
            // message becomes the accessibility description, separate from any text drawn in
            // content.
            Button(
                onClick = onClick,
                modifier = Modifier.semantics { contentDescription = message },
                content = content
            )
        }
    }

    /**
     * Stacks splash, header and options top to bottom, each centred horizontally.
     */
    @Composable
    fun PortraitContent() {
        var calculated: Modifier = Modifier
        val defaultBackgroundColor = Color(0xFFF6F6F8)
        val darkModeBackgroundColor = Color(0xFF010102)
        calculated = c_2.b(c_2.d(calculated)).background(
            color = if (isSystemInDarkTheme()) darkModeBackgroundColor else defaultBackgroundColor,
            shape = RectangleShape
        )
        // Constraints chain from the top: the header depends on the splash bottom, and the options
        // depend on the header bottom.
        ConstraintLayout(modifier = calculated) {
            val (splash, header, options) = createRefs()

            Box(
                modifier = Modifier.constrainAs(splash) {
                    top.linkTo(parent.top)
                    centerHorizontallyTo(parent)
                }
            ) {
                SplashContent()
            }

            HeaderText(
                modifier = Modifier.constrainAs(header) {
                    top.linkTo(splash.bottom)
                    centerHorizontallyTo(parent)
                },
                title = stringResource(R.string.startup_welcome_text),
                description = stringResource(R.string.startup_sub_welcome_text)
            )

            OptionsSection(
                Modifier.constrainAs(options) {
                    // The 10 dp margin here matches the vertical padding used in SettingsList.
                    top.linkTo(header.bottom, margin = 10.dp)
                    centerHorizontallyTo(parent)
                }
            )
        }
    }

    /**
     * A blank description drops the second line entirely, so the column then holds only the title.
     */
    @Composable
    fun HeaderText(
        modifier: Modifier,
        title: String,
        description: String,
        fontSize: TextUnit = 38.sp
    ) {
        Column(
            modifier = c_2.d(modifier),
            verticalArrangement = C.g_2.d,
            horizontalAlignment = X.a_2.q
        ) {
            FadeText(
                modifier = Modifier,
                text = title,
                color = if (isSystemInDarkTheme()) Color(0xFFFAFAFA) else Color(0xFF252525),
                fontSize = fontSize
            )
            // isBlank also treats whitespace-only strings as missing.
            if (!description.isBlank()) {
                FadeText(
                    modifier = Modifier.padding(top = 10.dp),
                    text = description,
                    color = if (isSystemInDarkTheme()) Color(0xFFFAFAFA) else Color(0xFF252525),
                    fontSize = 15.sp
                )
            }
        }
    }

    /**
     * Same as PortraitContent, except the options are pinned to the parent bottom rather than
     * placed below the header.
     */
    @Composable
    fun SettingsColumn() {
        var calculated: Modifier = Modifier
        val defaultBackgroundColor = Color(0xFFF6F6F8)
        val darkModeBackgroundColor = Color(0xFF010102)
        calculated = c_2.b(c_2.d(calculated)).background(
            color = if (isSystemInDarkTheme()) darkModeBackgroundColor else defaultBackgroundColor,
            shape = RectangleShape
        )
        ConstraintLayout(modifier = calculated) {
            val (splash, header, options) = createRefs()

            Box(
                modifier = Modifier.constrainAs(splash) {
                    top.linkTo(parent.top)
                    centerHorizontallyTo(parent)
                }
            ) {
                SplashContent()
            }

            HeaderText(
                modifier = Modifier.constrainAs(header) {
                    top.linkTo(splash.bottom)
                    centerHorizontallyTo(parent)
                },
                title = stringResource(R.string.startup_welcome_text),
                description = stringResource(R.string.startup_sub_welcome_text)
            )

            OptionsSection(
                Modifier.constrainAs(options) {
                    // Header and options are not linked to each other, so they can overlap on
                    // short screens.
                    bottom.linkTo(parent.bottom)
                    centerHorizontallyTo(parent)
                }
            )
        }
    }

    /**
     * Both options call finish(), so choosing either one simply closes the activity.
     */
    @Composable
    fun OptionsSection(modifier: Modifier) {
        // Kept in Dp so it can be multiplied and added with the other dimensions below.
        val spacerHeight = dimensionResource(resolveSpacingRes())
        val spaceTypeWidth = 2
        // Two outer gaps plus four option heights and two guideline heights
        val spacerValue = 10.dp * spaceTypeWidth + (dimensionResource(2131166879) * 4 + spacerHeight * spaceTypeWidth)

        Column(
            modifier = c_2.f(modifier, spacerValue.value)
                .pointerInput(o_2.x) {
                    awaitEachGesture {
                        // requireUnconsumed = false makes the down count even when another handler
                        // has already consumed it.
                        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        consumeOtherPointers(down.id.value)
                    }
                },
            verticalArrangement = C.g_2.b,
            horizontalAlignment = X.a_2.p
        ) {
            // Always enabled.
            AnimatedOption(
                s.a(),
                stringResource(R.string.unlock_only), onClick = { finish() }, enabled = true) {
                FadeText(modifier = Modifier, text = stringResource(R.string.unlock_only),
                    color = if (isSystemInDarkTheme()) Color(0xFFF2FFFA) else Color(0xFF0E171B), fontSize = 15.sp)
            }
            // Looks enabled only on API 31 and above.
            AnimatedOption(
                modifier = s.a(),
                message = stringResource(R.string.live_screen),
                onClick = { finish() },
                enabled = isAtLeastAndroid12,
                content = {
                    FadeText(modifier = Modifier, text = stringResource(R.string.live_screen),
                        color = if (isSystemInDarkTheme()) Color(0xFFF2FFFA) else Color(0xFF0E171B), fontSize = 15.sp)
                })
        }
    }

    /**
     * Every FadeText fades in once on first composition, using the default fadeIn timing.
     */
    @Composable
    fun FadeText(modifier: Modifier = Modifier, text: String, color: Color, fontSize: TextUnit) {
        // Remembered so that recomposition with new text does not restart the fade.
        val visibility = remember {
            MutableTransitionState(false).apply { targetState = true }
        }

        a6.b_2.e {
            AnimatedVisibility(visibleState = visibility, enter = fadeIn()) {
                Text(text = text, modifier = modifier, color = color, fontSize = fontSize)
            }
        }
    }

    /**
     * The UI is set before the logging setup, and dradaLiaStart runs on every onCreate,
     * recreations included.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContent { OrientationContent() }

        // Called with the base context, after setContent and before dradaLiaStart.
        C0.a_2(baseContext, 7)

        // The application context is used so that the stored configuration and handler do not hold
        // this activity.
        dradaLiaStart(applicationContext)
    }

    /**
     * On a second run, C5.d_2.a_3 is already set and C5.d_2.d is already true, so both halves take
     * their "already" branches.
     */
    private fun dradaLiaStart(context: Context) {
        val diagMonlogConsent = "D"

        LogUtil.i("DradaLia", "Start dradalia")

        val sa_id = "YOUR_DRADALIA_SERVICE_ID"

        v_2.D(context, sa_id)

        // setupDiag runs only when e is not 3 and no configuration is stored yet.
        if (C5.d_2.e == 3) {
            v_2.S("setDefaultConfiguration can't be used because CustomLogging is using")
        } else if (C5.d_2.a_3 != null) {
            v_2.S("setDefaultConfiguration is already set")
        } else {
            // A missing package leaves versionCode at 0.
            var versionCode: Int
            try {
                versionCode = context.packageManager.getPackageInfo("com.sec.android.diagmonagent", 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                v_2.n("DMA Client is not exist")
                // With 0, setupDiag only warns, so a_3 stays null and the handler block below logs
                // that the configuration is null.
                versionCode = 0
            }
            setupDiag(
                context = context,
                versionCode = versionCode,
                diagMonlogConsent = diagMonlogConsent,
                sa_id = sa_id
            )
        }

        // Enabling UncaughtExceptionLogger
        try {
            // Any exception inside this block, a failed cast included, is logged by the catch
            // below and not rethrown, so onCreate completes.
            val config = C5.d_2.a_3
            if (config == null) {
                Log.w(E5.a_2.a, "UncaughtExceptionLogging can't be enabled because Configuration is null")
            } else {
                // a and c hold the context and service id assigned in setupDiag, so this repeats
                // the registration made at the start of dradaLiaStart.
                v_2.D(config.a, config.c as String)
                if (C5.d_2.e == 1) {
                    v_2.S("You first have to call configuration method")
                } else if (C5.d_2.d) {
                    v_2.S("UncaughtExceptionLogging is already enabled")
                } else {
                    // The flag is set first so that any later call takes the "already enabled"
                    // branch.
                    C5.d_2.d = true
                    // The current default handler is read before it is replaced. Otherwise the
                    // wrapper would receive itself rather than the earlier handler.
                    C5.d_2.c = Thread.getDefaultUncaughtExceptionHandler()
                    val previousHandler = C5.d_2.c
                    val currentConfig = C5.d_2.a_3
                    Thread.setDefaultUncaughtExceptionHandler(C5.c_2(context, previousHandler, currentConfig))
                }
            }
        } catch (e2: Exception) {
            // The exception is appended to the message text.
            v_2.n("failed to enableUncaughtExceptionLogging$e2")
        }
    }

    /**
     * Does nothing beyond a warning when versionCode is 0. Otherwise it builds a C5.b_2, stores it
     * in C5.d_2.a_3 and sets C5.d_2.e to 2.
     */
    private fun setupDiag(
        context: Context,
        versionCode: Int,
        diagMonlogConsent: String,
        sa_id: String
    ) {
        //Send log to Diag.mon
        if (versionCode == 0) {
            Log.w(E5.a_2.a, "It is not supported : NO_DMA")
        } else {
            // Fields a, c and e end up holding context, sa_id and the consent string.
            val dmA_config = C5.b_2()
            dmA_config.c = ""
            dmA_config.d = ""
            dmA_config.e = ""
            dmA_config.a = context
            dmA_config.b = false
            dmA_config.d = C5.d_2.e0(context)
            // E5.a_2.a(context) is called twice. The cast of f at the second check needs both
            // calls to return 1, because f is assigned only under the first check.
            if (E5.a_2.a(context) == 1) {
                val agreementConfig = C5.a_2(0)
                agreementConfig.k = false
                agreementConfig.l = ""
                dmA_config.f = agreementConfig
            }
            dmA_config.c = sa_id
            dmA_config.e = diagMonlogConsent
            // Trace with consent "D": l becomes "D", which is accepted, so k is true. "S" is
            // rewritten to "Y" and also accepted.
            if (E5.a_2.a(context) == 1) {
                val agreement = dmA_config.e as String
                val agreementConfig = dmA_config.f as C5.a_2
                agreementConfig.l = agreement
                if ("S" == agreement) {
                    agreementConfig.l = "Y"
                }
                // An empty or unknown agreement leaves k false and logs a warning.
                if (!(agreementConfig.l as String).isEmpty()) {
                    if ("Y" != agreementConfig.l as String && "D" != agreementConfig.l as String) {
                        Log.w(E5.a_2.a, "Wrong agreement : $agreement")
                        agreementConfig.k = false
                    } else {
                        agreementConfig.k = true
                    }
                } else {
                    Log.w(E5.a_2.a, "Empty agreement")
                    agreementConfig.k = false
                }
            } else if ("D" != dmA_config.e as String && "S" != dmA_config.e as String) {
                // Outside the agreement path, b is true only for the consent values "D" and "S".
                dmA_config.b = false
            } else {
                dmA_config.b = true
            }
            // Setting e to 2 records that configuration is done. dradaLiaStart skips setup when e
            // is 3, and enabling uncaught-exception logging is refused while e is 1.
            C5.d_2.a_3 = dmA_config
            C5.d_2.e = 2
            v_2.m("setConfiguration type : " + A7.b_2.F(2))
            C5.d_2.Z0()
        }
    }
}
