/*
 * Builds a Compose start screen with a title and subtitle header, two option cards that fade in, a
 * preview frame that scales in and a hosted native view. The layout depends on whether
 * ScreenContentHolder reports a fold device and on the current orientation. ScreenContent puts
 * PickerOptions in a Scaffold, and each option passes through FadeInItem, AnimatedVisibility and
 * then the fadeInContent card. Captions pass through Caption, GradientBox and then captionContent.
 * The preview sizes and the option section height come from the top padding dimension that
 * getTopPadding selects. A pointer helper consumes the changes of every pointer except one tracked
 * pointer; a caller keeps the tracked id across events by passing back its return value.
 */
@file:JvmName("StartScreenUi")

package app.ui3

import android.content.res.Configuration
import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import android.view.View
import app.device.ScreenContentHolder

/**
 * This is evaluated once, when the file's class is initialized, and decides whether the second
 * option card is enabled.
 */
val isAtLeastAndroid12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/**
 * Returns a dimension resource id rather than a size, so callers resolve it with
 * dimensionResource.
 */
@Composable
fun getTopPadding() = if (ScreenContentHolder.isFoldDevice()) R.dimen.TopPaddingTab else R.dimen.TopPadding

@Composable
fun FadeInItem(
    modifier: Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean,
    secure: @Composable () -> Unit
){
    // The state starts hidden with a target of visible, so AnimatedVisibility runs its enter
    // animation on first composition. Because remember keeps the state, the animation does not
    // repeat on recomposition.
    val show = remember { MutableTransitionState(false).apply { targetState = true } }
    // A disabled item is drawn at half alpha, and its fade starts from alpha 1. It therefore shows
    // at once instead of fading in. The enabled flag changes only how the item looks.
    AnimatedVisibility(visibleState = show, modifier = modifier.alpha(if (enabled) 1f else 0.5f), enter =
        fadeIn(tween(durationMillis = 700), initialAlpha = if (enabled) 0f else 1f)) {
     fadeInContent(onClick, label, secure)
    }
}

@Composable
fun Caption(modifier:Modifier, label:String, color :Color, size:TextUnit){
      // This uses the same start-hidden, target-visible state as FadeInItem, and captionContent
      // consumes it.
      val show = remember { MutableTransitionState(false).apply { targetState = true } }
      GradientBox { captionContent(show, modifier, label, color, size) }
}

@Composable
fun PickerOptions(onImagePick:()->Unit,onVideoPick:()->Unit) {
    val top = dimensionResource(getTopPadding())
    val spaceBetween = dimensionResource(R.dimen.topSection)
    // This is a maximum height. For example, if top is 100dp and spaceBetween is 10dp, the result
    // is 20 + (40 + 200) = 260dp. The two weight(1f) items below split that height equally.
    val sectionHeight = 10.dp * 2 + (spaceBetween * 4 + top * 2)
    Column(modifier = Modifier.heightIn(max = sectionHeight).composed { this }) {
        FadeInItem(Modifier.weight(1f), stringResource(R.string.Card), { onImagePick() }, true, {})
        // The second card is enabled only on Android 12 (API 31) and later.
        FadeInItem(Modifier.weight(1f), stringResource(R.string.SettingScene), { onVideoPick() }, isAtLeastAndroid12, {})
    }
}

@Composable
fun ImagePreview() {
    val density = LocalDensity.current
    // Converts the top padding from dp to pixels and truncates it to an Int.
    val heightTopPx = with(density){dimensionResource(getTopPadding()).toPx()}.toInt()
    // The width is derived from the height. For example, 354px / 1.77 gives 200px.
    val widthPx = (heightTopPx /1.77f).toInt()

    val show = remember { MutableTransitionState(false).apply { targetState = true } }
    // Scales in linearly over 500 ms after a 150 ms delay, so it starts after the cards have begun
    // fading.
    val enter = scaleIn(animationSpec = tween(durationMillis = 500, delayMillis = 150, easing = LinearEasing))

    AnimatedVisibility(visibleState = show, enter = enter) {
        ImagePreviewContent(widthPx, heightTopPx) }
}

@Composable
fun AdaptiveLayout(content: @Composable () -> Unit, modifier: Modifier) {
    // Reading the orientation from LocalConfiguration makes this layout recompose when the
    // configuration changes.
    val orientation = LocalConfiguration.current.orientation
    // Determine layout based on screen type and orientation
    when {
        // The fold check runs before the orientation checks, so a fold device always gets the
        // padded column with its tighter insets, whatever its orientation.
        ScreenContentHolder.isFoldDevice() -> {
            // Predefined padding for foldable devices
            val paddingStart = 5.dp
            val paddingTop = 5.dp
            val paddingEnd = 0.01f
            PaddedLayout(content, modifier, paddingStart, paddingTop, paddingEnd)
        }

        orientation == Configuration.ORIENTATION_PORTRAIT ||
                orientation == Configuration.ORIENTATION_UNDEFINED -> {
            // Default padding for portrait mode
            PaddedLayout(content, modifier)
        }

        orientation == Configuration.ORIENTATION_LANDSCAPE -> {
            // Side-by-side layout for landscape mode
            StackedLayout(content, modifier)
        }

        else -> {
        }
    }
}

@Composable
fun StackedLayout(content: @Composable () -> Unit, modifier: Modifier) {
    // The header and the content each take half of the row's width.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.weight(1f)) { StartHeader() }
        Box(modifier = Modifier.weight(1f).padding(vertical = 10.dp)) { content() }
    }
}

@Composable
fun PaddedLayout(content: @Composable () -> Unit, modifier: Modifier, paddingStart: Dp = 20.dp, paddingTop: Dp = 10.dp, paddingEnd: Float = 0.05f) {
    Column(modifier = modifier) {
        // This leading spacer takes 5% of the height the column offers.
        Spacer(Modifier.fillMaxHeight(0.05f))
        Spacer(Modifier.height(paddingStart))
        StartHeader()
        // weight(1f) gives the content all the height left after the spacers and the header.
        Box(modifier = Modifier.padding(vertical = paddingTop).weight(1f), contentAlignment = Alignment.Center) { content() }
        Spacer(Modifier.fillMaxHeight(paddingEnd))
    }
}

@Composable
fun NativeViewHost(){
    val density = LocalDensity.current
    val heightTopPx = with(density){ dimensionResource(getTopPadding()).toPx() }.toInt()
    val widthPx = (heightTopPx /1.77f).toInt()
    // The factory runs only when the view is created, so it captures the pixel size from that
    // time. The update callback does nothing, so later size changes do not reach the view.
    AndroidView( factory = {  LayoutViewFactory(widthPx, heightTopPx, 1)(it) },
        update = { view -> nativeViewUpdate(view)},

    )
}

@Composable
fun ScreenContent(
    navigateToStartICCPicker: () -> Unit,
    navigateToStartPicker: () -> Unit
){
    val color = colorResource(R.color.startScreenBackground)
    Scaffold(modifier = Modifier.fillMaxSize(), containerColor = color) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The first card calls navigateToStartICCPicker and the second calls
            // navigateToStartPicker.
            Column { PickerOptions(navigateToStartICCPicker, navigateToStartPicker) }
        }
    }
}

@Composable
 fun TitleWithSubtitle(title: String, subtitle: String) {
    // The title is 24sp on a fold device and 38sp otherwise.
    val titleSize = (if (ScreenContentHolder.isFoldDevice()) 24 else 38).sp
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val titleColor = if (isSystemInDarkTheme()) Color(0xFFFAFAFA) else Color(0xFF252525)
        Caption(Modifier,  title, titleColor, titleSize)
        // An empty or whitespace-only subtitle skips the second caption entirely.
        if (!subtitle.isBlank()) {
            Caption(
                Modifier.padding(top = 10.dp),
                subtitle,
                if (isSystemInDarkTheme()) Color(0xFFFAFAFA) else Color(0xFF252525),
                15.sp
            )
        }
    }
}

/**
 * Awaits one pointer event and consumes the changes of every pointer other than the tracked one.
 * A pressed pointer becomes the tracked one when none is tracked; releasing it clears the tracking.
 * Returns the tracked id for the next event.
 */
suspend fun AwaitPointerEventScope.consumeUntrackedPointers(pointerId: Long): Long {
    // -1L means no pointer is tracked.
    var trackedId = pointerId
    // The Initial pass reaches this scope before descendants, so the consumed changes are already
    // marked when children see them.
    val event = awaitPointerEvent(PointerEventPass.Initial)
    for (change in event.changes) {
        val pressed = change.pressed
        val id = change.id.value
        // Example: with no tracked pointer (-1), pointer 3 goes down and becomes the tracked
        // pointer. If pointer 5 then goes down, its changes are consumed while 3 stays pressed.
        if (pressed && trackedId == -1L) {
            trackedId = id
            continue
        }
        // When the tracked pointer lifts, tracking resets to -1. A pointer that is still pressed
        // and is processed later, in the same event or the next, can then become the tracked
        // pointer.
        if (!pressed && trackedId == id) {
            trackedId = -1L
            continue
        }
        // While no pointer is tracked, nothing is consumed.
        if (id != trackedId && trackedId != -1L) {
            change.consume()
        }
    }
    return trackedId
}

/** One start-screen option: a rounded card showing [label]; a tap runs [onClick]. */
@Composable
fun fadeInContent(onClick: () -> Unit, label: String, secure: @Composable () -> Unit) {
    // The card background resource is chosen by the system dark theme setting.
    val container = colorResource(if (isSystemInDarkTheme()) R.color.startCardBackgroundDark else R.color.startCardBackground)
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxSize().padding(
            horizontal = dimensionResource(R.dimen.startCardPaddingHorizontal),
            vertical = dimensionResource(R.dimen.startCardPaddingVertical)
        ),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = container)
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(label, color = if (isSystemInDarkTheme()) Color(0xFFFAFAFA) else Color(0xFF252525),
                fontSize = 20.sp, textAlign = TextAlign.Center)
            // Box stacks its children, so secure is drawn above the label.
            secure()
        }
    }
}

@Composable
fun GradientBox(content: @Composable () -> Unit) {
    // Only wraps the content in a plain Box and draws nothing of its own.
    Box { content() }
}

/** A caption that fades in with [show]. */
@Composable
fun captionContent(show: MutableTransitionState<Boolean>, modifier: Modifier, label: String, color: Color, size: TextUnit) {
    // The 700 ms fade matches the duration FadeInItem uses for the cards.
    AnimatedVisibility(visibleState = show, modifier = modifier, enter = fadeIn(tween(durationMillis = 700))) {
        Text(label, color = color, fontSize = size, textAlign = TextAlign.Center)
    }
}

/** The preview frame of the start screen, [widthPx] x [heightPx] pixels. */
@Composable
fun ImagePreviewContent(widthPx: Int, heightPx: Int) {
    // Converts the pixel size back to dp so the frame matches the size its caller computed in
    // pixels.
    val size = with(LocalDensity.current) { Modifier.size(widthPx.toDp(), heightPx.toDp()) }
    Box(size.background(colorResource(R.color.startCardBackground), RoundedCornerShape(12.dp)))
}

@Composable
fun StartHeader() {
    // Both the header title and the subtitle come from string resources, and the subtitle can be
    // blank.
    TitleWithSubtitle(stringResource(R.string.startup_title), stringResource(R.string.startup_subtitle))
}

/** The native preview view needs nothing after it is made. */
fun nativeViewUpdate(view: View) {
}
