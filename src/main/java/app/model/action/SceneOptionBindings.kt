package app.model.action

import app.util2.OptionsComponent
import com.samsung.android.wonderland.wallpaper.R

/*
 * Option rows of the transition effects' option panels (SettingsClickListener key 2): each
 * function binds the rows of its effect's icc_transition_setup_setting_* layout to the view model.
 * CRT, pixelate, slide and flip bind the rows whose view-model values exist (speed and factors,
 * full-screen AOD); their direction/type toggles and the CRT scan-line colours, like the other
 * effects' option rows, are bound with the transition editor's effect options (its own job, J33).
 */

fun OptionsComponent.bindCRTProperties() {
    bindSeekBar(R.id.max_motion_delay, viewModel::duration)
}

fun OptionsComponent.bindPixelateProperties() {
    bindSeekBar(R.id.pixel_shuffle_duration, viewModel::duration)
    bindSeekBar(R.id.pixel_shuffle_frequency, viewModel::factor1)
    bindSeekBar(R.id.pixel_size, viewModel::factor2)
    bindFullScreenAod(R.id.pixelate_full_screen_aod)
}

fun OptionsComponent.bindSlideProperties() {
    bindSeekBar(R.id.max_frames, viewModel::duration)
    bindRatioButtons(R.id.slide_stretch, viewModel::factor2)
    bindFullScreenAod(R.id.slide_full_screen_aod)
}

fun OptionsComponent.bindFlipProperties() {
    bindSeekBar(R.id.max_width_buffer, viewModel::duration)
    bindSeekBar(R.id.rect_white_cut, viewModel::factor2)
    bindFullScreenAod(R.id.flip_full_screen_aod)
}

fun OptionsComponent.bindRippleProperties() {
}

fun OptionsComponent.bindSphereProperties() {
}

fun OptionsComponent.bindWarpProperties() {
}

fun OptionsComponent.bindEdgeProperties() {
}

fun OptionsComponent.bindBlurProperties() {
}

fun OptionsComponent.bindHexagonProperties() {
}

fun OptionsComponent.bindSliceProperties() {
}

fun OptionsComponent.bindFluidProperties() {
}
