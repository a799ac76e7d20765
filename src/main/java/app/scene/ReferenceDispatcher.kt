/*
 * Runs one of many bound receiver calls as a zero-argument function, choosing the branch by the
 * dispatchId fixed at construction and casting the stored receiver to the type that branch
 * expects. The branches finish or restore wallpaper setting screens, open picker screens, bind
 * option-panel controls to view-model properties, and stop render or particle loops once a
 * container is invisible. One branch extracts five swatch colors from a bitmap and wires them to
 * selectable image views. Another walks focus nodes and then clears the focus target's pending
 * bookkeeping. Every branch returns Unit except 0, which returns a capture holder or null, and 2,
 * which returns whatever k() yields.
 */
package app.scene

import android.content.Intent
import android.graphics.Bitmap
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.tooling.ComposeViewAdapter
import androidx.lifecycle.lifecycleScope
import app.activity.BaseController
import app.capture.CaptureSessionHolder
import app.check.Checks
import app.collection.ParcelMap
import app.focus.FocusInvalidator
import app.focus.FocusState
import app.focus.FocusTarget
import app.layer.AndroidOwnerNode
import app.layer.FocusEventNode
import app.layer.NodeUtil
import app.model.LayerContainer
import app.model.ParticleEffect
import app.model.action.ActionType
import app.model.action.LoadCoroutine
import app.modifier.ChainNode
import app.palette.ColorCategory
import app.palette.ColorSwatch
import app.palette.HueRange
import app.palette.Palette
import app.palette.PaletteSwatch
import app.storage.prefs.FeatureManager
import app.ui.ClickHandler
import app.ui3.StartScreenUi
import app.util2.OptionsComponent
import app.util2.SelectionClickListener
import app.util2.ShowColorPickerAction
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivity
import com.samsung.android.wonderland.wallpaper.settings.picker.PickerReloadedActivity
import com.samsung.android.wonderland.wallpaper.settings.startup.StartupActivity
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * Bound function reference without arguments; [dispatchId] selects which receiver call is made.
 */
class ReferenceDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val dispatchId: Int,
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), Function0<Any?> {
    /**
     * The receiver is cast separately in each branch, so a dispatchId paired with a receiver of
     * another type fails with ClassCastException; any id not matched by 0 to 26 falls through to
     * the particle branch.
     */
    override fun invoke(): Any? =
        when (dispatchId) {
            // Marks the view as important for content capture before reading its session, and
            // returns a CaptureSessionHolder wrapping session and view, or null when the view has
            // no session.
            0 -> {
                val view = receiver as View
                view.importantForContentCapture = View.IMPORTANT_FOR_CONTENT_CAPTURE_YES
                val captureSession = view.contentCaptureSession
                captureSession?.let { CaptureSessionHolder(it, view) }
            }

            1 -> {
                AndroidComposeView.`_access$onClearFocusForOwner`(receiver as AndroidComposeView)
                Unit
            }

            2 -> {
                (receiver as AndroidComposeView).k()
            }

            3 -> {
                val activity = receiver as ReloadedWallpaperSettingActivity
                // While editing, the activity finishes straight away; when not editing, a non-null
                // bitmapA shows the discard dialog instead of finishing.
                if (!activity.editState.isEditing) {
                    if (activity.viewModel.bitmapA != null) {
                        activity.showDiscardDialog()
                    } else {
                        activity.finish()
                    }
                } else {
                    activity.finish()
                }
                val viewModel = activity.viewModel
                with(viewModel) {
                    // Detach the observers of every tracked live data and keep them for re-attaching
                    state.trackedLiveData.forEach { data ->
                        val collected = data.pendingObservers
                        // hasValue marks data whose observers are already detached; such data is
                        // skipped so its pendingObservers from an earlier pass are not replaced.
                        if (!data.hasValue) {
                            collected.clear()
                            collected.addAll(data.observerWrappers)
                            data.detachAll()
                            data.hasValue = true
                        }
                    }
                    // The stored entries are applied while the observers collected above are
                    // detached, each key consuming its value through accept.
                    val storedState = transitionHelper
                    if (storedState != null) {
                        for (entry in storedState.target.entries) {
                            entry.key.accept(entry.value)
                        }
                    }
                    // Cleared so the same stored entries are not applied again on a later call.
                    transitionHelper = null
                    // Second pass re-attaches every pending observer, through its lifecycle owner
                    // when it has one and with observeForever otherwise, then empties the list and
                    // resets the marker so the next call detaches afresh.
                    state.trackedLiveData.forEach { data ->
                        val collected = data.pendingObservers
                        for ((owner, observer) in collected) {
                            if (owner != null) {
                                data.observe(owner, observer.delegate)
                            } else {
                                data.observeForever(observer.delegate)
                            }
                        }
                        collected.clear()
                        data.hasValue = false
                    }
                    // Listeners run only after the observers are back in place.
                    listeners.forEach { listener ->
                        listener.run()
                    }
                }
                Unit
            }

            4 -> {
                val activity = receiver as ReloadedWallpaperSettingActivity
                activity.saveWallpaper()
                Unit
            }

            5 -> {
                val activity = receiver as WallpaperSettingActivity
                with(activity) {
                    // A dirty layer manager finishes the activity, otherwise only edit mode is
                    // left; the saved configuration is restored in both cases.
                    if (layerManager.dirty) {
                        finish()
                    } else {
                        exitEditMode()
                    }
                    with(layerManager) {
                        WallpaperUtils.logInfo("LayerManager", "restoreOriginalConfigs: ")
                        // Scalar settings are restored first, then the factor list is replaced
                        // wholesale from savedFactors.
                        layerCount = savedLayerCount
                        useBackgroundDepthEffect = savedUseBackgroundDepthEffect
                        parallaxEffectEnabled = savedParallaxEnabled
                        parallaxPresetIndex = savedParallaxPresetIndex
                        parallaxFactors.clear()
                        parallaxFactors.addAll(savedFactors)
                        // Both the layers list and the render container are emptied before
                        // re-adding, so neither keeps layers from the abandoned edit.
                        layers.clear()
                        val nodeState = renderHolder
                        if (nodeState != null) {
                            (nodeState.value as LayerContainer).clear()
                        }
                        // Each restored layer posts message 1 with its index as arg1, delayed 10
                        // ms, to the container's update handler; three saved layers post indices
                        // 0, 1 and 2. Without a renderHolder only the layers list is refilled.
                        savedLayers.forEachIndexed { idx, obj ->
                            layers.add(obj)
                            val holder = renderHolder
                            if (holder != null) {
                                val handler = (holder.value as LayerContainer).updateHandler
                                handler.sendMessageDelayed(
                                    handler.obtainMessage(1, idx, 0),
                                    10
                                )
                            }
                        }
                        // The notification follows the refill, so listeners see the complete
                        // restored list.
                        notifyLayerAt(ActionType.DATA_LOADED, -1, false)
                    }
                    // LoadCoroutine runs in the activity's lifecycle scope, so it is cancelled
                    // when that scope ends.
                    activity.lifecycleScope.launch(block = LoadCoroutine(1, null, activity))
                }
                Unit
            }

            6 -> {
                val activity = receiver as WallpaperSettingActivity
                with(activity) {
                    // The save dialog appears only when the permission check passes, and receives
                    // the activity's sendSaveOrOverwriteMessage as its callback.
                    if (checkRequiredPermission()) {
                        dialogHelper.showSaveInputDialog(activity::sendSaveOrOverwriteMessage, null, null)
                    }
                }
                Unit
            }

            7 -> {
                (receiver as ComposeViewAdapter).requestLayout()
                Unit
            }

            8 -> {
                val activity = receiver as StartupActivity
                activity.startActivity(Intent(activity, PickerActivity::class.java))
                Unit
            }

            9 -> {
                val activity = receiver as StartupActivity
                with(activity) {
                    // Only Android 12 and later open the reloaded picker; older versions get a long
                    // toast instead.
                    if (StartScreenUi.isAtLeastAndroid12) {
                        startActivity(Intent(activity, PickerReloadedActivity::class.java))
                    } else {
                        Toast.makeText(
                            activity,
                            resources.getString(R.string.watch_picker_only),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                Unit
            }

            // Ids 10 and 11 make the same call.
            10 -> {
                (receiver as BaseController).dispatch()
                Unit
            }

            11 -> {
                (receiver as BaseController).dispatch()
                Unit
            }

            12 -> {
                // Option branches hand property references of the view model to the binders, so
                // each control is tied to a named property; bindFullScreenAod receives a raw
                // resource id.
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBar(R.id.max_width_buffer, viewModel::duration)
                    bindToggle(R.id.color_flip_toggle, viewModel::flipDirectionVertical, null)
                    bindSeekBar(R.id.rect_white_cut, viewModel::factor2)
                    bindFullScreenAod(2131296697)
                }
                Unit
            }

            13 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBar(R.id.max_frames, viewModel::duration)
                    bindToggle(R.id.bounce, viewModel::slideTypeBoolean, null)
                    bindRatioButtons(R.id.slide_stretch, viewModel::factor2)
                    bindToggle(R.id.slide_direction_toggle, viewModel::slideDirection, null)
                    bindFullScreenAod(2131296721)
                }
                Unit
            }

            14 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBar(R.id.pixel_shuffle_duration, viewModel::duration)
                    bindSeekBar(R.id.pixel_shuffle_frequency, viewModel::factor1)
                    bindSeekBar(R.id.pixel_size, viewModel::factor2)
                    bindFullScreenAod(2131296701)
                }
                Unit
            }

            15 -> {
                // Branches 15, 18 and 22 are the only option branches that bind no full-screen AOD
                // control.
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBar(R.id.max_motion_delay, viewModel::duration)
                    bindToggle(R.id.crt_flip_toggle, viewModel::crtDirectionVertical, null)
                    val colorRef = viewModel::crtColor
                    // All color controls are looked up inside the select_color_scanline container,
                    // so these ids resolve only within that layout.
                    val containerView = parentView.findViewById<View>(R.id.select_color_scanline)
                    val context = containerView.context
                    val manager = FeatureManager(context, 1)
                    val pickerButton = containerView.findViewById<ImageView>(R.id.color_picker_button)
                    val colorViews = listOf(
                        containerView.findViewById<ImageView>(R.id.color_1),
                        containerView.findViewById<ImageView>(R.id.color_2),
                        containerView.findViewById<ImageView>(R.id.color_3),
                        containerView.findViewById<ImageView>(R.id.color_4),
                        containerView.findViewById<ImageView>(R.id.color_5)
                    )
                    // colorInfo holds one color per colorViews entry, index for index, with -1
                    // marking a missing swatch.
                    val colorInfo = ArrayList<Int>()
                    val d = viewModel
                    WallpaperUtils.logInfo("DialogComponentUtils", "current color: ${d.color} index: ${d.currentIndex}")
                    val bitmap = d.bitmapA
                    if (bitmap != null) {
                        // Pick the dominant color and the light/dark vibrant and muted colors of the bitmap
                        val scaled = Bitmap.createScaledBitmap(bitmap, 100, 100, false)
                        val targets = ArrayList<ColorCategory>()
                        val filters = ArrayList<ColorSwatch>()
                        // A null or recycled scaled bitmap throws before any pixel is read.
                        if (scaled == null || scaled.isRecycled) {
                            throw IllegalArgumentException("Bitmap is not valid")
                        }
                        filters.add(HueRange.DEFAULT_FILTER)
                        targets.add(ColorCategory.LIGHT_VIBRANT)
                        targets.add(ColorCategory.VIBRANT)
                        targets.add(ColorCategory.DARK_VIBRANT)
                        targets.add(ColorCategory.LIGHT_MUTED)
                        targets.add(ColorCategory.MUTED)
                        targets.add(ColorCategory.DARK_MUTED)
                        val width = scaled.width
                        val area = scaled.height * width
                        // At 100 × 100 the area is 10000, not above 12544, so scaleRatio stays
                        // -1.0 and region is the scaled bitmap itself; the second scaling applies
                        // only to larger areas.
                        val scaleRatio = if (area > 12544)
                            sqrt(12544.0 / area) else -1.0
                        val region = if (scaleRatio <= 0.0)
                            scaled
                        else
                            Bitmap.createScaledBitmap(
                                scaled,
                                ceil(scaled.width * scaleRatio).toInt(),
                                ceil(scaled.height * scaleRatio).toInt(),
                                false
                            )
                        val regionWidth = region.width
                        val regionHeight = region.height
                        // Pixels are read row by row with a stride equal to the width, filling the
                        // array exactly.
                        val pixels = IntArray(regionWidth * regionHeight)
                        region.getPixels(pixels, 0, regionWidth, 0, 0, regionWidth, regionHeight)
                        // An empty filter list would become null for Palette; here it always holds
                        // DEFAULT_FILTER.
                        val filterArray = if (filters.isEmpty()) null else filters.toTypedArray()
                        val quantizer = Palette(pixels, filterArray)
                        // Only a bitmap created in this branch is recycled; scaled and the
                        // caller's bitmap are left alone.
                        if (region !== scaled) {
                            region.recycle()
                        }
                        // usedColors records rgb values already chosen, so later targets cannot
                        // pick the same swatch.
                        val usedColors = SparseBooleanArray()
                        val selected = ParcelMap<ColorCategory, PaletteSwatch?>(0)
                        val swatches = quantizer.quantizedColors
                        // The dominant swatch has the largest population; ties keep the earlier
                        // swatch because the comparison is strict.
                        var maxPopulation: Int = Int.MIN_VALUE
                        var dominant: PaletteSwatch? = null
                        for (swatch in swatches) {
                            val population = swatch.population
                            if (population > maxPopulation) {
                                maxPopulation = population
                                dominant = swatch
                            }
                        }
                        // Targets are served in list order, so LIGHT_VIBRANT gets first choice of
                        // swatches and DARK_MUTED last.
                        for (target in targets) {
                            val weights = target.weights
                            val saturationTargets = target.saturationTargets
                            var weightSum = 0.0f
                            // Positive weights are normalised to sum to 1: weights 1, 2 and 1
                            // become 0.25, 0.5 and 0.25. Non-positive weights stay as they are and
                            // contribute nothing to the score.
                            for (weight in weights) {
                                if (weight > 0.0f) {
                                    weightSum += weight
                                }
                            }
                            if (weightSum != 0.0f) {
                                for (idx in weights.indices) {
                                    val weight = weights[idx]
                                    if (weight > 0.0f) {
                                        weights[idx] = weight / weightSum
                                    }
                                }
                            }
                            var bestScore = 0.0f
                            var best: PaletteSwatch? = null
                            for (swatch in swatches) {
                                val hsl = swatch.hsl
                                val saturation = hsl[1]
                                val lightnessTargets = target.lightnessTargets
                                // A swatch qualifies only when its saturation and lightness both
                                // lie between the target's index 0 and index 2 values, and its rgb
                                // has not been taken.
                                if (saturation >= saturationTargets[0] && saturation <= saturationTargets[2]) {
                                    val lightness = hsl[2]
                                    if (lightness >= lightnessTargets[0] && lightness <= lightnessTargets[2] &&
                                        !usedColors.get(swatch.rgb)
                                    ) {
                                        val swatchHsl = swatch.hsl
                                        val dominantPopulation = dominant?.population ?: 1
                                        val targetWeights = target.weights
                                        val saturationWeight = targetWeights[0]
                                        val saturationScore = if (saturationWeight > 0.0f)
                                            (1.0f - abs(swatchHsl[1] - saturationTargets[1])) * saturationWeight else 0.0f
                                        val lightnessWeight = targetWeights[1]
                                        val lightnessScore = if (lightnessWeight > 0.0f)
                                            (1.0f - abs(swatchHsl[2] - lightnessTargets[1])) * lightnessWeight else 0.0f
                                        val populationWeight = targetWeights[2]
                                        // Each term rewards closeness to the target's index 1
                                        // value: saturation 0.6 against 0.5 with weight 0.25 gives
                                        // 0.9 × 0.25 = 0.225, and population 50 against a dominant
                                        // 200 with weight 0.5 gives 0.125.
                                        val score = saturationScore + lightnessScore +
                                            (if (populationWeight > 0.0f)
                                                swatch.population.toFloat() / dominantPopulation * populationWeight else 0.0f)
                                        // The first qualifying swatch is taken even with score 0;
                                        // later ones replace it only with a strictly higher score.
                                        if (best == null || score > bestScore) {
                                            best = swatch
                                            bestScore = score
                                        }
                                    }
                                }
                            }

                            if (best != null) {
                                usedColors.append(best.rgb, true)
                            }

                            // A target with no qualifying swatch maps to null.
                            selected.put(target, best)
                        }

                        usedColors.clear()
                        // This order fixes which image view shows which color: dominant, light
                        // vibrant, light muted, dark vibrant, dark muted.
                        colorInfo.add(dominant?.rgb ?: -1)
                        colorInfo.add(selected.get(ColorCategory.LIGHT_VIBRANT)?.rgb ?: -1)
                        colorInfo.add(selected.get(ColorCategory.LIGHT_MUTED)?.rgb ?: -1)
                        colorInfo.add(selected.get(ColorCategory.DARK_VIBRANT)?.rgb ?: -1)
                        colorInfo.add(selected.get(ColorCategory.DARK_MUTED)?.rgb ?: -1)
                    } else {
                        // Without a bitmap every view gets -1.
                        colorViews.forEach { _ -> colorInfo.add(-1) }
                    }

                    // Each view is tinted with its color and receives a listener sharing the
                    // colorInfo list, the view list and the picker button.
                    colorViews.forEachIndexed { index, colorView ->
                        colorView.setColorFilter(colorInfo[index])
                        colorView.setOnClickListener(
                            SelectionClickListener(colorViews, util, colorView, index, colorRef, colorInfo, pickerButton)
                        )
                    }

                    // The last matching index wins; when d.color is -1 and several swatches are
                    // missing, the highest missing index is chosen.
                    var selectedIndex = -1
                    colorInfo.forEachIndexed { index, color ->
                        if (d.color == color) {
                            selectedIndex = index
                        }
                    }

                    // No match sets index 5, equal to the number of swatch views, which selects
                    // the picker button below.
                    if (selectedIndex == -1) {
                        d.currentIndex = 5
                    } else {
                        d.currentIndex = selectedIndex
                    }

                    // An index past the swatch views selects the picker button and tints it with
                    // d.color instead.
                    if (d.currentIndex < colorViews.size) {
                        OptionsComponent.setImageSelected(colorViews[d.currentIndex], true)
                    } else {
                        OptionsComponent.setImageSelected(pickerButton!!, true)
                        pickerButton.setColorFilter(d.color)
                    }

                    containerView.findViewById<LinearLayout>(R.id.color_container).setVisibility(0)

                    pickerButton.setTag(false)

                    // The picker click carries the color property reference and all swatch views,
                    // so choosing a color can update both.
                    pickerButton.setOnClickListener(
                        ClickHandler(
                            16, ShowColorPickerAction(
                                util, pickerButton, manager,
                                colorRef, colorViews
                            )
                        )
                    )
                    pickerButton.setClipToOutline(true)
                    containerView.findViewById<TextView>(2131296464).setSelected(true)
                }
                Unit
            }

            // The noise, prism, frame and fade branches pass lists of ids to bindSeekBars, null
            // entries included, instead of binding single properties.
            16 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBars(2131296710, R.id.noise_roughness)
                    bindFullScreenAod(2131296708)
                }
                Unit
            }

            17 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBars(R.id.noise_threshold, null, R.id.noise_size_x, R.id.noise_frequency)
                    bindFullScreenAod(2131296712)
                }
                Unit
            }

            18 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBars(R.id.noise_scale, null, R.id.noise_scroll)
                }
                Unit
            }

            19 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBars(2131296729, R.id.noise_level)
                    bindFullScreenAod(2131296728)
                }
                Unit
            }

            20 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBars(
                        R.id.prism_mask_size,
                        R.id.prism_intensity,
                        R.id.prism_size,
                        R.id.prism_speed
                    )
                    bindFullScreenAod(2131296693)
                }
                Unit
            }

            21 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBar(R.id.max_dots, viewModel::duration)
                    bindSeekBar(R.id.dot_size, viewModel::factor1)
                    bindRatioButtons(R.id.dot_opacity, viewModel::factor2)
                    bindFullScreenAod(2131296685)
                }
                Unit
            }

            22 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBars(R.id.frame_size, null, R.id.frame_width, R.id.frame_color_alpha)
                }
                Unit
            }

            23 -> {
                val util = receiver as OptionsComponent
                with(util) {
                    bindSeekBars(R.id.strength, R.id.max_fade, R.id.fade_amount)
                    bindFullScreenAod(2131296716)
                }
                Unit
            }

            24 -> {
                // Delivers focus events for a focus target, then resets its pending sets whichever
                // path is taken.
                val util = receiver as FocusTarget
                val pendingNodes = util.pendingKeys
                val eventNodes = util.activeKeys
                val activeNode = util.nodeRef.get()
                // With no active node, the event nodes are scanned straight from the set's
                // storage.
                if (activeNode == null) {
                    // Walk every occupied slot of the event node set
                    val elements = eventNodes.elements
                    val metadata = eventNodes.metadata
                    // metadata holds one Long per group of eight slots, one byte per slot; a byte
                    // below 128 marks an occupied slot whose element sits at groupIndex × 8 +
                    // slotIndex.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var groupIndex = 0
                        while (true) {
                            var slot = metadata[groupIndex]
                            // Groups failing this mask test are skipped without a per-slot loop.
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // slotCount is 8 before lastIndex and 7 at it: with three metadata
                                // Longs, lastIndex is 1, so group 0 scans 8 slots and group 1
                                // scans 7.
                                val slotCount = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                                for (slotIndex in 0 until slotCount) {
                                    if ((slot and 0xffL) < 128L) {
                                        val node = elements[(groupIndex shl 3) + slotIndex] as FocusEventNode
                                        // handleFocusEvent() does not return
                                        node.handleFocusEvent()
                                        throw NullPointerException()
                                    }
                                    // Shifting brings the next slot's byte into the low eight
                                    // bits.
                                    slot = slot shr 8
                                }
                                // Only the last group is partial, so the scan stops after it.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (groupIndex == lastIndex) {
                                break
                            }
                            groupIndex++
                        }
                    }
                } else if (activeNode.isAttached) {
                    // A node that is still pending is invalidated before the ancestor walk.
                    if (pendingNodes.contains(activeNode)) {
                        activeNode.invalidateFocus()
                    }
                    activeNode.focusState
                    // The ancestor walk requires an attached node and calls Checks.fail otherwise.
                    if (!activeNode.node.isAttached) {
                        Checks.fail("visitAncestors called on an unattached node")
                    }
                    // The walk climbs this node's chain, then the tail of each parent owner's
                    // chain; owners whose head aggregate kind set lacks the 0x1400 bits are passed
                    // over without visiting their nodes.
                    var node: ChainNode? = activeNode.node
                    var ownerNode: AndroidOwnerNode? = NodeUtil.requireOwnerNode(activeNode)
                    var focusTargetCount = 0
                    while (ownerNode != null) {
                        if ((ownerNode.nodes.head.aggregateKindSet and 0x1400) != 0) {
                            while (node != null) {
                                val kindSet = node.kindSet
                                if ((kindSet and 0x1400) != 0) {
                                    if ((kindSet and 0x400) != 0) {
                                        // Counts the nodes carrying the 0x400 bit met so far on
                                        // the way up.
                                        focusTargetCount++
                                    }
                                    // Only event nodes that are also in eventNodes are handled.
                                    if (node is FocusEventNode && eventNodes.contains(node)) {
                                        if (focusTargetCount <= 1) {
                                            node.handleFocusEvent()
                                            throw NullPointerException()
                                        }
                                        node.handleFocusEvent()
                                        throw NullPointerException()
                                    }
                                }
                                node = node.parent
                            }
                        }
                        ownerNode = ownerNode.parent
                        node = ownerNode?.nodes?.tail
                    }
                    // After the walk, the event set gets the same slot scan as in the
                    // no-active-node path.
                    val elements = eventNodes.elements
                    val metadata = eventNodes.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var groupIndex = 0
                        while (true) {
                            var slot = metadata[groupIndex]
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val slotCount = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                                for (slotIndex in 0 until slotCount) {
                                    if ((slot and 0xffL) < 128L) {
                                        val eventNode = elements[(groupIndex shl 3) + slotIndex] as FocusEventNode
                                        eventNode.handleFocusEvent()
                                        throw NullPointerException()
                                    }
                                    slot = slot shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (groupIndex == lastIndex) {
                                break
                            }
                            groupIndex++
                        }
                    }
                }
                // onUpdate runs before both sets are cleared and hasPendingFocus is reset, so a
                // later invocation starts with empty sets.
                util.onUpdate.invoke()
                pendingNodes.clear()
                eventNodes.clear()
                util.hasPendingFocus = false
                Unit
            }

            25 -> {
                val util = receiver as FocusInvalidator
                with(util) {
                    // onInvalidated runs when there is no invalidated node or the focus node has
                    // become Inactive; otherwise nothing happens.
                    if (invalidatedNode == null || focusNode.focusState == FocusState.Inactive) {
                        onInvalidated.invoke()
                    }
                }
                Unit
            }

            26 -> {
                val util = receiver as LayerContainer
                with(util) {
                    with(commonData) {
                        // A visible container asks its surface view, if any, for one render; an
                        // invisible one logs and stops the animation loop.
                        if (visible) {
                            surfaceView?.requestRender()
                        } else {
                            logInMode("LayerContainer", "Changed to invisible. Stop animation loop.")
                            stopAnimation()
                        }
                    }
                }
                Unit
            }
            else -> {
                val effect = receiver as ParticleEffect
                with(effect) {
                    // Particles are emitted only while the container is visible and the state is
                    // not mirrored; either other case stops the timer.
                    val state = layerState
                    if (!container.visible) {
                        WallpaperUtils.logInfo("Wonderland", "Changed to invisible. Stop create particle loop.")
                        timer.stop()
                    } else {
                        val mirrored = state.mirrored
                        val maxValues = state.yValues
                        val minValues = state.xValues
                        if (!mirrored) {
                            // Each coordinate is a random point between the xValues and yValues
                            // entries, 6 for x and 7 for y, scaled by container size: 0.2 and 0.6
                            // with random 0.5 give 0.4, times width 1000 gives 400.
                            val spawnX = (minValues[6].toFloat() + ((maxValues[6].toFloat() - minValues[6].toFloat()) * random.nextFloat())) * container.width
                            val spawnY = (minValues[7].toFloat() + ((maxValues[7].toFloat() - minValues[7].toFloat()) * random.nextFloat())) * container.height
                            emitAt(spawnX, spawnY)
                        } else {
                            WallpaperUtils.logInfo("Wonderland", "Changed to invisible. Stop create particle loop.")
                            timer.stop()
                        }
                    }
                }
                Unit
            }
        }
}
