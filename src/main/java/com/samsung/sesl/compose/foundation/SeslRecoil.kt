package com.samsung.sesl.compose.foundation

import androidx.compose.animation.core.spring
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.feedback.IconResources
import app.feedback.RecoilIndication
import recoil.RecoilPreset
import tokens.ColorRole
import app.ui.seekbar.DpUtils
import ui.applyTouchableModifier
import ui.resolveSliderColor

/**
 * Spring with default parameters as a static local. Changing its value recomposes the whole
 * subtree, not only its readers.
 */
internal val defaultSpring = staticCompositionLocalOf { spring<Float>() }

/**
 * Applies the SESL Recoil press feedback to this modifier.
 *
 * @param recoilType The type of Recoil animation (affects scale values)
 * @param interactionSource The [MutableInteractionSource] instance for interaction state
 * @param feedbackShape Shape of the feedback (defaults to rectangle)
 * @param enabled Whether the Recoil animation is active
 * @return A modifier that applies Recoil indication
 */
@Composable
fun Modifier.seslRecoil(
    recoilType: IconResources,
    interactionSource: MutableInteractionSource,
    feedbackShape: Shape = RectangleShape,
    enabled: Boolean = true
): Modifier {
    var rippleColor = Color.Unspecified

    val emptyPaddingValues = PaddingValues(0.dp, 0.dp, 0.dp, 0.dp)
    // This when is used as a value, so it must stay exhaustive over IconResources. A new constant
    // needs a preset mapping here.
    val recoilPreset = when (recoilType) {
        IconResources.List -> RecoilPreset.List
        IconResources.Card -> RecoilPreset.Card
        IconResources.Button -> RecoilPreset.Button
        IconResources.IconButton -> RecoilPreset.IconButton
    }

    val scaleXY: Float = recoilPreset.parameter.scaleRatio
    val drawStrategy: DpUtils = recoilPreset.parameter.drawStrategy

    // Fall back to the themed ripple color when no color is given
    if (rippleColor == Color.Unspecified) {
        rippleColor = resolveSliderColor(ColorRole.Ripple)
    }

    // applyTouchableModifier is applied to this first and then passed through two wrapping calls.
    // The recoil element is chained last.
    return androidx.compose.foundation.a_2.d(
        interactionSource,
        androidx.compose.foundation.a_2.e(
            interactionSource,
            applyTouchableModifier(interactionSource, this, enabled),
            enabled
        ),
        enabled
    ).then(
        SeslRecoilModifierElement(
            interactionSource,
            enabled,
            scaleXY,
            rippleColor,
            feedbackShape,
            emptyPaddingValues,
            drawStrategy
        )
    )
}

/**
 * Builds an indication outside composition. The color stays Unspecified because no theme color is
 * resolved here.
 */
fun createPresetRecoil(
    preset: RecoilPreset = RecoilPreset.Button,
    feedbackShape: Shape = RectangleShape
): RecoilIndication {
    val rippleColor = Color.Unspecified
    val shape = feedbackShape
    val scaleXY: Float = preset.parameter.scaleRatio
    val drawStrategy: DpUtils = preset.parameter.drawStrategy
    return RecoilIndication(
        rippleColor,
        scaleXY,
        shape,
        drawStrategy
    )
}
