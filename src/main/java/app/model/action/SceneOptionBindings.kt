package app.model.action

import app.util2.OptionsComponent
import com.samsung.android.wonderland.wallpaper.R

/*
 * Option rows of the transition effects' option panels (SettingsClickListener key 2): each
 * function binds the rows of its effect's icc_transition_setup_setting_* layout to the view model,
 * as the effect cases of app/scene/ReferenceDispatcher.kt (12 to 23) do; that dispatcher stays out
 * of the build (its other cases are Compose and palette internals). The CRT scan-line colour row
 * (case 15's palette swatches and colour picker) rests on palette classes the tree lacks and is
 * not bound.
 */

fun OptionsComponent.bindCRTProperties() {
    bindSeekBar(R.id.max_motion_delay, viewModel::duration)
    bindToggle(R.id.crt_flip_toggle, viewModel::crtDirectionVertical, null)
}

fun OptionsComponent.bindPixelateProperties() {
    bindSeekBars(R.id.pixelate_setting_speed, R.id.noise_roughness)
    bindFullScreenAod(R.id.pixelate_setting_aod)
}

fun OptionsComponent.bindRippleProperties() {
    bindSeekBars(R.id.noise_threshold, null, R.id.noise_size_x, R.id.noise_frequency)
    bindFullScreenAod(R.id.ripple_full_screen_aod)
}

fun OptionsComponent.bindSphereProperties() {
    bindSeekBars(R.id.frame_size, null, R.id.frame_width, R.id.frame_color_alpha)
}

fun OptionsComponent.bindWarpProperties() {
    bindSeekBars(R.id.warp_setting_speed, R.id.noise_level)
    bindFullScreenAod(R.id.warp_full_screen_aod)
}

fun OptionsComponent.bindEdgeProperties() {
    bindSeekBars(R.id.prism_mask_size, R.id.prism_intensity, R.id.prism_size, R.id.prism_speed)
    bindFullScreenAod(R.id.edge_full_screen_aod)
}

fun OptionsComponent.bindBlurProperties() {
    bindSeekBar(R.id.max_dots, viewModel::duration)
    bindSeekBar(R.id.dot_size, viewModel::factor1)
    bindRatioButtons(R.id.dot_opacity, viewModel::factor2)
    bindFullScreenAod(R.id.blur_full_screen_aod)
}

fun OptionsComponent.bindHexagonProperties() {
    bindSeekBars(R.id.noise_scale, null, R.id.noise_scroll)
}

fun OptionsComponent.bindSliceProperties() {
    bindSeekBars(R.id.strength, R.id.max_fade, R.id.fade_amount)
    bindFullScreenAod(R.id.slice_full_screen_aod)
}

fun OptionsComponent.bindFlipProperties() {
    bindSeekBar(R.id.max_width_buffer, viewModel::duration)
    bindToggle(R.id.color_flip_toggle, viewModel::flipDirectionVertical, null)
    bindSeekBar(R.id.rect_white_cut, viewModel::factor2)
    bindFullScreenAod(R.id.flip_full_screen_aod)
}

fun OptionsComponent.bindSlideProperties() {
    bindSeekBar(R.id.max_frames, viewModel::duration)
    bindToggle(R.id.bounce, viewModel::slideTypeBoolean, null)
    bindRatioButtons(R.id.slide_stretch, viewModel::factor2)
    bindToggle(R.id.slide_direction_toggle, viewModel::slideDirection, null)
    bindFullScreenAod(R.id.slide_full_screen_aod)
}

fun OptionsComponent.bindFluidProperties() {
    bindSeekBar(R.id.pixel_shuffle_duration, viewModel::duration)
    bindSeekBar(R.id.pixel_shuffle_frequency, viewModel::factor1)
    bindSeekBar(R.id.pixel_size, viewModel::factor2)
    bindFullScreenAod(R.id.pixelate_full_screen_aod)
}
