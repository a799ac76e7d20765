/*
 * Holds the wallpaper's ordered list of layer states and moves it between three forms: the
 * scheme's shared preferences, project JSON objects and export folders. loadConfigs and
 * storeConfigs read and write the preferences under a per-scheme process lock. Edits such as
 * adding, removing, moving, updating and clearing layers are reported through notifyLayerChanged,
 * which reaches the registered listeners directly or through a main-looper handler.
 * notifyListeners then adjusts the selection and, while lockDepth is 1, keeps an undo history of
 * copied layer states. When a render holder is attached, the same edits also post numbered
 * messages, delayed 10 ms, to its container's handler, and parallax values are derived from three
 * shared factors and each parallax layer's position in the list.
 */
package app.settings.panel

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.widget.FrameLayout
import app.color.ColorData
import app.feedback.RenderHolder
import app.layer2.AnimatedPanel
import app.layer2.ParallaxState
import app.model.FactorTables
import app.model.LayerContainer
import app.model.LayerLimit
import app.model.LayerState
import app.model.action.ActionType
import app.model.action.SettingCallback
import app.model.action.SettingsTask
import app.project.CompletionCounter
import app.project.ProjectImporter
import app.storage.prefs.FeatureManager
import app.ui.listeners.LayerHandler
import app.ui.seekbar.ImageFolders
import app.util2.ApplyFlag
import app.util2.BitmapUtils
import app.util2.DisplayUtils
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import app.wallpaper.task.WallpaperTask
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * context is used for every global preference read and write, while each per-layer key goes
 * through that LayerState's own context.
 */
class LayerManager(
    @JvmField val context: Context
) {
    /**
     * Each entry's id is kept equal to its list position by reindexLayers after inserts, moves and
     * removals. Per-layer preference keys and render messages both use that id, so an entry moved
     * without renumbering would read and write another layer's keys.
     */
    @JvmField
    val layers: ArrayList<LayerState> = ArrayList()
    /**
     * Panels keyed by ParallaxState; this class only reads the map, in hasActiveState and
     * isStateActive.
     */
    val stateMap: HashMap<ParallaxState, AnimatedPanel> = HashMap()
    lateinit var rootLayout: FrameLayout
    /**
     * Main-looper handler that receives what 1 with a LayerState from insertLayer, and what 2 with
     * an ActionData from notifyLayerChanged, when those run asynchronously.
     */
    val handler: LayerHandler = LayerHandler(this, Looper.getMainLooper(), 1)
    /**
     * While null, layer changes reach only the listeners. Once set, its container is cast to
     * LayerContainer, gets delayed messages for added, removed, moved and updated layers, and is
     * cleared by clearLayers.
     */
    @JvmField
    var renderHolder: RenderHolder? = null

    /**
     * Called in registration order by notifyListeners; addListener rejects an instance already
     * present, and null entries are skipped at call time.
     */
    val listeners: ArrayList<SettingCallback?> = ArrayList()

    lateinit var previewRootLayout: FrameLayout

    /**
     * keepState records undo states only while this is exactly 1 and drops the whole history at
     * any other value; isIdle is true only at 0.
     */
    var lockDepth: Int = 0

    var emptyUri: Uri = Uri.parse("")

    /**
     * Set from total_layer_count by loadConfigs and copied into savedLayerCount; storeConfigs
     * writes layers.size, not this field.
     */
    var layerCount: Int = 0
    /**
     * Invoked after each synchronous insert in insertLayer.
     */
    @JvmField
    var renderView: CompletionCounter? = null
    var dirty: Boolean = false
    @JvmField
    var loaded: Boolean = false
    /**
     * Appears in loadProject's failure log.
     */
    @JvmField
    var projectId: String? = null
    /**
     * Global flag read from and written to use_background_depth_effect, and snapshotted by
     * saveOriginalConfigs.
     */
    @JvmField
    var useBackgroundDepthEffect: Boolean = false

    /**
     * Gates applyParallaxToLayer, and in exportProject decides whether value types 15, 16 and 18
     * are zeroed.
     */
    @JvmField
    var parallaxEffectEnabled: Boolean = false

    /**
     * Chooses how applyParallaxToLayer turns a layer's position into a step: 0, 1, or any other
     * value.
     */
    @JvmField
    var parallaxPresetIndex: Int = 0

    /**
     * Holds three entries in the order tilt amount x, tilt amount y, tilt scale y. updateParallax
     * and storeConfigs index 0 to 2 directly, so a list with fewer entries would throw there.
     */
    @JvmField
    val parallaxFactors: ArrayList<Int> = arrayListOf(0, 0, 0)

    /**
     * This and the saved fields below are the snapshot taken by saveOriginalConfigs with its
     * default target, e.g. at the end of exportProject.
     */
    var savedLayerCount: Int = 0

    /**
     * The copies share bitmaps and crop views with the live layers, so recycling a live bitmap in
     * clearLayers also affects the bitmap these copies hold.
     */
    val savedLayers: ArrayList<LayerState> = ArrayList()

    var savedUseBackgroundDepthEffect: Boolean = false

    var savedParallaxEnabled: Boolean = false

    var savedParallaxPresetIndex: Int = 0

    val savedFactors: ArrayList<Int> = arrayListOf(0, 0, 0)

    /**
     * The layers' states in edit mode, oldest first, each a copy made by saveOriginalConfigs
     * (keepState). The layers are in the state at historyIndex: UNDO puts the one before it back,
     * REDO the one after it.
     */
    val history: ArrayList<ArrayList<LayerState>> = ArrayList()

    /**
     * -1 means no state is kept; otherwise it indexes the history entry the layers are in.
     * keepState resets it to -1 whenever lockDepth is not 1.
     */
    var historyIndex: Int = -1

    /**
     * Set at the end of loadConfigs to the scheme just read.
     */
    var currentScheme: WallpaperScheme? = null

    /**
     * Starts true and is cleared by loadConfigs before any value is read.
     */
    var needsLoad: Boolean = true
    var ready: Boolean = true
    /**
     * -1 means no selection. notifyListeners sets it on LAYER_FOCUSED and clears or shifts it
     * after some other actions.
     */
    var selectedLayerIndex: Int = -1

    /**
     * Writes all configs to the scheme, then runs a WallpaperTask built from this manager, the
     * scheme and the flag. The task runs while the preference lock is still held, after every
     * layer and global value is written and before the data_changed flags are set.
     */
    fun applyWithFlag(scheme: WallpaperScheme, applyFlag: ApplyFlag) {
        storeConfigs(scheme, WallpaperTask(this, scheme, applyFlag, 3))
    }

    /**
     * recycleBitmaps only decides whether each layer's video files are deleted. Cached bitmaps are
     * recycled, and their fields nulled, in every case, so nothing from the cleared list should be
     * drawn afterwards. The list is emptied, the container cleared and CLEAR reported without a
     * layer.
     */
    fun clearLayers(recycleBitmaps: Boolean) {
        val iterator: Iterator<LayerState> = this.layers.iterator()
        while (iterator.hasNext()) {
            val layerState = iterator.next()
            if (recycleBitmaps) {
                layerState.deleteVideoFiles()
            }
            // A bitmap that is already recycled is left alone, and its cachedBitmap field is kept;
            // only bitmaps recycled here have the field nulled.
            if (layerState.getOrLoadBitmap() != null) {
                val bitmap = layerState.getOrLoadBitmap()
                if (bitmap != null && !bitmap.isRecycled) {
                    val bitmapToRecycle = layerState.getOrLoadBitmap()
                    bitmapToRecycle?.recycle()
                    layerState.cachedBitmap = null
                }
            }
        }
        // Cleared only after the loop, so the iterator over the same list stays valid.
        this.layers.clear()
        val renderHolder = this.renderHolder
        if (renderHolder != null) {
            (renderHolder.container as LayerContainer).clear()
        }
        // Reported synchronously; notifyListeners treats CLEAR like any other action for selection
        // and history.
        notifyLayerChanged(ActionType.CLEAR)
    }

    /**
     * Copy settings from scheme's preferences into our layer list.
     */
    fun loadConfigs(scheme: WallpaperScheme) {
        // A lock held by another live process is only logged. Loading continues, and this process
        // takes the lock for itself on the next line.
        if (!checkSchemeLock(scheme)) {
            WallpaperUtils.logError(
                "LayerManager",
                "Other process may be using the shared preference! this can lead invalid operation!"
            )
        }
        // The lock is held for the whole read and released at the end of the method.
        PreferencesHelper.lockScheme(context, scheme)
        WallpaperUtils.logInfo("LayerManager", "Start to load configs from " + scheme)
        // Cleared before anything is read, so a failure later in the loop still leaves needsLoad
        // false.
        needsLoad = false
        // false keeps each old layer's video files on disk, while bitmaps are still recycled, the
        // container cleared and CLEAR reported.
        clearLayers(false)
        // Decides how many layer states are built below; 0 when the key is absent, which leaves
        // the list empty.
        layerCount = PreferencesHelper.getInt(context, "total_layer_count", 0)
        useBackgroundDepthEffect =
            PreferencesHelper.getBoolean(context, "use_background_depth_effect", false)
        parallaxEffectEnabled = PreferencesHelper.getBoolean(context, "parallax_effect_enabled", false)
        parallaxPresetIndex = PreferencesHelper.getInt(context, "parallax_preset_index", 0)
        // The three globals replace the list's contents in a fixed order, which updateParallax and
        // storeConfigs read back by position.
        val factors = parallaxFactors
        factors.clear()
        val tiltAmountX = PreferencesHelper.getInt(context, "parallax_tilt_amount_x", 0)
        val tiltAmountY = PreferencesHelper.getInt(context, "parallax_tilt_amount_y", 0)
        val tiltScaleY = PreferencesHelper.getInt(context, "parallax_tilt_scale_y", 0)
        factors.addAll(arrayListOf(tiltAmountX, tiltAmountY, tiltScaleY))
        for (index in 0 until this.layerCount) {
            // Keys below end in layer.id, the same suffix storeConfigs writes for each layer.
            val layerState = LayerState(context, index)
            this.layers.add(layerState)
            val layer = this.layers[index]
            val stringValues = layer.stringValues
            val wrfValues = layer.wrfValues
            val intValues = layer.intValues
            val floatValues = layer.floatValues
            val layerContext = layer.context
            // Twenty factor pairs, each read from its table key followed by the id and falling
            // back to the table's own defaults; e.g. layer 2 reads minKey followed by 2 into
            // xValues.
            for (factorIndex in 0 until 20) {
                layer.xValues[factorIndex] = PreferencesHelper.getFloat(
                    layerContext,
                    FactorTables.factors[factorIndex].minKey + layer.id,
                    FactorTables.factors[factorIndex].minDefault
                )
                layer.yValues[factorIndex] = PreferencesHelper.getFloat(
                    layerContext,
                    FactorTables.factors[factorIndex].maxKey + layer.id,
                    FactorTables.factors[factorIndex].maxDefault
                )
            }
            // Missing keys give alpha 1, common parallax on, display size 1 by 1, no color layer
            // index (-1) and no crop rect.
            layer.globalAlpha = PreferencesHelper.getFloat(
                layerContext,
                "base_image_alpha_" + layer.id,
                1.0f
            )
            layer.enabled = PreferencesHelper.getBoolean(
                layerContext,
                "use_common_parallax_effect_" + layer.id,
                true
            )
            layer.cropMode =
                PreferencesHelper.getInt(layerContext, "color_overlay_type_" + layer.id, 0)
            layer.flipped =
                PreferencesHelper.getBoolean(layerContext, "use_notification_icons_" + layer.id, false)
            layer.mirrored =
                PreferencesHelper.getBoolean(layerContext, "use_touch_interaction_" + layer.id, false)
            layer.layerIndex =
                PreferencesHelper.getInt(layerContext, "custom_color_" + layer.id, -1)
            layer.locked =
                PreferencesHelper.getBoolean(layerContext, "side_collision_detection_x_" + layer.id, false)
            layer.hidden =
                PreferencesHelper.getBoolean(layerContext, "side_collision_detection_y_" + layer.id, false)
            layer.alpha =
                PreferencesHelper.getFloat(layerContext, "pref_parallax_drawable_rotate_" + layer.id, 0.0f)
            // Per-layer tilt values, the same three that applyParallaxToLayer clears and refills
            // for layers using the common effect.
            intValues[0] =
                PreferencesHelper.getInt(layerContext, "parallax_tilt_amount_x_" + layer.id, 0)
            intValues[1] =
                PreferencesHelper.getInt(layerContext, "parallax_tilt_amount_y_" + layer.id, 0)
            intValues[2] =
                PreferencesHelper.getInt(layerContext, "parallax_tilt_scale_y_" + layer.id, 0)
            // pref_color_angle has no id suffix, so every layer reads the same value here.
            layer.colorAngle = PreferencesHelper.getFloat(layerContext, "pref_color_angle", 0.0f)
            // When parseRect gives null, cropRect stays as the constructor left it.
            val bounds = LayerState.parseRect(
                PreferencesHelper.getString(layerContext, "pref_parallax_drawable_bounds_" + layer.id, null)
            )
            bounds?.let {
                layer.cropRect = it
            }
            // Width and height default to 1, the value insertLayer treats as unset and replaces
            // with the device display size.
            layer.displayWidth =
                PreferencesHelper.getInt(layerContext, "base_screen_width_" + layer.id, 1)
            layer.setDisplayHeight(
                PreferencesHelper.getInt(layerContext, "base_screen_height_" + layer.id, 1)
            )
            layer.mediaType =
                PreferencesHelper.getInt(layerContext, "layer_type_" + layer.id, 0)
            // This key has no underscore before the id, matching the one storeConfigs writes; e.g.
            // layer 1 uses background_type1.
            layer.backgroundType =
                PreferencesHelper.getInt(layerContext, "background_type" + layer.id, 0)
            // Type 5 layers get a file URI in the app's private videos folder, or in a separate
            // folder for sub-display schemes. With no stored name the file is video_data,
            // otherwise the stored name, e.g. video_3 as storeConfigs assigns it.
            if (layer.mediaType == 5) {
                val videoFileName = PreferencesHelper.getString(layerContext, "video_file_name_" + layer.id, null)
                val defaultDirName = "videos"
                val uriFromFile = if (videoFileName == null || videoFileName.length == 0) {
                    val dirName =
                        if (scheme.isSubDisplay()) "videos_sub_display" else defaultDirName
                    WallpaperUtils.logDebug("VideoUtils", "loadVideoUriFromStorage()")
                    val dir = layerContext.getDir(dirName, Context.MODE_PRIVATE)
                    // getDir is expected to create the folder; the check makes sure a directory
                    // exists before the URI is built.
                    if (!dir.exists() || !dir.isDirectory) {
                        dir.mkdir()
                    }
                    Uri.fromFile(File(dir, "video_data"))
                } else {
                    val dirName =
                        if (scheme.isSubDisplay()) "videos_sub_display" else defaultDirName
                    WallpaperUtils.logDebug("VideoUtils", "loadVideoUriFromStorage()")
                    val dir = layerContext.getDir(dirName, Context.MODE_PRIVATE)
                    if (!dir.exists() || !dir.isDirectory) {
                        dir.mkdir()
                    }
                    Uri.fromFile(File(dir, videoFileName))
                }
                layer.uri = uriFromFile
            }
            // The icc_* keys below have no id suffix, so every layer gets the same values.
            // storeConfigs writes them once per layer, so what was stored is the last layer's set.
            wrfValues[2] = PreferencesHelper.getInt(layerContext, "icc_wrf_version", 0)
            wrfValues[0] = PreferencesHelper.getInt(layerContext, "icc_device_display_width", 0)
            wrfValues[1] = PreferencesHelper.getInt(layerContext, "icc_device_display_height", 0)
            stringValues[0] = PreferencesHelper.getString(layerContext, "icc_base64_image_aod", "")!!
            stringValues[5] = PreferencesHelper.getString(layerContext, "icc_base64_image_home", "")!!
            floatValues[1] =
                PreferencesHelper.getFloat(layerContext, "icc_transition_speed", 1.0f)
            floatValues[2] =
                PreferencesHelper.getFloat(layerContext, "icc_mask_type", 0.0f)
            floatValues[3] =
                PreferencesHelper.getFloat(layerContext, "icc_mask_position_x", 0.5f)
            floatValues[4] =
                PreferencesHelper.getFloat(layerContext, "icc_mask_position_y", 0.5f)
            floatValues[5] =
                PreferencesHelper.getFloat(layerContext, "icc_mask_radius", 0.5f)
            floatValues[6] =
                PreferencesHelper.getFloat(layerContext, "icc_mask_smoothness", 0.5f)
            floatValues[7] =
                PreferencesHelper.getFloat(layerContext, "icc_mask_enabled", 1.0f)
            floatValues[20] = PreferencesHelper.getFloat(
                layerContext,
                "icc_xform_bg_scale",
                1.0f
            )
            floatValues[21] =
                PreferencesHelper.getFloat(layerContext, "icc_xform_bg_x", 0.0f)
            floatValues[22] =
                PreferencesHelper.getFloat(layerContext, "icc_xform_bg_y", 0.0f)
            floatValues[23] =
                PreferencesHelper.getFloat(layerContext, "icc_xform_aod_scale", 1.0f)
            floatValues[24] =
                PreferencesHelper.getFloat(layerContext, "icc_xform_aod_x", 0.0f)
            floatValues[25] =
                PreferencesHelper.getFloat(layerContext, "icc_xform_aod_y", 0.0f)
            // Effect parameters share slots 10 to 13 of floatValues, and mediaType decides which
            // keys fill them; types outside 8 to 19 leave those slots untouched. Type 17 writes
            // tile count to slot 11 and direction to slot 10.
            when (layer.mediaType) {
                8 -> {
                    floatValues[10] =
                        PreferencesHelper.getFloat(layerContext, "icc_crt_direction_vertical", 0.0f)
                    floatValues[11] =
                        PreferencesHelper.getFloat(layerContext, "icc_crt_color_r", 1.0f)
                    floatValues[12] =
                        PreferencesHelper.getFloat(layerContext, "icc_crt_color_g", 1.0f)
                    floatValues[13] =
                        PreferencesHelper.getFloat(layerContext, "icc_crt_color_b", 1.0f)
                }
                9 -> {
                    floatValues[10] =
                        PreferencesHelper.getFloat(layerContext, "icc_pixelate_size", 0.5f)
                }
                10 -> {
                    floatValues[10] = PreferencesHelper.getFloat(
                        layerContext,
                        "icc_ripple_swap_textures",
                        0.0f
                    )
                    floatValues[11] =
                        PreferencesHelper.getFloat(layerContext, "icc_ripple_frequency", 0.0f)
                    floatValues[12] =
                        PreferencesHelper.getFloat(layerContext, "icc_ripple_depth", 0.2f)
                }
                11 -> {
                    floatValues[10] =
                        PreferencesHelper.getFloat(layerContext, "icc_sphere_size", 0.5f)
                    floatValues[11] =
                        PreferencesHelper.getFloat(layerContext, "icc_sphere_glow_size", 0.5f)
                    floatValues[12] = PreferencesHelper.getFloat(
                        layerContext,
                        "icc_sphere_glow_intensity",
                        0.5f
                    )
                }
                12 -> {
                    floatValues[10] = PreferencesHelper.getFloat(
                        layerContext,
                        "icc_warp_direction_angle",
                        0.5f
                    )
                }
                13 -> {
                    floatValues[10] =
                        PreferencesHelper.getFloat(layerContext, "icc_edge_thickness", 0.2f)
                    floatValues[11] = PreferencesHelper.getFloat(
                        layerContext,
                        "icc_edge_brightness",
                        0.25f
                    )
                    floatValues[12] =
                        PreferencesHelper.getFloat(layerContext, "icc_edge_grayscale", 1.0f)
                }
                14 -> {
                    floatValues[10] =
                        PreferencesHelper.getFloat(layerContext, "icc_blur_radius", 1.0f)
                    floatValues[11] =
                        PreferencesHelper.getFloat(layerContext, "icc_blur_type", 0.0f)
                }
                15 -> {
                    floatValues[10] = PreferencesHelper.getFloat(
                        layerContext,
                        "icc_hexagon_num_tiles",
                        0.5f
                    )
                    floatValues[11] = PreferencesHelper.getFloat(
                        layerContext,
                        "icc_hexagon_depth_feeling",
                        0.5f
                    )
                    floatValues[12] =
                        PreferencesHelper.getFloat(layerContext, "icc_hexagon_roundness", 0.0f)
                }
                16 -> {
                    floatValues[10] =
                        PreferencesHelper.getFloat(layerContext, "icc_slice_num_tiles", 0.5f)
                    floatValues[11] =
                        PreferencesHelper.getFloat(layerContext, "icc_slice_angle", 0.21f)
                }
                17 -> {
                    floatValues[11] =
                        PreferencesHelper.getFloat(layerContext, "icc_flip_num_tiles", 0.5f)
                    floatValues[10] = PreferencesHelper.getFloat(
                        layerContext,
                        "icc_flip_direction_vertical",
                        1.0f
                    )
                }
                18 -> {
                    floatValues[10] =
                        PreferencesHelper.getFloat(layerContext, "icc_slide_tex_type", 0.0f)
                    floatValues[11] =
                        PreferencesHelper.getFloat(layerContext, "icc_slide_interpolator", 0.0f)
                    floatValues[12] =
                        PreferencesHelper.getFloat(layerContext, "icc_slide_direction", 0.0f)
                }
                19 -> {
                    floatValues[10] =
                        PreferencesHelper.getFloat(layerContext, "icc_fluid_velocity", 0.2f)
                    floatValues[11] =
                        PreferencesHelper.getFloat(layerContext, "icc_fluid_cohesion", 0.125f)
                }
            }
            // Images load only after all values are set. loadBitmap gets the scheme, and the depth
            // image is read from the scheme's images folder under depth_ plus the id, e.g.
            // depth_0.
            WallpaperUtils.logInfo("LayerManager", "Start to load image = $index")
            this.layers[index].cachedBitmap = this.layers[index].loadBitmap(scheme)
            this.layers[index].depthBitmap = BitmapUtils.loadBitmap(
                layerContext,
                ImageFolders.getImagesFolderName(scheme),
                "depth_" + this.layers[index].id
            )
            WallpaperUtils.logInfo("LayerManager", "Finish to load image.")
        }
        WallpaperUtils.logInfo("LayerManager", "Finish to load configs.")
        // Released only after the last layer's images have loaded; currentScheme is updated after
        // that.
        PreferencesHelper.unlockScheme(context)
        currentScheme = scheme
    }

    /**
     * Copy settings from layer list into scheme's preferences.
     */
    fun storeConfigs(scheme: WallpaperScheme, runnable: Runnable?) {
        // As in loadConfigs, a lock held by another process is only logged and the lock is taken
        // anyway.
        if (!checkSchemeLock(scheme)) {
            WallpaperUtils.logError(
                "LayerManager",
                "Other process may be using the shared preference! this can lead invalid operation!"
            )
        }
        PreferencesHelper.lockScheme(context, scheme)
        // The try makes sure unlockScheme runs even when a write, an image save or the runnable
        // throws.
        try {
        // lastIndex is the list size and is only used in the log line.
        val lastIndex: Int = layers.size
        WallpaperUtils.logInfo("LayerManager", "start store configs to $scheme (layers=$lastIndex)")
        val currentTimeMillis = System.currentTimeMillis()
        // Per-layer keys mirror those loadConfigs reads. They are written by layerState.id, so ids
        // must match list positions, as reindexLayers keeps them, or two layers could write the
        // same keys.
        for (i in layers.indices) {
            val layerState = this.layers.get(i)
            val layerContext = layerState.context
            PreferencesHelper.putInt(
                layerContext,
                "layer_type_" + layerState.id,
                layerState.mediaType
            )
            PreferencesHelper.putInt(
                layerContext,
                "background_type" + layerState.id,
                layerState.backgroundType
            )
            val intValues = layerState.intValues
            // Twenty factor pairs go under the same table keys loadConfigs reads, each followed by
            // the id.
            for (factorIndex in 0 until 20) {
                val stringBuilder = StringBuilder()
                stringBuilder.append(FactorTables.factors[factorIndex].minKey)
                stringBuilder.append(layerState.id)
                PreferencesHelper.putFloat(
                    layerContext,
                    stringBuilder.toString(),
                    layerState.xValues[factorIndex]
                )
                val stringBuilder2 = StringBuilder()
                stringBuilder2.append(FactorTables.factors[factorIndex].maxKey)
                stringBuilder2.append(layerState.id)
                PreferencesHelper.putFloat(
                    layerContext,
                    stringBuilder2.toString(),
                    layerState.yValues[factorIndex]
                )
            }
            PreferencesHelper.putFloat(
                layerContext,
                "base_image_alpha_" + layerState.id,
                layerState.globalAlpha
            )
            PreferencesHelper.putBoolean(
                layerContext,
                "use_common_parallax_effect_" + layerState.id,
                layerState.enabled
            )
            PreferencesHelper.putInt(
                layerContext,
                "color_overlay_type_" + layerState.id,
                layerState.cropMode
            )
            PreferencesHelper.putBoolean(
                layerContext,
                "use_notification_icons_" + layerState.id,
                layerState.flipped
            )
            PreferencesHelper.putBoolean(
                layerContext,
                "use_touch_interaction_" + layerState.id,
                layerState.mirrored
            )
            PreferencesHelper.putInt(
                layerContext,
                "custom_color_" + layerState.id,
                layerState.layerIndex
            )
            PreferencesHelper.putBoolean(
                layerContext,
                "side_collision_detection_x_" + layerState.id,
                layerState.locked
            )
            PreferencesHelper.putBoolean(
                layerContext,
                "side_collision_detection_y_" + layerState.id,
                layerState.hidden
            )
            PreferencesHelper.putInt(
                layerContext,
                "base_screen_width_" + layerState.id,
                layerState.displayWidth
            )
            PreferencesHelper.putInt(
                layerContext,
                "base_screen_height_" + layerState.id,
                layerState.displayHeight
            )
            PreferencesHelper.putFloat(
                layerContext,
                "pref_parallax_drawable_rotate_" + layerState.id,
                layerState.alpha
            )
            PreferencesHelper.putInt(
                layerContext,
                "parallax_tilt_amount_x_" + layerState.id,
                intValues[0]
            )
            PreferencesHelper.putInt(
                layerContext,
                "parallax_tilt_amount_y_" + layerState.id,
                intValues[1]
            )
            PreferencesHelper.putInt(
                layerContext,
                "parallax_tilt_scale_y_" + layerState.id,
                intValues[2]
            )
            // source points at the scheme only while the images are saved and is reset in finally,
            // so a failed save does not leave the layer tied to this scheme.
            layerState.source = scheme
            try {
                layerState.saveImage(false, scheme)
                layerState.saveDepthImage(false, scheme)
            } finally {
                layerState.source = null
            }
            // Bounds are written only when a crop rect exists. With none, any value already stored
            // under this key stays, and loadConfigs will read it back.
            layerState.cropRect?.let { preferenceCropRect ->
                val stringBuilder3 = StringBuilder()
                stringBuilder3.append("pref_parallax_drawable_bounds_")
                stringBuilder3.append(layerState.id)
                PreferencesHelper.putString(
                    layerContext,
                    stringBuilder3.toString(),
                    layerState.rectToString()
                )
            }
            // Before saving, a type 5 layer gets a file name: a null or empty name becomes video_
            // plus the id, e.g. video_2, and is kept on the layer so later stores reuse it. The
            // name is written, the video saved and the bounds written again.
            if (layerState.mediaType == 5) {
                layerState.fileName =
                    if (layerState.fileName == null || layerState.fileName?.length == 0) {
                        "video_" + layerState.id
                    } else {
                        layerState.fileName!!
                    }
                val stringBuilder4 = StringBuilder()
                stringBuilder4.append("video_file_name_")
                stringBuilder4.append(layerState.id)
                PreferencesHelper.putString(
                    layerContext,
                    stringBuilder4.toString(),
                    layerState.fileName!!
                )
                layerState.saveVideo(false, scheme)
                layerState.cropRect?.let { preferenceCropRect ->
                    val stringBuilder5 = StringBuilder()
                    stringBuilder5.append("pref_parallax_drawable_bounds_")
                    stringBuilder5.append(layerState.id)
                    PreferencesHelper.putString(
                        layerContext,
                        stringBuilder5.toString(),
                        layerState.rectToString()
                    )
                }
            }
            // These unsuffixed keys are rewritten for every layer, so with several layers the last
            // one's values stay stored, and loadConfigs then gives those to every layer.
            PreferencesHelper.putInt(
                layerContext,
                "icc_wrf_version",
                layerState.wrfValues[2]
            )
            PreferencesHelper.putInt(
                layerContext,
                "icc_device_display_width",
                layerState.wrfValues[0]
            )
            PreferencesHelper.putInt(
                layerContext,
                "icc_device_display_height",
                layerState.wrfValues[1]
            )
            PreferencesHelper.putString(
                layerContext,
                "icc_base64_image_aod",
                layerState.stringValues[0]
            )
            PreferencesHelper.putString(
                layerContext,
                "icc_base64_image_home",
                layerState.stringValues[5]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_transition_speed",
                layerState.floatValues[1]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_mask_type",
                layerState.floatValues[2]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_mask_position_x",
                layerState.floatValues[3]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_mask_position_y",
                layerState.floatValues[4]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_mask_radius",
                layerState.floatValues[5]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_mask_smoothness",
                layerState.floatValues[6]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_mask_enabled",
                layerState.floatValues[7]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_xform_bg_scale",
                layerState.floatValues[20]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_xform_bg_x",
                layerState.floatValues[21]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_xform_bg_y",
                layerState.floatValues[22]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_xform_aod_scale",
                layerState.floatValues[23]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_xform_aod_x",
                layerState.floatValues[24]
            )
            PreferencesHelper.putFloat(
                layerContext,
                "icc_xform_aod_y",
                layerState.floatValues[25]
            )
            // Only the current type's effect keys are written; keys belonging to other types keep
            // their old stored values.
            when (layerState.mediaType) {
                8 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_crt_direction_vertical",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_crt_color_r",
                        layerState.floatValues[11]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_crt_color_g",
                        layerState.floatValues[12]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_crt_color_b",
                        layerState.floatValues[13]
                    )
                }
                9 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_pixelate_size",
                        layerState.floatValues[10]
                    )
                }
                10 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_ripple_swap_textures",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_ripple_frequency",
                        layerState.floatValues[11]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_ripple_depth",
                        layerState.floatValues[12]
                    )
                }
                11 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_sphere_size",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_sphere_glow_size",
                        layerState.floatValues[11]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_sphere_glow_intensity",
                        layerState.floatValues[12]
                    )
                }
                12 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_warp_direction_angle",
                        layerState.floatValues[10]
                    )
                }
                13 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_edge_thickness",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_edge_brightness",
                        layerState.floatValues[11]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_edge_grayscale",
                        layerState.floatValues[12]
                    )
                }
                14 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_blur_radius",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_blur_type",
                        layerState.floatValues[11]
                    )
                }
                15 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_hexagon_num_tiles",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_hexagon_depth_feeling",
                        layerState.floatValues[11]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_hexagon_roundness",
                        layerState.floatValues[12]
                    )
                }
                16 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_slice_num_tiles",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_slice_angle",
                        layerState.floatValues[11]
                    )
                }
                17 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_flip_num_tiles",
                        layerState.floatValues[11]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_flip_direction_vertical",
                        layerState.floatValues[10]
                    )
                }
                18 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_slide_tex_type",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_slide_interpolator",
                        layerState.floatValues[11]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_slide_direction",
                        layerState.floatValues[12]
                    )
                }
                19 -> {
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_fluid_velocity",
                        layerState.floatValues[10]
                    )
                    PreferencesHelper.putFloat(
                        layerContext,
                        "icc_fluid_cohesion",
                        layerState.floatValues[11]
                    )
                }
            }
        }
        // The count comes from the list itself, not from layerCount.
        PreferencesHelper.putInt(context, "total_layer_count", layers.size)
        PreferencesHelper.putBoolean(
            context,
            "use_background_depth_effect",
            useBackgroundDepthEffect
        )
        PreferencesHelper.putBoolean(
            context,
            "parallax_effect_enabled",
            parallaxEffectEnabled
        )
        PreferencesHelper.putInt(
            context,
            "parallax_preset_index",
            parallaxPresetIndex
        )
        // parallaxFactors must hold at least three entries here.
        val tiltAmountX = parallaxFactors[0]
        val tiltAmountY = parallaxFactors[1]
        val tiltScaleY = parallaxFactors[2]
        PreferencesHelper.putInt(
            context,
            "parallax_tilt_amount_x",
            tiltAmountX
        )
        PreferencesHelper.putInt(
            context,
            "parallax_tilt_amount_y",
            tiltAmountY
        )
        PreferencesHelper.putInt(
            context,
            "parallax_tilt_scale_y",
            tiltScaleY
        )
        // The runnable runs with every value written and the lock still held. The data_changed
        // flags are set only after it returns, and not at all if it throws.
        runnable?.run()
        PreferencesHelper.putBoolean(context, "data_changed", true)
        PreferencesHelper.putBoolean(context, "data_changed_preview", true)
        WallpaperUtils.logInfo(
            "LayerManager",
            "store configs done in " + (System.currentTimeMillis() - currentTimeMillis) + " ms"
        )
        } finally {
        PreferencesHelper.unlockScheme(context)
        }
    }

    /**
     * Stores the applied project id, the apply type and the "ogq" path segments
     * found in the layers' source URIs.
     */
    fun storeRecentProjectInfo(applyType: Int, projectId: String) {
        val projectSegments: ArrayList<String> = ArrayList()
        for (layerState in this.layers) {
            if (layerState.defaultUri.toString().startsWith("file:")) {
                for (segment in layerState.defaultUri.toString().split("/")) {
                    if (segment.lowercase(Locale.ROOT).startsWith("ogq")) {
                        projectSegments.add(segment)
                        break
                    }
                }
                // continue skips the content: test, which a file: URI cannot pass anyway; both
                // branches collect segments the same way.
                continue
            }
            if (layerState.defaultUri.toString().startsWith("content:")) {
                for (segment in layerState.defaultUri.toString().split("/")) {
                    if (segment.lowercase(Locale.ROOT).startsWith("ogq")) {
                        projectSegments.add(segment)
                        break
                    }
                }
            }
        }
        // Serialized as a JSON array of strings; with no matches the array is empty.
        val gson = GsonBuilder().create()
        val listType = object : TypeToken<ArrayList<String>>() {}
        val json: String = gson.toJson(projectSegments.toList(), listType.type)!!
        // The project id, the apply type and the segment list replace any earlier values under
        // their three keys.
        PreferencesHelper.putString(
            context,
            "recent_applied_project",
            projectId
        )
        PreferencesHelper.putInt(context, "wallpaper_apply_type", applyType)
        PreferencesHelper.putString(context, "store_contents", json)
    }

    /**
     * Replaces a layer's image and depth image in place. An index outside the list does nothing at
     * all, not even a notification.
     */
    fun updateLayerBitmaps(index: Int, bitmap: Bitmap?, depthBitmap: Bitmap?) {
        if (index >= 0 && index < this.layers.size) {
            val layerState = this.layers[index]
            // The layer no longer points at its earlier source: defaultUri takes the current
            // emptyUri object, and uri is cleared below.
            layerState.defaultUri = emptyUri
            Uri.parse("")
            // Only the first layer has its backgroundType reset to 0.
            if (index == 0) {
                layerState.backgroundType = 0
            }
            // Sizes are compared before the swap, with a null bitmap counting as 0 by 0. Replacing
            // 1080x1920 with 1080x2400 drops the crop rect; replacing it with another 1080x1920
            // keeps it.
            val oldBitmap: Bitmap? = layerState.getOrLoadBitmap()
            val sizeChanged: Boolean =
                (oldBitmap?.width ?: 0) != (bitmap?.width ?: 0) ||
                    (layerState.getOrLoadBitmap()?.height ?: 0) != (bitmap?.height ?: 0)
            layerState.cachedBitmap = bitmap
            layerState.depthBitmap = depthBitmap
            layerState.uri = null
            if (sizeChanged) {
                layerState.cropRect = null
            }
            // Listeners hear LAYER_UPDATED before the container is messaged; in edit mode
            // notifyListeners also keeps an undo state for it.
            notifyLayerChanged(ActionType.LAYER_UPDATED, layerState)
            val renderHolder = this.renderHolder
            if (renderHolder != null) {
                // Message 4 carries the index as arg1 and is delayed 10 ms.
                val containerHandler = (renderHolder.container as LayerContainer).handler
                containerHandler.sendMessageDelayed(containerHandler.obtainMessage(4, index, 0), 10L)
            }
        }
    }

    /**
     * Renumbers ids to list positions starting at 0; e.g. after the middle of ids 0, 1, 2 is
     * removed, the rest become 0 and 1. Layer states held outside the list keep their old ids.
     */
    fun reindexLayers() {
        var nextId = 0
        for (layerState in layers) {
            layerState.id = nextId++
        }
    }

    /**
     * Moves the layer at [from] to [to]. List order is draw order: the ids are renumbered, the crop
     * views restacked and the render container rebuilds every index in between.
     */
    fun moveLayer(from: Int, to: Int) {
        // removeAt shifts the later entries down before the insert, so to is a position in the
        // shortened list; e.g. [A, B, C, D] with from 1 and to 3 gives [A, C, D, B]. Invalid
        // indexes throw from removeAt or add.
        layers.add(to, layers.removeAt(from))
        reindexLayers()
        // Listeners hear one bulk update before any render message, and in edit mode an undo state
        // is kept for the new order.
        notifyLayerChanged(ActionType.BULK_LAYER_UPDATE)
        val renderHolder = this.renderHolder
        if (renderHolder != null) {
            val containerHandler = (renderHolder.container as LayerContainer).handler
            // One message 4 for each index from the lower to the higher bound, inclusive, since
            // each of those positions now holds a different layer; moving from 1 to 3 sends three
            // messages.
            for (i in minOf(from, to)..maxOf(from, to)) {
                containerHandler.sendMessageDelayed(containerHandler.obtainMessage(4, i, 0), 10L)
            }
        }
    }

    /**
     * Returns the new layer's id, which is its index at the end of the list. The state is built
     * for index layers.size, gets a 1x1 ARGB_8888 placeholder when bitmap is null, and is always
     * inserted synchronously.
     */
    fun addLayer(mediaType: Int, bitmap: Bitmap?, depthBitmap: Bitmap?): Int {
        val layerState = createLayer()
        layerState.mediaType = mediaType
        layerState.uri = null
        val layerBitmap = bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        layerState.cachedBitmap = layerBitmap
        layerState.depthBitmap = depthBitmap
        // The layer takes the current emptyUri object, and the field then gets a newly parsed Uri,
        // so the next layer added here gets a different object.
        layerState.defaultUri = emptyUri
        emptyUri = Uri.parse("")
        // Type 3 layers always start with cropMode 0.
        if (mediaType == 3) {
            layerState.cropMode = 0
        }
        return insertLayer(layerState, false)
    }

    /**
     * Synchronous inserts append, renumber and notify on the caller's thread and return the final
     * id. Asynchronous ones only post message 1 with the state to handler, so the returned id is
     * whatever the state held at the call, not yet its position.
     */
    fun insertLayer(layerState: LayerState, async: Boolean): Int {
        if (!async) {
            layers.add(layerState)
            reindexLayers()
            // A width or height of 1 counts as unset, and both are replaced with the device
            // display size. After reindexLayers, layerId equals the new index, so layers[layerId]
            // is layerState itself.
            if (layerState.displayWidth == 1 || layerState.displayHeight == 1) {
                val size = DisplayUtils.getDisplaySize(context)
                val layerId = layerState.id
                val width = size.width
                val height = size.height
                this.layers[layerId].id = layerId
                this.layers[layerId].displayWidth = width
                this.layers[layerId].setDisplayHeight(height)
            }
            // LAYER_ADDED reaches the listeners, and in edit mode keeps an undo state, before the
            // container gets message 1 with the id as arg1.
            notifyLayerChanged(ActionType.LAYER_ADDED, layerState)
            val renderHolder = this.renderHolder
            if (renderHolder != null) {
                val id = layerState.id
                val containerHandler = (renderHolder.container as LayerContainer).handler
                containerHandler.sendMessageDelayed(containerHandler.obtainMessage(1, id, 0), 10L)
            }
            // renderView, if set, is invoked after every synchronous insert.
            val runnable = this.renderView
            runnable?.invoke()
        } else {
            val message = handler.obtainMessage(1)
            message.obj = layerState
            handler.sendMessage(message)
        }
        return layerState.id
    }

    /**
     * Registers by identity: the same instance offered twice is kept once, while two distinct
     * instances that compare equal are both kept.
     */
    fun addListener(listener: SettingCallback) {
        var found = false
        for (l in listeners) {
            if (l === listener) {
                found = true
                break
            }
        }
        if (!found) {
            listeners.add(listener)
        }
    }

    /**
     * Returns false while another running process holds the preference lock of the scheme.
     * A lock left by a process that no longer runs is cleared.
     */
    fun checkSchemeLock(scheme: WallpaperScheme): Boolean {
        // Returns true when the scheme is free for this process or locked by this process itself,
        // and false only while a different, still running process holds it.
        val myPid = Process.myPid()
        var locked = false

        // The lock is a pid stored as a string in the scheme's preferences; a missing or
        // non-numeric value counts as unlocked.
        val lockedByOtherProcess = PreferencesHelper.getStringInScheme(context, scheme, "locked_by_other_process")
        val otherPid = lockedByOtherProcess?.toIntOrNull()

        if (otherPid != null) {
            val pid: Int = otherPid
            WallpaperUtils.logInfo("Preferences", "isLockedByOtherProcess=$otherPid")
            // This process's own pid never counts as a foreign lock.
            if (myPid != pid) {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // The pid is looked up among the running app processes. Only when it is absent is
                // the stored value blanked and the lock treated as free.
                val isAlive = activityManager.runningAppProcesses.any { it.pid == pid }

                if (!isAlive) {
                    PreferencesHelper.putStringInScheme(
                        context,
                        scheme,
                        "locked_by_other_process",
                        ""
                    )
                    WallpaperUtils.logInfo(
                        "Preferences",
                        "Recovered config lock. config locked by " + pid + ", but there was no such pid."
                    )
                } else {
                    locked = true
                }
            }
        }
        // e.g. stored 1234 with own pid 5678 gives true once 1234 is found not running (after
        // clearing it), and false while it runs.
        return !locked
    }

    /**
     * Two limits apply: at most 15 layers in total, then fewer than limit.maxCount layers of
     * limit.layerType. e.g. maxCount 2 with two layers of that type already gives false, and a
     * maxCount of 0 or less always gives false.
     */
    fun canAddLayer(limit: LayerLimit): Boolean {
        if (layers.size >= 15) {
            return false
        }
        val layerType = limit.layerType
        var count = 0
        for (layer in layers) {
            if (layer.mediaType == layerType) {
                count++
            }
        }
        return count < limit.maxCount
    }

    /**
     * Builds a state for the next index without adding it; insertLayer adds and renumbers it.
     */
    fun createLayer(): LayerState {
        return LayerState(context, layers.size)
    }

    /**
     * Builds the project JSON for one layer, in the form layerFromJson reads back. Keys use the
     * per-layer names with no id suffix, since each object holds a single layer. index must be a
     * valid position, or the list access throws.
     */
    fun layerToJson(index: Int): JSONObject {
        val layerState = layers[index]
        val colorStops = layerState.colorStops
        val stringValues = layerState.stringValues
        val intValues = layerState.intValues
        val wrfValues = layerState.wrfValues
        val floatValues = layerState.floatValues
        val jSONObject = JSONObject()
        jSONObject.put("layer_index", layerState.id)
        jSONObject.put("layer_type_", layerState.mediaType)
        // background_type is written only for type 1, and layerFromJson reads it only for type 1.
        if (layerState.mediaType == 1) {
            jSONObject.put("background_type", layerState.backgroundType)
        }
        // Effect settings are written only for types 8 and up, and only types 8 to 19 add their
        // own slots.
        if (layerState.mediaType >= 8) {
            jSONObject.put("icc_wrf_version", wrfValues[2])
            jSONObject.put("icc_device_display_width", wrfValues[0])
            jSONObject.put("icc_device_display_height", wrfValues[1])
            jSONObject.put("icc_base64_image_aod", stringValues[0])
            jSONObject.put("icc_base64_image_home", stringValues[5])
            jSONObject.put("icc_transition_speed", floatValues[1])
            jSONObject.put("icc_mask_type", floatValues[2])
            jSONObject.put("icc_mask_position_x", floatValues[3])
            jSONObject.put("icc_mask_position_y", floatValues[4])
            jSONObject.put("icc_mask_radius", floatValues[5])
            jSONObject.put("icc_mask_smoothness", floatValues[6])
            jSONObject.put("icc_mask_enabled", floatValues[7])
            jSONObject.put("icc_xform_bg_scale", floatValues[20])
            jSONObject.put("icc_xform_bg_x", floatValues[21])
            jSONObject.put("icc_xform_bg_y", floatValues[22])
            jSONObject.put("icc_xform_aod_scale", floatValues[23])
            jSONObject.put("icc_xform_aod_x", floatValues[24])
            jSONObject.put("icc_xform_aod_y", floatValues[25])
            when (layerState.mediaType) {
                8 -> {
                    jSONObject.put("icc_crt_direction_vertical", floatValues[10])
                    jSONObject.put("icc_crt_color_r", floatValues[11])
                    jSONObject.put("icc_crt_color_g", floatValues[12])
                    jSONObject.put("icc_crt_color_b", floatValues[13])
                }
                9 -> {
                    jSONObject.put("icc_pixelate_size", floatValues[10])
                }
                10 -> {
                    jSONObject.put("icc_ripple_swap_textures", floatValues[10])
                    jSONObject.put("icc_ripple_frequency", floatValues[11])
                    jSONObject.put("icc_ripple_depth", floatValues[12])
                }
                11 -> {
                    jSONObject.put("icc_sphere_size", floatValues[10])
                    jSONObject.put("icc_sphere_glow_size", floatValues[11])
                    jSONObject.put("icc_sphere_glow_intensity", floatValues[12])
                }
                12 -> {
                    jSONObject.put("icc_warp_direction_angle", floatValues[10])
                }
                13 -> {
                    jSONObject.put("icc_edge_thickness", floatValues[10])
                    jSONObject.put("icc_edge_brightness", floatValues[11])
                    jSONObject.put("icc_edge_grayscale", floatValues[12])
                }
                14 -> {
                    jSONObject.put("icc_blur_radius", floatValues[10])
                    jSONObject.put("icc_blur_type", floatValues[11])
                }
                15 -> {
                    jSONObject.put("icc_hexagon_num_tiles", floatValues[10])
                    jSONObject.put("icc_hexagon_depth_feeling", floatValues[11])
                    jSONObject.put("icc_hexagon_roundness", floatValues[12])
                }
                16 -> {
                    jSONObject.put("icc_slice_num_tiles", floatValues[10])
                    jSONObject.put("icc_slice_angle", floatValues[11])
                }
                17 -> {
                    jSONObject.put("icc_flip_num_tiles", floatValues[11])
                    jSONObject.put("icc_flip_direction_vertical", floatValues[10])
                }
                18 -> {
                    jSONObject.put("icc_slide_tex_type", floatValues[10])
                    jSONObject.put("icc_slide_interpolator", floatValues[11])
                    jSONObject.put("icc_slide_direction", floatValues[12])
                }
                19 -> {
                    jSONObject.put("icc_fluid_velocity", floatValues[10])
                    jSONObject.put("icc_fluid_cohesion", floatValues[11])
                }
            }
        }
        jSONObject.put("base_screen_width_", layerState.displayWidth)
        jSONObject.put("base_screen_height_", layerState.displayHeight)
        jSONObject.put("base_image_alpha_", layerState.globalAlpha)
        jSONObject.put("use_common_parallax_effect_", layerState.enabled)
        jSONObject.put("color_overlay_type_", layerState.cropMode)
        jSONObject.put("use_notification_icons_", layerState.flipped)
        jSONObject.put("use_touch_interaction_", layerState.mirrored)
        jSONObject.put("custom_color_", layerState.layerIndex)
        jSONObject.put("side_collision_detection_x_", layerState.locked)
        jSONObject.put("side_collision_detection_y_", layerState.hidden)
        jSONObject.put("text", layerState.imageKey)
        jSONObject.put("text_font", layerState.textKey)
        // The source URI is written as a string under store_contents and comes back through
        // Uri.parse.
        jSONObject.put("store_contents", layerState.defaultUri.toString())
        // Packs the four style flags into one mask, e.g. italic plus strikethrough gives 10.
        // layerFromJson decodes the same bits.
        var style = 0
        if (layerState.isBold) style = style or 1
        if (layerState.isItalic) style = style or 2
        if (layerState.isUnderline) style = style or 4
        if (layerState.isStrikethrough) style = style or 8
        jSONObject.put("text_style", style)
        // The angle is written only when at least one stop exists. Stops are numbered from 0
        // without gaps, because layerFromJson reads them until the first missing number.
        if (colorStops.size > 0) {
            jSONObject.put("pref_color_angle", layerState.colorAngle)
            colorStops.forEachIndexed { stopIndex, colorData ->
                jSONObject.put("pref_color_color_$stopIndex", colorData.color)
                jSONObject.put("pref_color_position_$stopIndex", colorData.position)
            }
        }
        // Factor pairs go under the bare table keys, with no id.
        for (factorIndex in 0 until 20) {
            jSONObject.put(FactorTables.factors[factorIndex].minKey, layerState.xValues[factorIndex])
            jSONObject.put(FactorTables.factors[factorIndex].maxKey, layerState.yValues[factorIndex])
        }
        jSONObject.put("parallax_tilt_amount_x", intValues[0])
        jSONObject.put("parallax_tilt_amount_y", intValues[1])
        jSONObject.put("parallax_tilt_scale_y", intValues[2])
        jSONObject.put("pref_parallax_drawable_rotate_", layerState.alpha)
        // Bounds are always written, as an empty string when there is no crop rect, because
        // layerFromJson reads this key with getString, which throws JSONException when the key is
        // missing.
        if (layerState.cropRect != null) {
            jSONObject.put("pref_parallax_drawable_bounds_", layerState.rectToString())
            return jSONObject
        }
        jSONObject.put("pref_parallax_drawable_bounds_", "")
        return jSONObject
    }

    /**
     * Null for any index outside the list, instead of throwing.
     */
    fun getLayer(index: Int): LayerState? {
        if (index < 0) {
            return null
        }
        if (index >= this.layers.size) {
            return null
        }
        return this.layers[index]
    }

    /**
     * Selection bookkeeping. For LAYER_FOCUSED the selection moves to the layer's id before the
     * listeners run. Ordinals 0, 13 and 9 change it only after they run, so in those
     * cases listeners still see the old selection.
     */
    fun notifyListeners(
        cmd: ActionType,
        layerState: LayerState? = null
    ) {
        // UNDO and REDO put the layers in the state before or after theirs before any listener
        // hears of it; with no such state there is nothing to report.
        if ((cmd == ActionType.UNDO && !stepHistory(-1)) || (cmd == ActionType.REDO && !stepHistory(1))) {
            return
        }
        // -1 when no layer is given, so LAYER_FOCUSED without a layer clears the selection.
        val layerIndex = layerState?.id ?: -1
        when (cmd) {
            ActionType.LAYER_FOCUSED -> selectedLayerIndex = layerIndex
            else -> {}
        }
        // Listeners run on the calling thread. One that throws stops the remaining listeners as
        // well as the selection and history steps below.
        for (callback in listeners) {
            callback?.apply(cmd, layerState)
        }
        when (cmd.ordinal) {
            0, 13 -> {
                selectedLayerIndex = -1
            }
            // For ordinal 9 the selection follows a shift at layerIndex. Equal to it clears it, and a
            // higher index moves down one, e.g. selected 4 with layerIndex 2 becomes 3.
            9 -> {
                if (selectedLayerIndex == layerIndex) {
                    selectedLayerIndex = -1
                } else if (selectedLayerIndex > layerIndex) {
                    selectedLayerIndex -= 1
                }
            }
            else -> {
            }
        }
        // After an undo or redo the listeners hear UNDO_REDO_CHANGED. A layer's edit ends with
        // NONE (its panels close and write back); adding, removing, redrawing or reordering layers
        // and a mode change end one too; then the layers' state is kept.
        when (cmd) {
            ActionType.UNDO, ActionType.REDO -> notifyListeners(ActionType.UNDO_REDO_CHANGED)
            ActionType.NONE, ActionType.LAYER_ADDED, ActionType.LAYER_REMOVED, ActionType.LAYER_UPDATED,
            ActionType.BULK_LAYER_UPDATE, ActionType.MODE_CHANGED, ActionType.UNDO_REDO_CHANGED -> keepState()
            else -> {}
        }
    }

    /**
     * In edit mode, keeps the layers' state as a new one when what was edited differs from the
     * state at historyIndex (dropping the states an undo went back from), else in its place: what
     * the crop views store by themselves goes with the state the layers are in. No layers is no
     * state to go back to. Out of edit mode the history is dropped.
     */
    fun keepState() {
        // Any lockDepth other than 1, including 0, empties the history and resets the index.
        if (lockDepth != 1) {
            history.clear()
            historyIndex = -1
            return
        }
        // Returns before touching the history, so the last kept state remains as it was.
        if (layers.isEmpty()) return
        val state = ArrayList<LayerState>().also { saveOriginalConfigs(it) }
        // e.g. with 5 states and historyIndex 2, an edit that differs drops entries 3 and 4,
        // appends the new state and sets historyIndex to 3; a matching one only replaces entry 2.
        if (historyIndex >= 0 && edits(history[historyIndex]) == edits(state)) {
            history[historyIndex] = state
        } else {
            history.subList(historyIndex + 1, history.size).clear()
            history.add(state)
            historyIndex = history.size - 1
        }
    }

    /** What an undo is about: the layers in their order, each by its bitmap, with what its panels set. */
    private fun edits(states: List<LayerState>) = states.map {
        // Only these fields count as an edit, with lists compared element by element. Changes only
        // to crop rect, display size, floatValues, wrfValues or stringValues replace the current
        // state instead of adding one.
        listOf(it.mediaType, it.bitmap, it.globalAlpha, it.enabled, it.locked, it.hidden, it.flipped,
            it.mirrored, it.cropMode, it.layerIndex, it.imageKey, it.textKey, it.isBold, it.isItalic,
            it.isUnderline, it.isStrikethrough, it.colorAngle, it.colorStops.toList(), it.intValues.toList(),
            it.xValues.toList(), it.yValues.toList())
    }

    /**
     * Puts the layers in the kept state [step] away from theirs (-1 for UNDO, 1 for REDO); false
     * when there is none. NONE closes the open panels first, so what they write back is kept.
     */
    fun stepHistory(step: Int): Boolean {
        // The NONE notification runs keepState, which may add a state and move historyIndex,
        // before the target index is computed from it.
        notifyListeners(ActionType.NONE)
        // e.g. historyIndex 0 with step -1 finds no entry: false is returned and the layers stay
        // as they are.
        val state = history.getOrNull(historyIndex + step) ?: return false
        historyIndex += step
        // The kept objects themselves go into the list, not copies of them.
        layers.clear()
        layers.addAll(state)
        return true
    }

    /**
     * True only when lockDepth is 0.
     */
    val isIdle: Boolean get() = lockDepth == 0

    /**
     * True when at least one panel whose ParallaxState ordinal is not 0, 3, 4, 8 or 10 reports
     * active; an empty map gives false.
     */
    fun hasActiveState(): Boolean {
        if (stateMap.isEmpty()) return false
        for ((panelType, panel) in stateMap) {
            val ordinal = panelType.ordinal
            if (ordinal != 0 && ordinal != 8 && ordinal != 10 && ordinal != 3 && ordinal != 4 &&
                panel.isActive()
            ) {
                return true
            }
        }
        return false
    }

    /**
     * False for a null state or for a state with no panel in the map.
     */
    fun isStateActive(state: ParallaxState?): Boolean {
        val animatedPanel = state?.let { stateMap[it] }
        return if (animatedPanel != null) animatedPanel.isActive() else false
    }

    /**
     * True when a first layer exists and its mediaType is 7 or more; an empty list gives false.
     */
    val isFirstLayerIcc: Boolean
        get() {
            val layerState: LayerState? = getLayer(0)
            return layerState != null && layerState.mediaType >= 7
        }

    @Throws(JSONException::class)
    fun layerFromJson(jSONObject: JSONObject): LayerState {
        val stringBuilder = StringBuilder()
        stringBuilder.append("json = ")
        stringBuilder.append(jSONObject)
        WallpaperUtils.logDebug("LayerManager", stringBuilder.toString())
        // Built with -1 and then given the id stored in the JSON, so it keeps the source project's
        // index until it is renumbered.
        val layerState = LayerState(context, -1)
        // layer_index, layer_type_, base_screen_width_, color_overlay_type_, the two icon and
        // touch booleans and the bounds are required: getInt, getBoolean and getString throw
        // JSONException when they are missing. Other keys fall back to defaults.
        layerState.id = jSONObject.getInt("layer_index")
        layerState.mediaType = jSONObject.getInt("layer_type_")
        val floatValues = layerState.floatValues
        // Types 8 to 19 also pass through loadParams, parseImageParams and parseTransitionParams
        // before their own slots are set; other types skip all three.
        when (layerState.mediaType) {
            8 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_crt_direction_vertical", 0.0f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_crt_color_r", 1.0f)
                floatValues[12] = LayerState.getFloat(jSONObject, "icc_crt_color_g", 1.0f)
                floatValues[13] = LayerState.getFloat(jSONObject, "icc_crt_color_b", 1.0f)
            }
            9 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_pixelate_size", 0.5f)
            }
            10 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_ripple_swap_textures", 0.0f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_ripple_frequency", 0.0f)
                floatValues[12] = LayerState.getFloat(jSONObject, "icc_ripple_depth", 0.2f)
            }
            11 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_sphere_size", 1.0f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_sphere_glow_size", 1.0f)
                floatValues[12] = LayerState.getFloat(jSONObject, "icc_sphere_glow_intensity", 1.0f)
            }
            12 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_warp_direction_angle", 1.0f)
            }
            13 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_edge_thickness", 1.0f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_edge_brightness", 1.0f)
                floatValues[12] = LayerState.getFloat(jSONObject, "icc_edge_grayscale", 1.0f)
            }
            14 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_blur_radius", 1.0f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_blur_type", 0.0f)
            }
            15 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_hexagon_num_tiles", 0.5f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_hexagon_depth_feeling", 0.5f)
                floatValues[12] = LayerState.getFloat(jSONObject, "icc_hexagon_roundness", 0.0f)
            }
            16 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_slice_num_tiles", 0.5f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_slice_angle", 0.21f)
            }
            17 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_flip_num_tiles", 0.5f)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_flip_direction_vertical", 1.0f)
            }
            18 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_slide_tex_type", 0.0f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_slide_interpolator", 0.0f)
                floatValues[12] = LayerState.getFloat(jSONObject, "icc_slide_direction", 0.0f)
            }
            19 -> {
                layerState.loadParams(jSONObject)
                layerState.parseImageParams(jSONObject)
                layerState.parseTransitionParams(jSONObject)
                floatValues[10] = LayerState.getFloat(jSONObject, "icc_fluid_velocity", 0.2f)
                floatValues[11] = LayerState.getFloat(jSONObject, "icc_fluid_cohesion", 0.125f)
            }
        }
        // background_type is read only for type 1, and is 0 when the key is absent or null.
        if (layerState.mediaType == 1) {
            layerState.backgroundType =
                if (jSONObject.isNull("background_type")) 0 else jSONObject.getInt("background_type")
        }
        // Height falls back to 1 when absent, the value insertLayer replaces with the display
        // size; width has no fallback.
        layerState.displayWidth = jSONObject.getInt("base_screen_width_")
        layerState.setDisplayHeight(
            if (jSONObject.isNull("base_screen_height_")) 1 else jSONObject.getInt(
                "base_screen_height_"
            )
        )
        layerState.globalAlpha = LayerState.getFloat(jSONObject, "base_image_alpha_", 1.0f)
        layerState.enabled = if (jSONObject.isNull("use_common_parallax_effect_")) true else jSONObject.getBoolean(
            "use_common_parallax_effect_"
        )
        layerState.cropMode = jSONObject.getInt("color_overlay_type_")
        layerState.flipped = jSONObject.getBoolean("use_notification_icons_")
        layerState.mirrored = jSONObject.getBoolean("use_touch_interaction_")
        layerState.defaultUri = Uri.parse(
            jSONObject.optString(
                "store_contents",
                ""
            )
        )
        layerState.locked =
            if (jSONObject.isNull("side_collision_detection_x_")) false else jSONObject.getBoolean(
                "side_collision_detection_x_"
            )
        layerState.hidden =
            if (jSONObject.isNull("side_collision_detection_y_")) false else jSONObject.getBoolean(
                "side_collision_detection_y_"
            )
        layerState.imageKey = if (jSONObject.isNull("text")) null else jSONObject.getString("text")
        // Bits 1, 2, 4 and 8 map to the four style flags, e.g. 5 sets isBold and isUnderline.
        if (!jSONObject.isNull("text_style")) {
            val textStyle = jSONObject.getInt("text_style")
            layerState.isBold = textStyle and 1 != 0
            layerState.isItalic = textStyle and 2 != 0
            layerState.isUnderline = textStyle and 4 != 0
            layerState.isStrikethrough = textStyle and 8 != 0
        }
        layerState.textKey =
            if (jSONObject.isNull("text_font")) null else jSONObject.getString("text_font")
        // Stops from earlier are cleared first. The angle key gates the loop: with no angle no
        // stops are read. Otherwise stops 0, 1, 2 and on are read until a color is missing, and
        // each color found needs its position key.
        val colorStops = layerState.colorStops
        colorStops.clear()
        if (!jSONObject.isNull("pref_color_angle")) {
            layerState.colorAngle = jSONObject.getDouble("pref_color_angle").toFloat()
            var stopIndex = 0
            while (!jSONObject.isNull("pref_color_color_$stopIndex")) {
                val color = jSONObject.getInt("pref_color_color_$stopIndex")
                val position = jSONObject.getDouble("pref_color_position_$stopIndex").toFloat()
                colorStops.add(ColorData(position, color))
                stopIndex++
            }
        }
        // Falls back to -1, as loadConfigs does.
        layerState.layerIndex = jSONObject.optInt("custom_color_", -1)
        // Factor keys missing from the JSON become 0.0.
        for (factorIndex in 0 until 20) {
            layerState.xValues[factorIndex] = LayerState.getFloat(jSONObject, FactorTables.factors[factorIndex].minKey, 0.0f)
            layerState.yValues[factorIndex] = LayerState.getFloat(
                jSONObject,
                FactorTables.factors[factorIndex].maxKey,
                0.0f
            )
        }
        // Missing tilt values become 0, giving three entries for applyParallaxToLayer to reuse.
        val intValue = jSONObject.optInt("parallax_tilt_amount_x", 0)
        val intValues = layerState.intValues
        intValues[0] = intValue
        intValues[1] = jSONObject.optInt("parallax_tilt_amount_y", 0)
        intValues[2] = jSONObject.optInt("parallax_tilt_scale_y", 0)
        layerState.alpha = LayerState.getFloat(jSONObject, "pref_parallax_drawable_rotate_", 0.0f)
        // A required key; the crop rect is set only when parseRect gives a value.
        val parseRect = LayerState.parseRect(jSONObject.getString("pref_parallax_drawable_bounds_"))
        parseRect?.let {
            layerState.cropRect = it
        }
        return layerState
    }

    /**
     * The removed state's video files are deleted, but its bitmaps are left alone, and it keeps
     * its old id because reindexLayers renumbers only the list. The container gets message 2 with
     * the removed index. An invalid index throws from removeAt.
     */
    fun removeLayer(index: Int) {
        val layerState = layers.removeAt(index)
        layerState.deleteVideoFiles()
        reindexLayers()
        notifyLayerChanged(ActionType.LAYER_REMOVED, layerState)
        val renderHolder = this.renderHolder
        if (renderHolder != null) {
            val containerHandler = (renderHolder.container as LayerContainer).handler
            containerHandler.sendMessageDelayed(containerHandler.obtainMessage(2, index, 0), 10L)
        }
    }

    /**
     * Applies the parallax values of the layer at [position] among the [parallaxLayerCount]
     * parallax layers, or re-applies its stored values when it doesn't use the common effect.
     */
    fun applyParallaxToLayer(layerIndex: Int, parallaxLayerCount: Int, position: Int, factors: IntArray) {
        // Does nothing at all while the parallax effect is off.
        if (parallaxEffectEnabled) {
            val layerState = layers[layerIndex]
            // The step depends on position and count; e.g. with 3 layers, preset 0 gives -1, -2,
            // -3 for positions 0, 1, 2, preset 1 gives -1, 0, 1 (3 / 2 is 1 in integer division),
            // and other presets give 3, 2, 1.
            val step = when (parallaxPresetIndex) {
                0 -> -(position + 1)
                1 -> position - parallaxLayerCount / 2
                else -> parallaxLayerCount - position
            }
            val enabled = layerState.enabled
            val intValues = layerState.intValues
            // A layer using the common effect has its three values recomputed and stored in
            // intValues. One that doesn't re-applies its stored intValues, which must then hold
            // three entries.
            if (enabled) {
                intValues.clear()
            }
            val types = arrayOf(15, 16, 18)
            for (index in 0 until 3) {
                val type = types[index]
                if (layerState.enabled) {
                    // e.g. factor 10, step -2 and base offset 50 give 30, written to value type 15
                    // for index 0. Offsets come from table entries 15 to 17, and the values go to
                    // types 15, 16 and 18.
                    val value = factors[index] * step + FactorTables.factors[index + 15].baseOffset
                    intValues.add(value)
                    layerState.setValue(type, 0, value)
                } else {
                    layerState.setValue(type, 0, intValues[index])
                }
            }
        }
    }

    /**
     * Counts layers of type 2, 5 or 6 that use the common effect, and finds the target's position
     * among them.
     */
    fun updateParallax(layerIndex: Int) {
        var parallaxLayerCount = 0
        var position = -1
        layers.forEachIndexed { index, layerState ->
            if (layerIndex == index) {
                // position is the number of counted layers before layerIndex, recorded even when
                // the target is not itself counted.
                position = parallaxLayerCount
            }
            val type = layerState.mediaType
            if ((type == 2 || type == 6 || type == 5) && layerState.enabled) {
                parallaxLayerCount++
            }
        }
        val factors = IntArray(3)
        for (i in 0 until 3) {
            val factor = parallaxFactors[i]
            // Factors are split across the counted layers by integer division when more than one
            // counts: factor 30 over 4 layers gives 7.
            factors[i] = if (parallaxLayerCount > 1) factor / parallaxLayerCount else factor
        }
        // position stays -1 only when layerIndex is outside the list; then each counted layer is
        // updated in list order and gets positions 0, 1, 2 and on.
        if (position == -1) {
            // Apply to every parallax layer in order
            layers.forEachIndexed { index, layerState ->
                val type = layerState.mediaType
                if ((type == 2 || type == 6 || type == 5) && layerState.enabled) {
                    position++
                    applyParallaxToLayer(index, parallaxLayerCount, position, factors)
                }
            }
            return
        }
        applyParallaxToLayer(layerIndex, parallaxLayerCount, position, factors)
    }

    /**
     * Bitmaps, the crop view and the ColorData entries are shared with the live layer. The crop
     * rectangle and the lists are copied. The copies go to savedLayers, with the other saved
     * values, or to [into], a state of the undo history.
     */
    fun saveOriginalConfigs(into: ArrayList<LayerState> = savedLayers) {
        // Only the default target also snapshots the global settings; history states get the layer
        // copies only.
        if (into === savedLayers) {
            WallpaperUtils.logInfo("LayerManager", "saveOriginalConfigs: ")
            savedLayerCount = layerCount
            savedUseBackgroundDepthEffect = useBackgroundDepthEffect
            savedParallaxEnabled = parallaxEffectEnabled
            savedParallaxPresetIndex = parallaxPresetIndex
            savedFactors.clear()
            savedFactors.addAll(parallaxFactors)
        }
        into.clear()
        for (i in layers.indices) {
            val layerState = this.layers.get(i)
            // Each copy is built for its list index and then given the live layer's id.
            into.add(LayerState(context, i))
            val copy = into.get(i)
            val intValues = copy.intValues
            copy.id = layerState.id
            copy.mediaType = layerState.mediaType
            // backgroundType is copied only for type 1; other copies keep the constructor's value.
            if (copy.mediaType == 1) {
                copy.backgroundType = layerState.backgroundType
            }
            copy.displayWidth = layerState.displayWidth
            copy.setDisplayHeight(layerState.displayHeight)
            copy.globalAlpha = layerState.globalAlpha
            copy.cropMode = layerState.cropMode
            copy.flipped = layerState.flipped
            copy.mirrored = layerState.mirrored
            copy.layerIndex = layerState.layerIndex
            copy.locked = layerState.locked
            copy.hidden = layerState.hidden
            copy.imageKey = layerState.imageKey
            copy.isBold = layerState.isBold
            copy.isItalic = layerState.isItalic
            copy.isUnderline = layerState.isUnderline
            copy.isStrikethrough = layerState.isStrikethrough
            copy.textKey = layerState.textKey
            copy.alpha = layerState.alpha
            copy.cropRect = layerState.cropRect?.let { RectF(it) }
            copy.cachedBitmap = layerState.getOrLoadBitmap()
            copy.bitmap = layerState.bitmap
            copy.uri = layerState.uri
            // Shared too, so a copy put back in the list (undo, discard) keeps the layer's depth
            // image, source, video file and colour.
            copy.depthBitmap = layerState.depthBitmap
            copy.defaultUri = layerState.defaultUri
            copy.fileName = layerState.fileName
            copy.colorCode = layerState.colorCode
            copy.colorCodeValue = layerState.colorCodeValue
            copy.colorAngle = layerState.colorAngle
            val colorStops = copy.colorStops
            colorStops.clear()
            colorStops.addAll(layerState.colorStops)
            copy.offsetX = layerState.offsetX
            copy.offsetY = layerState.offsetY
            copy.zoomX = layerState.zoomX
            copy.zoomY = layerState.zoomY
            copy.cropView = layerState.cropView
            copy.enabled = layerState.enabled
            intValues.clear()
            intValues.addAll(layerState.intValues)
            // Fixed counts are copied: 20 factor pairs, 10 wrf values, 30 float values and 10
            // strings, so the arrays on both sides must be at least that long.
            for (valueIndex in 0 until 20) {
                copy.xValues[valueIndex] = layerState.xValues[valueIndex]
                copy.yValues[valueIndex] = layerState.yValues[valueIndex]
            }
            for (valueIndex in 0 until 10) {
                copy.wrfValues[valueIndex] = layerState.wrfValues[valueIndex]
            }
            for (valueIndex in 0 until 30) {
                copy.floatValues[valueIndex] = layerState.floatValues[valueIndex]
            }
            for (valueIndex in 0 until 10) {
                copy.stringValues[valueIndex] = layerState.stringValues[valueIndex]
            }
        }
    }

    /**
     * Clears both export folders, then writes every layer's image, depth image and, for type 5,
     * video into them. It adds the thumbnails that are given, sends counts for analytics, and
     * finally snapshots the exported state with saveOriginalConfigs.
     */
    fun exportProject(thumbnail: Bitmap?, symbolThumbnail: Bitmap?) {
        BitmapUtils.clearDirectory(context, "images_export")
        BitmapUtils.clearDirectory(context, "videos_export")
        val iterator = this.layers.iterator()
        while (iterator.hasNext()) {
            val layerState = iterator.next()
            val mediaType = layerState.mediaType
            // For types 1, 2, 5 and 6 the crop view's current bounds replace cropRect, and
            // cropRect becomes null when the layer has no crop view. Type 1 also takes the device
            // display size.
            if (mediaType == 1 || mediaType == 2 || mediaType == 5 || mediaType == 6) {
                val cropView = layerState.cropView
                layerState.cropRect = cropView?.getDrawableBounds()
                if (layerState.mediaType == 1) {
                    val size = DisplayUtils.getDisplaySize(context)
                    layerState.displayWidth = size.width
                    layerState.setDisplayHeight(size.height)
                }
                // With the parallax effect off, value types 15, 16 and 18 are zeroed on the live
                // layers, not only in the export.
                if (!parallaxEffectEnabled) {
                    for (valueIndex in intArrayOf(
                        15,
                        16,
                        18
                    )) {
                        layerState.setValue(valueIndex, 0, 0)
                    }
                }
            }
            // true with no scheme here, where storeConfigs passes false and its scheme.
            if (layerState.mediaType == 5) {
                layerState.saveVideo(true, null)
            }
            layerState.saveImage(true, null)
            layerState.saveDepthImage(true, null)
        }
        if (thumbnail != null) {
            BitmapUtils.saveBitmap(context, thumbnail, "images_export", "image_thumbnail")
        }
        if (symbolThumbnail != null) {
            BitmapUtils.saveBitmap(context, symbolThumbnail, "images_export", "image_symbol_thumbnail")
        }
        // Three analytics events follow: total layer count (detail a), number of type 3 layers
        // (detail b), and whether parallax is on.
        val analytics = FeatureManager(context, false, false)
        val size: Int = this.layers.size
        val countBundle = Bundle()
        countBundle.putString("EventName", "1005")
        countBundle.putString("EventDetail", "a")
        countBundle.putLong("EventValue", size.toLong())
        analytics.sendAnalyticsData("SA.EventBuilder", countBundle)
        val countIterator = this.layers.iterator()
        var type3Count = 0
        while (countIterator.hasNext()) {
            val layer = countIterator.next()
            if (layer.mediaType == 3) {
                type3Count++
            }
        }
        val type3Bundle = Bundle()
        type3Bundle.putString("EventName", "1005")
        type3Bundle.putString("EventDetail", "b")
        type3Bundle.putLong("EventValue", type3Count.toLong())
        analytics.sendAnalyticsData("SA.EventBuilder", type3Bundle)
        analytics.sendEventLog("1007", if (parallaxEffectEnabled) "a" else "b")
        // The snapshot is taken after the changes above, so the saved state matches what was
        // exported.
        saveOriginalConfigs()
    }

    /**
     * A negative index sends no layer, while an index at or past the end throws.
     */
    fun notifyLayerAt(cmd: ActionType, index: Int, async: Boolean) {
        notifyLayerChanged(cmd, if (index >= 0) this.layers[index] else null, async)
    }

    fun notifyLayerChanged(
        cmd: ActionType,
        layerState: LayerState? = null,
        async: Boolean = false
    ) {
        // Synchronous calls reach the listeners on the caller's thread before returning.
        // Asynchronous ones wrap the action and layer in ActionData and post message 2 to the
        // main-looper handler, so listeners run later on the main thread.
        if (!async) {
            notifyListeners(cmd, layerState)
            return
        }
        val actionData = ActionData(cmd, layerState)
        val message = handler.obtainMessage(2)
        message.obj = actionData
        handler.sendMessage(message)
    }

    /**
     * Returns the live list itself, so changes made through it skip notification and renumbering.
     */
    val items: ArrayList<LayerState>
        get() = layers

    /** Set by the transition editor's import from its sample flag before loadProject. */
    var keepAspectRatio: Boolean = false

    /**
     * Imports the project at projectId into this manager; when nothing can be imported,
     * onFailure runs on the main thread.
     */
    fun loadProject(onFailure: SettingsTask) {
        // Any exception from the import counts as a failed import and is logged with projectId.
        val imported = try {
            // Layers are inserted synchronously (true), so the caller can read them right after.
            ProjectImporter(context, this).importProject(true, null)
        } catch (e: Exception) {
            WallpaperUtils.logErrorWithThrowable("LayerManager", "cannot import $projectId", e)
            false
        }
        if (!imported) {
            // Posted rather than run, so onFailure runs on the main thread after this method
            // returns, even when called from the main thread.
            Handler(Looper.getMainLooper()).post(onFailure)
        }
    }

    /**
     * Same as updateParallax; an index outside the list updates every counted layer.
     */
    fun updateParallaxFactors(layerIndex: Int) = updateParallax(layerIndex)

    /**
     * True when no other running process holds the scheme's lock; a stale lock is cleared as a
     * side effect.
     */
    fun isAccessible(scheme: WallpaperScheme): Boolean = checkSchemeLock(scheme)

    /**
     * Same as loadConfigs, including taking the scheme lock and replacing the whole list.
     */
    fun load(scheme: WallpaperScheme) = loadConfigs(scheme)

    /**
     * Same as storeRecentProjectInfo.
     */
    fun storeRecentProject(applyType: Int, projectId: String) = storeRecentProjectInfo(applyType, projectId)

    /**
     * A request from a panel or click handler, reported to the listeners like any other action.
     */
    fun requestAction(cmd: ActionType, layerState: LayerState? = null) {
        // Reported synchronously on the caller's thread.
        notifyLayerChanged(cmd, layerState)
    }

    companion object {
        /**
         * notifyLayerChanged for Java callers that leave out arguments: bit 2 of defaults drops
         * the layer, bit 4 the async flag (synchronous).
         */
        @JvmStatic
        fun dispatchRequest(manager: LayerManager, cmd: ActionType, layerState: LayerState?, defaults: Int) {
            // Any bit other than 2 is ignored, and the call is always synchronous.
            manager.notifyLayerChanged(
                cmd,
                if (defaults and 2 != 0) null else layerState,
                false
            )
        }

        @JvmStatic
        fun notifyAction(manager: LayerManager, cmd: ActionType, layerState: LayerState?, defaults: Int) {
            // Same behaviour as dispatchRequest, under another name.
            dispatchRequest(manager, cmd, layerState, defaults)
        }
    }
}
