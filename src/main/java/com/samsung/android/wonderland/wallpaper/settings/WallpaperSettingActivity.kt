/*
 * Runs the wallpaper editor screen. It builds one LayerManager that every panel, dialog and action
 * shares, and registers each panel both as a listener and under its ParallaxState key in stateMap.
 * It then opens a new wallpaper in edit mode, shows the default scheme, or imports a project file,
 * depending on the "import_file_path" extra. The activity is also a listener: apply turns
 * ActionType events into edit-mode switches, pickers, LayerSetupActivity launches and layer
 * copies. Results from those screens come back through ActivityResultHandler into updateLayer,
 * which turns the returned Intent into layers. Saving runs sendSaveOrOverwriteMessage, then
 * createThumbnail, then PreviewCaptureTask, then onThumbnailCreated, which writes the project.
 */
package com.samsung.android.wonderland.wallpaper.settings

import app.bridge.RoleAdapter
import app.chooser.WallpaperChooserDialog
import app.dialogs.DialogHelper
import app.layer2.ActionButtonsPanel
import app.layer2.AnimatedPanel
import app.layer2.BackgroundImagePanel
import app.layer2.BackgroundPanel
import app.layer2.CapturePanel
import app.layer2.CropImageSettingPanel
import app.layer2.CropPanel
import app.layer2.MotionEffectPanel
import app.layer2.ParallaxState
import app.layer2.ParticlePanel
import app.layer2.PreviewCaptureTask
import app.layer2.TextSettingsPanel
import app.layer2.ThumbnailListPanel
import app.loading.LoadLayerTask
import app.model.LayerState
import app.model.LayerType
import app.model.FactorTables
import app.model.action.ActionType
import app.model.action.ActivityResultHandler
import app.model.action.LayoutChangeHandler
import app.model.action.LoadCoroutine
import app.model.action.ModeSelectRunnable
import app.model.action.SettingCallback
import app.model.action.SettingsBackCallback
import app.model.action.SettingsCoroutine
import app.model.action.WallpaperAction
import app.project.AssetCache
import app.project.ProjectExporter
import app.project.ProjectImporter
import app.settings.panel.LayerManager
import app.ui.ClickHandler
import app.ui.dialog.BaseActivity
import metadata.constant.TypefaceStore
import app.util2.ApplyFlag
import app.util2.BitmapUtils
import app.util2.CacheCleaner
import app.util2.DisplayUtils
import app.util2.ScaleOption
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import app.wallpaper.WallpaperException
import app.wallpaper.ApplyWallpaperTask
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.samsung.android.wonderland.wallpaper.settings.setup.LayerSetupActivity
import com.samsung.android.wonderland.wallpaper.settings.setup.ParticlePreset
import com.samsung.android.wonderland.wallpaper.settings.view.GradientTextView
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WallpaperSettingActivity : BaseActivity(), SettingCallback {

    /**
     * Starts as null, so the first onConfigurationChanged never equals it and always sends
     * DAY_NIGHT_MODE_CHANGED and rebuilds the chooser dialog.
     */
    private var isNightMode: Boolean? = null

    /**
     * Assigned in onCreate before anything reads it; the companion functions use this field
     * directly rather than the public getter.
     */
    private lateinit var mLayerManager: LayerManager

    /** The name the panels, dialogs and actions read the layer manager under. */
    val layerManager: LayerManager
        get() = mLayerManager

    private lateinit var mDialogs: DialogHelper

    /** The name the actions read the dialogs under. */
    val dialogs: DialogHelper
        get() = mDialogs

    /**
     * Built at construction with the activity itself; checkRequiredPermission and updateLayer use
     * it to show error toasts.
     */
    private val taggedAdapter: RoleAdapter = RoleAdapter(15, this)

    /**
     * Shown only on non-tablet layouts for REQUEST_SHOW_WALLPAPER_CHOOSER, and rebuilt by
     * createDialog after a day/night switch.
     */
    private lateinit var mWallpaperChooserDialog: WallpaperChooserDialog

    /**
     * Its visibility is recomputed by updateSaveButtonVisibility on every mode change and every
     * panel open or close.
     */
    private lateinit var mSaveButton: Button

    private lateinit var assetCache: AssetCache

    /**
     * Used by startLayerSetup; the result goes to ActivityResultHandler with id 0, while font
     * picker results use id 1.
     */
    private lateinit var layerSetupLauncher: ActivityResultLauncher<Intent>

    private lateinit var fontPickerLauncher: ActivityResultLauncher<Intent>

    var pendingWidth: Int = 0
    var pendingHeight: Int = 0

    /**
     * Attached to settings_root in onStart and removed in onStop, so it only sees layout changes
     * while the activity is started.
     */
    private val layoutChangeListener: LayoutChangeHandler = LayoutChangeHandler(1, this)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Both launchers are registered first in onCreate, because the Activity Result API only
        // accepts registration before the activity reaches STARTED.
        layerSetupLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultHandler(this, 0)
        )

        fontPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultHandler(this, 1)
        )

        setContentView(R.layout.activity_wonderland_settings)

        // Sets an int field on the current Configuration through reflection when the platform
        // defines it; runCatching swallows the lookup failure elsewhere. onConfigurationChanged
        // applies it again after each change.
        runCatching { Configuration::class.java.getField("semButtonShapeEnabled").setInt(resources.configuration, 0) }

        setTitle(null as CharSequence?)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        assetCache = AssetCache(this.applicationContext)

        // Order matters: DialogHelper takes this manager, and initRootLayout stores its views on
        // it.
        mLayerManager = LayerManager(this)

        mDialogs = DialogHelper(mLayerManager)

        // From API level 35 the chooser gets three mode runnables (0, 1, 2). Below that, the first
        // slot is null and modes 3 and 4 fill the other two.
        mWallpaperChooserDialog = if (Build.VERSION.SDK_INT >= 35) {

            WallpaperChooserDialog(
                this,
                ModeSelectRunnable(this, 0),
                ModeSelectRunnable(this, 1),
                ModeSelectRunnable(this, 2)
            )

        } else {

            WallpaperChooserDialog(
                this,
                null,
                ModeSelectRunnable(this, 3),
                ModeSelectRunnable(this, 4)
            )

        }

        // Must run before the ActionButtonsPanel setup below, which looks up its views through
        // manager.rootLayout.
        initRootLayout()

        // Registers the activity so that apply receives the same ActionType notifications as the
        // panels.
        mLayerManager.addListener(this)

        registerLayerHandler(
            CapturePanel(this.mLayerManager),
            ParallaxState.PREVIEW
        )

        registerLayerHandler(
            BackgroundImagePanel(this.mLayerManager),
            ParallaxState.BLUR_IMAGE
        )

        // The same panel class is registered twice, with mode 0 and mode 1, under two separate
        // keys. Reusing a key would replace the stateMap entry, but the old panel would stay a
        // listener.
        registerLayerHandler(
            BackgroundPanel(this.mLayerManager, 0),
            ParallaxState.BG_TYPE
        )

        registerLayerHandler(
            BackgroundPanel(this.mLayerManager, 1),
            ParallaxState.BG_COLOR
        )

        registerLayerHandler(
            MotionEffectPanel(this.mLayerManager),
            ParallaxState.MOTION_EFFECT
        )

        registerLayerHandler(
            ParticlePanel(this.mLayerManager),
            ParallaxState.PARTICLE_SETTINGS
        )

        registerLayerHandler(
            ThumbnailListPanel(this.mLayerManager),
            ParallaxState.LAYER_LIST
        )

        val manager: LayerManager = this.mLayerManager
        // Unlike the other panels, this one gets its views set here by hand, all taken from the
        // root layout.
        val buttonsPanel: ActionButtonsPanel = ActionButtonsPanel(manager)

        buttonsPanel.rootLayout = manager.rootLayout.findViewById(R.id.action_buttons_container)
        buttonsPanel.secondaryView = manager.rootLayout.findViewById(R.id.action_secondary_container)
        buttonsPanel.primaryView = manager.rootLayout.findViewById(R.id.btn_layer_actions)
        buttonsPanel.actionButton = manager.rootLayout.findViewById(R.id.action_btn)
        buttonsPanel.undoButton = manager.rootLayout.findViewById(R.id.btn_action_undo)
        buttonsPanel.redoButton = manager.rootLayout.findViewById(R.id.btn_action_redo)

        // An empty weak reference: no layer is targeted until one is chosen.
        buttonsPanel.targetRef = WeakReference<LayerState?>(null)

        registerLayerHandler(
            buttonsPanel,
            ParallaxState.BOTTOM_LAYOUT
        )

        registerLayerHandler(
            CropImageSettingPanel(this.mLayerManager),
            ParallaxState.CROP_IMAGE_SETTINGS
        )

        registerLayerHandler(
            TextSettingsPanel(this.mLayerManager),
            ParallaxState.CROP_TEXT_IMAGE_SETTINGS
        )

        registerLayerHandler(
            CropPanel(this.mLayerManager),
            ParallaxState.CROP_IMAGE
        )

        // Binding happens only after every panel is registered, so a panel's bind can look up any
        // other panel in stateMap.
        for (handler in mLayerManager.stateMap.values) {
            handler.bind()
        }

        mSaveButton = findViewById(R.id.wallpaper_set_button)

        mSaveButton.setOnClickListener(ClickHandler(4, this))

        // Three cases: no extra means a new wallpaper opened straight in edit mode; an empty
        // string shows the default scheme read-only; any other value is a project file path to
        // import.
        val path: String? = intent.getStringExtra("import_file_path")

        WallpaperUtils.logInfo("WallpaperSettingActivity", "initWithIntent, path: $path")

        if (path == null) {

            // Set before enterEditMode, so the visibility check inside it already counts the
            // wallpaper as dirty.
            mLayerManager.dirty = true

            enterEditMode()

            mLayerManager.notifyListeners(ActionType.REQUEST_CHANGE_BACKGROUND_TYPE)

            // Launched in lifecycleScope, so the action is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch {
                WallpaperAction(
                    this@WallpaperSettingActivity,
                    1
                ).run()
            }

        } else {
            exitEditMode()

            if (path.isEmpty()) {

                this.mLayerManager.loadConfigs(
                    WallpaperScheme.getDefaultScheme(
                        false
                    )
                )

            } else {
                mLayerManager.projectId = path

                val loadSample: Boolean = intent.getBooleanExtra("import_is_sample", false)

                // loaded is true only for samples; updateSaveButtonVisibility shows the button
                // whenever loaded is set and the manager is not idle.
                mLayerManager.loaded = loadSample
                WallpaperUtils.logInfo(
                    "WallpaperSettingActivity",
                    "importing wonderland file = " + mLayerManager.projectId
                )

                // Existing layers are cleared before the loader starts, so the import does not mix
                // with old content.
                mLayerManager.clearLayers(true)
                lifecycleScope.launch {
                    LoadCoroutine(this@WallpaperSettingActivity, 2).run()
                }
            }
        }

        // A saved state means the activity was recreated. The intent is still handled from scratch
        // above, so the toast tells the user their session was interrupted.
        if (savedInstanceState != null) {

            Toast.makeText(this, R.string.toast_rotate_user_interrupt, Toast.LENGTH_SHORT).show()
        }

        WallpaperUtils.logInfo(
            "WallpaperSettingActivity",
            "onCreate, isFirstLaunch: " + (savedInstanceState == null)
        )

        // Tied to this activity's lifecycle, so the back callback is removed along with it.
        this.onBackPressedDispatcher.addCallback(
            this, SettingsBackCallback(
                this, 1
            )
        )
    }

    fun initRootLayout() {
        mLayerManager.rootLayout = findViewById(R.id.settings_root)

        // If the layout has no preview_root, the method returns before sizing the preview and
        // before the tablet margins, and previewRootLayout is not reassigned.
        mLayerManager.previewRootLayout = findViewById<FrameLayout?>(R.id.preview_root) ?: return

        val size: Size = DisplayUtils.getScreenSize(this.application)

        val screenRatio: Float = DisplayUtils.getScreenRatio(
            this
        )

        // The preview is the screen size scaled by the ratio. For example, a 1080x2340 screen with
        // ratio 0.5 gives 540x1170.
        val previewWidth: Int = (size.width * screenRatio).roundToInt()

        val previewHeight: Int = (size.height * screenRatio).roundToInt()

        WallpaperUtils.logInfo(
            "WallpaperSettingActivity",
            "Initialize RootLayout Screen size :" + size + " screenRatio: " + screenRatio
        )
        val view: View = mLayerManager.previewRootLayout
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = previewWidth
        layoutParams.height = previewHeight
        view.requestLayout()

        // On tablet layouts three panels get margins from dimension resources; getDimension
        // returns a float, which is truncated to whole pixels.
        if (DisplayUtils.isTabletLayout()) {
            (findViewById<ViewGroup>(R.id.crop_image_seek_bar_layout).layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = applicationContext.resources.getDimension(R.dimen.settings_padding_start_between_component)
                    .toInt()
                bottomMargin =
                    applicationContext.resources.getDimension(R.dimen.settings_padding_start_between_component_half)
                        .toInt()
            }

            (findViewById<ViewGroup>(R.id.text_setting_preview_panel).layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin =
                    applicationContext.resources.getDimension(R.dimen.settings_padding_start_between_component)
                        .toInt()
            }

            (findViewById<ViewGroup>(R.id.text_configs).layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin =
                    applicationContext.resources.getDimension(R.dimen.settings_padding_start_between_component)
                        .toInt()
            }
        }
    }

    fun checkRequiredPermission(): Boolean {

        // Only free storage is checked. Callers skip entering edit mode or opening the chooser
        // when this returns false, and the user sees a toast instead.
        return if (WallpaperBackupHelper.hasEnoughStorage(this.applicationContext)) {
            true
        } else {

            taggedAdapter.showToast(R.string.settings_dialog_storage_insufficiency)
            false
        }
    }

    fun enterEditMode() {
        // A lock depth of 1 marks edit mode and exitEditMode sets it back to 0. The original
        // configs are saved before listeners hear MODE_CHANGED.
        this.mLayerManager.lockDepth = 1
        this.mLayerManager.saveOriginalConfigs()
        // Called directly here even though the MODE_CHANGED below reaches apply and recomputes
        // visibility again.
        updateSaveButtonVisibility()
        this.mLayerManager.notifyListeners(ActionType.MODE_CHANGED)
    }

    fun exitEditMode() {
        this.mLayerManager.lockDepth = 0
        // Clearing dirty before the visibility update lets the dirty-and-empty branch of
        // updateSaveButtonVisibility see the post-edit state.
        this.mLayerManager.dirty = false

        this.mLayerManager.notifyListeners(ActionType.NONE)
        updateSaveButtonVisibility()
        this.mLayerManager.notifyListeners(ActionType.MODE_CHANGED)
    }

    /**
     * Leaves edit mode without keeping the edits: a new wallpaper has nothing to go back to and
     * closes; an opened one is read again from where it came from.
     */
    fun finishEditMode() {
        val path = intent.getStringExtra("import_file_path")
        // Follows the same three-way split on the intent extra as onCreate, so cancelling edits
        // reloads whatever was first opened.
        if (path == null) {
            finish()
            return
        }
        exitEditMode()
        if (path.isEmpty()) {
            mLayerManager.loadConfigs(WallpaperScheme.getDefaultScheme(false))
        } else {
            mLayerManager.clearLayers(true)
            lifecycleScope.launch {
                LoadCoroutine(this@WallpaperSettingActivity, 2).run()
            }
        }
    }

    /**
     * Save-name dialog result: an existing project of that name is overwritten only after the user
     * confirms. Saving captures the thumbnail first (createThumbnail), then onThumbnailCreated
     * writes the project.
     */
    fun sendSaveOrOverwriteMessage(editText: EditText) {
        val name = editText.text.toString().trim()
        // A blank or whitespace-only name does nothing, and no dialog or progress is shown.
        if (name.isEmpty()) return
        // The exporter is built here only to derive the target file path from the name. The actual
        // export happens later in onThumbnailCreated with that path.
        val path = ProjectExporter(applicationContext, mLayerManager, name, null).filePath
        val save: () -> Unit = {
            mDialogs.showProgressDialog(R.string.settings_dialog_saving_wallpaper, null)
            createThumbnail(this, path)
        }
        if (File(path).exists()) {
            // Confirming runs save; cancelling does nothing, so the dialog simply closes and
            // nothing is written.
            mDialogs.showOverwriteDialog({ save() }, {}, name)
        } else {
            save()
        }
    }

    /**
     * Stages the layers with the captured thumbnail and zips them to path, then leaves edit mode;
     * a project that cannot be written stays open in edit mode.
     */
    fun onThumbnailCreated(path: String, thumbnail: Bitmap) {
        lifecycleScope.launch {
            // Staging and zipping run on the IO dispatcher. Only WallpaperException is turned into
            // false; any other exception escapes the coroutine.
            val saved = withContext(Dispatchers.IO) {
                mLayerManager.exportProject(thumbnail, null)
                try {
                    ProjectExporter(applicationContext, mLayerManager, path, null).export(true)
                    true
                } catch (e: WallpaperException) {
                    WallpaperUtils.logError("WallpaperSettingActivity", "Save failed : $e")
                    false
                }
            }
            // Back on the main thread, the progress dialog is dismissed whether or not the export
            // worked.
            mDialogs.dismissAll()
            if (saved) {
                // The saved path becomes the project id only on success; after a failure the
                // editor stays in edit mode with the old id.
                mLayerManager.projectId = path
                exitEditMode()
            }
        }
    }

    fun applyWallpaperSelection(scheme: WallpaperScheme, flag: ApplyFlag) {
        // Uses a fresh scope rather than lifecycleScope, so the apply task keeps running after the
        // activity is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            ApplyWallpaperTask(this@WallpaperSettingActivity, scheme, flag).run()
        }
    }

    fun startLoading(requestType: Int) {
        // The progress dialog is shown before the load starts; LoadLayerTask receives the request
        // type unchanged.
        mDialogs.showProgressDialog(R.string.settings_dialog_loading_wallpaper, 3)

        lifecycleScope.launch {
            LoadLayerTask(requestType, this@WallpaperSettingActivity).run()
        }
    }

    fun updateSaveButtonVisibility() {
        val isHidden: Int

        // Hidden while idle; shown when a loaded project is open. Otherwise it is hidden when the
        // wallpaper is dirty with zero layers, or when hasActiveState is true. For example, not
        // idle, not loaded, dirty, 2 layers and no active state gives VISIBLE.
        if (!mLayerManager.isIdle) {
            if (!mLayerManager.loaded) {
                isHidden = if (mLayerManager.dirty && mLayerManager.layers.size <= 0) {
                    1
                } else {
                    var hasMeaningfulLayer = false
                    if (mLayerManager.hasActiveState()) {
                        hasMeaningfulLayer = true
                    }
                    if (hasMeaningfulLayer) 1 else 0
                }
            } else {
                isHidden = 0
            }
        } else {
            isHidden = 1
        }

        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        mSaveButton.visibility = if (isHidden == 1) View.INVISIBLE else View.VISIBLE
    }

    override fun apply(action: ActionType, layer: LayerState?) {
        // Matches on ordinals, so each branch compares against one enum constant's position.
        when (action.ordinal) {

            ActionType.REQUEST_SHOW_CHANGE_TO_EDIT_MODE.ordinal -> {
                if (checkRequiredPermission()) {
                    enterEditMode()
                }
            }

            ActionType.REQUEST_SHOW_WALLPAPER_CHOOSER.ordinal -> {
                if (checkRequiredPermission()) {
                    // Tablet layouts skip the chooser dialog and start loading with request type
                    // 1. On phones the dialog is shown only if it is not already showing.
                    if (DisplayUtils.isTabletLayout()) {
                        startLoading(1)
                    } else {
                        if (!mWallpaperChooserDialog.dialog.isShowing) {
                            mWallpaperChooserDialog.dialog.show()
                        }
                    }
                }
            }

            ActionType.REQUEST_OPEN_FONT_PICKER.ordinal -> {
                // Opens the system document picker for openable files of any font MIME type,
                // limited to local content; the result goes to the launcher registered with id 1.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "font/*"
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                }
                fontPickerLauncher.launch(intent)
            }

            ActionType.REQUEST_CHANGE_PARTICLE_IMAGE.ordinal -> {
                // Request type 2 asks LayerSetupActivity to replace the image of the given layer;
                // updateLayer later uses that same type and index to update the layer in place.
                startLayerSetup(this, 2, -1, layer?.layerIndex ?: -1)
            }

            ActionType.REQUEST_CHANGE_BACKGROUND_IMAGE.ordinal -> {
                // Background image and background sticker both use request type 1 and differ only
                // in background_type, 0 or 1.
                startLayerSetup(this, 1, 0)
            }

            ActionType.REQUEST_CHANGE_BACKGROUND_STICKER.ordinal -> {
                startLayerSetup(this, 1, 1)
            }

            ActionType.ADD_LAYER.ordinal -> {
                // With no layers yet, request type 1 is sent instead of 0. The returns only leave
                // apply, since no code follows the when.
                if (!this.mLayerManager.layers.isEmpty()) {
                    startLayerSetup(this, 0)
                    return
                } else {
                    startLayerSetup(this, 1)
                    return
                }
            }

            ActionType.REQUEST_COPY_LAYER.ordinal -> {
                if (layer != null) {
                    val manager: LayerManager = this.mLayerManager

                    // Duplicate the given layer into a fresh one
                    val newLayer: LayerState = this.mLayerManager.createLayer()
                    // The new layer's own x/y arrays are filled element by element, so the source
                    // arrays must be at least as long as the new layer's arrays.
                    val y = newLayer.yValues
                    val x = newLayer.xValues
                    newLayer.mediaType = layer.mediaType

                    val layerBitmap = layer.bitmap
                    // The bitmap is deep-copied into a mutable ARGB_8888 bitmap and cropRect gets
                    // a new RectF, so editing the copy does not touch the original. cachedBitmap
                    // below is shared by reference.
                    newLayer.bitmap = layerBitmap?.copy(Bitmap.Config.ARGB_8888, true)

                    newLayer.globalAlpha = layer.globalAlpha
                    newLayer.cropRect = RectF(layer.cropRect)
                    newLayer.alpha = layer.alpha

                    for (i in x.indices) {
                        x[i] = layer.xValues[i]
                    }
                    for (i in y.indices) {
                        y[i] = layer.yValues[i]
                    }

                    newLayer.colorCode = layer.colorCode
                    newLayer.colorCodeValue = layer.colorCodeValue
                    newLayer.flipped = layer.flipped
                    newLayer.enabled = layer.enabled
                    newLayer.locked = layer.locked
                    newLayer.hidden = layer.hidden
                    newLayer.imageKey = layer.imageKey
                    newLayer.isBold = layer.isBold
                    newLayer.isItalic = layer.isItalic
                    newLayer.isUnderline = layer.isUnderline
                    newLayer.isStrikethrough = layer.isStrikethrough
                    newLayer.textKey = layer.textKey
                    newLayer.displayWidth = layer.displayWidth
                    newLayer.setDisplayHeight(layer.displayHeight)
                    newLayer.cachedBitmap = layer.cachedBitmap
                    newLayer.zoomX = layer.zoomX
                    // shiftY is cleared and refilled rather than reassigned, so the new layer
                    // keeps its own list instance.
                    newLayer.shiftY.clear()
                    newLayer.shiftY.addAll(layer.shiftY)
                    newLayer.colorAngle = layer.colorAngle
                    newLayer.offsetX = layer.offsetX
                    newLayer.offsetY = layer.offsetY
                    newLayer.zoomY = layer.zoomY

                    manager.insertLayer(newLayer, false)

                    // After the insert, LoadCoroutine with id 0 runs in lifecycleScope.
                    lifecycleScope.launch {
                        LoadCoroutine(this@WallpaperSettingActivity, 0).run()
                    }
                }
            }

            ActionType.PANEL_OPENED.ordinal, ActionType.PANEL_CLOSED.ordinal -> {
                updateSaveButtonVisibility()
            }

            ActionType.MODE_CHANGED.ordinal -> {
                updateSaveButtonVisibility()
            }

            else -> {
                WallpaperUtils.logInfo(
                    "WallpaperSettingActivity",
                    "unhandled Action : $action"
                )
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        runCatching { Configuration::class.java.getField("semButtonShapeEnabled").setInt(resources.configuration, 0) }
        // Every configuration change is forwarded to the listeners. The checks after it apply only
        // to day/night switches.
        this.mLayerManager.notifyListeners(ActionType.REQUEST_CONFIGURATION_CHANGED)

        // Only the night bit of uiMode is tested; any other night-mode value reads as day.
        val isNightMode = (newConfig.uiMode and Configuration.UI_MODE_NIGHT_YES) != 0

        if (this.isNightMode == isNightMode) return

        this.isNightMode = isNightMode

        this.mLayerManager.notifyListeners(ActionType.DAY_NIGHT_MODE_CHANGED)

        // The chooser dialog is dismissed and rebuilt, and the save button's background is set
        // again from its resource, after a day/night switch.
        mWallpaperChooserDialog.dialog.dismiss()
        mWallpaperChooserDialog.dialog.hide()
        mWallpaperChooserDialog.createDialog()

        mSaveButton.background = null
        mSaveButton.setBackgroundResource(R.drawable.bottom_button_background)
    }

    override fun onDestroy() {
        mDialogs.release()

        mWallpaperChooserDialog.hideDialog()

        // The cache is cleared only when the activity is really finishing, not when it is
        // recreated for a configuration change.
        if (!this.isChangingConfigurations) {
            CacheCleaner.clear(this.applicationContext)
        }

        super.onDestroy()

        // CAPTURE_PANEL_UNBIND is sent after super.onDestroy(), as CAPTURE_PANEL_PAUSE is after
        // super.onPause(). CAPTURE_PANEL_RESUME is sent before super.onResume().
        this.mLayerManager.notifyListeners(ActionType.CAPTURE_PANEL_UNBIND)
        WallpaperUtils.logInfo("WallpaperSettingActivity", "onDestroy")
    }

    override fun onPause() {
        // Dialogs are closed before super.onPause() so none stays attached while the activity is
        // in the background.
        this.mDialogs.dismissAll()
        this.mWallpaperChooserDialog.hideDialog()
        super.onPause()
        this.mLayerManager.notifyListeners(ActionType.CAPTURE_PANEL_PAUSE)
        WallpaperUtils.logInfo("WallpaperSettingActivity", "onPause")
    }

    override fun onResume() {
        this.mLayerManager.notifyListeners(ActionType.CAPTURE_PANEL_RESUME)
        super.onResume()
        WallpaperUtils.logInfo("WallpaperSettingActivity", "onResume")
    }

    override fun onStart() {
        super.onStart()
        // Looked up again instead of using mLayerManager.rootLayout, which initRootLayout set from
        // the same id.
        val root = findViewById<ViewGroup>(R.id.settings_root)
        root.addOnLayoutChangeListener(this.layoutChangeListener)
    }

    override fun onStop() {
        super.onStop()
        findViewById<ViewGroup>(R.id.settings_root).removeOnLayoutChangeListener(
            this.layoutChangeListener
        )
    }

    fun registerLayerHandler(panel: AnimatedPanel, type: ParallaxState) {
        // A panel becomes a listener and is stored by key. Re-registering a key replaces the map
        // entry, but the old panel is still a listener.
        mLayerManager.addListener(panel)
        mLayerManager.stateMap[type] = panel
    }

    companion object {
        /**
         * Not read by any code in this class.
         */
        const val DEFAULT_REQUEST_ID: Int = 0

        private fun startLayerSetup(
            activity: WallpaperSettingActivity,
            requestType: Int,
            backgroundType: Int = -1,
            layerIndex: Int = -1
        ) {

            // Tells LayerSetupActivity which layer types the manager still accepts. The -1
            // defaults mean "no layer" and "no background type".
            val intent = Intent(activity, LayerSetupActivity::class.java).apply {
                putExtra(
                    "activity_caller", "WallpaperSettingActivity"
                )
                putExtra(
                    "is_image_type_available",
                    activity.mLayerManager.canAddLayer(LayerType.Image)
                )
                putExtra(
                    "is_video_type_available",
                    activity.mLayerManager.canAddLayer(LayerType.Video)
                )
                putExtra(
                    "is_particle_type_available",
                    activity.mLayerManager.canAddLayer(LayerType.Particle)
                )
                putExtra(
                    "request_type",
                    requestType
                )
                putExtra("layer_index", layerIndex)
                putExtra("background_type", backgroundType)
            }

            activity.layerSetupLauncher.launch(intent)
            // Requests a slide-up enter animation with no exit animation for the launched setup
            // screen.
            activity.overridePendingTransition(R.anim.slide_up, 0)
        }

        fun createThumbnail(activity: WallpaperSettingActivity, path: String) {
            // Returns silently if there is no CropPanel or crop root; updateLayer and the save
            // flow reach it only through the CROP_IMAGE key.
            val cropPanel = (activity.mLayerManager
                .stateMap[ParallaxState.CROP_IMAGE] as? CropPanel) ?: return

            val window: Window = activity.window
            val onFinish: (String, Bitmap) -> Unit = activity::onThumbnailCreated
            val cropRoot = cropPanel.cropRoot
            if (cropRoot == null) return

            // A zero-sized crop root cannot back a bitmap, so the progress dialog is closed and
            // nothing is saved.
            if (cropRoot.width == 0 || cropRoot.height == 0) {
                activity.mDialogs.dismissAll()
                return
            }

            // The crop root is forced visible and opaque, with all crops enabled, before the
            // capture task is posted.
            cropRoot.visibility = View.VISIBLE
            cropRoot.alpha = 1.0f
            cropPanel.setAllCropEnabled(true)

            val bitmap = Bitmap.createBitmap(
                cropRoot.width,
                cropRoot.height,
                Bitmap.Config.ARGB_8888
            )

            val location = IntArray(2)
            cropRoot.getLocationInWindow(location)

            // The capture area is the crop root's bounds in window coordinates, shrunk by the
            // inset on every side. For example, a 1000x1000 root at (0,200) with inset 40 gives
            // Rect(40,240,960,1160).
            val area = Rect(
                location[0],
                location[1],
                location[0] + cropRoot.width,
                location[1] + cropRoot.height
            )

            val inset = cropRoot.context.resources.getDimensionPixelSize(R.dimen.circle_scale_area_length)
            area.inset(inset, inset)

            val task = PreviewCaptureTask(
                window, area, bitmap,
                cropPanel, cropRoot, onFinish, path
            )

            // The task runs on the crop root's message queue 300 ms later; it receives
            // onThumbnailCreated as its finish callback and the save path.
            cropRoot.postDelayed(task, 300)
        }

        suspend fun updateLayer(activity: WallpaperSettingActivity, data: Intent) {
            val taggedAdapter: RoleAdapter = activity.taggedAdapter

            val requestType = data.getIntExtra("request_type", 0)
            val layerIndex = data.getIntExtra("layer_index", -1)

            val text = data.getStringExtra("text")
            val isBold: Boolean = data.getBooleanExtra("text_bold", false)
            val isItalic: Boolean = data.getBooleanExtra("text_italic", false)
            val isUnderline: Boolean = data.getBooleanExtra("text_underline", false)
            val isStrikeThrough: Boolean = data.getBooleanExtra("text_strikethrough", false)
            val textFont = data.getStringExtra("text_font")

            val mediaType: Int = data.getIntExtra("type", -2)
            val backgroundType: Int = data.getIntExtra("background_type", -2)

            // A missing "type" extra (default -2) means nothing was chosen, so no layer changes
            // and no blur update follows.
            if (mediaType == -2) {
                return
            }

            val uri = data.data
            val isVideoType = mediaType == 5

            val presetGroup = data.getIntExtra("preset_group", -1)
            // Particle type (3) with a preset group replaces every particle layer with those from
            // the preset's project file, then returns without the blur update at the end.
            if (mediaType == 3 && presetGroup > -1) {
                // Replace all particle layers with the ones of the chosen preset
                val manager = activity.mLayerManager
                val projectId = ParticlePreset.PRESETS[presetGroup].filePath
                val ctx = manager.context
                val layers = manager.layers
                // Walks backwards so removeLayer(i) never shifts an index that is still to be
                // visited.
                for (i in layers.size - 1 downTo 0) {
                    if (layers[i].mediaType == 3) {
                        manager.notifyListeners(ActionType.REMOVE_LAYER, layers[i])
                        manager.removeLayer(i)
                    }
                }
                // The preset is imported into a separate temporary manager; only its particle
                // layers are moved into the live one.
                val presetLm = LayerManager(ctx)
                presetLm.projectId = projectId
                presetLm.loaded = true
                ProjectImporter(ctx, presetLm).importProject(false, null)
                for (layer in presetLm.layers) {
                    if (layer.mediaType == 3) {
                        // The index is read from the live list before each insert, so each moved
                        // layer gets the list size at that moment.
                        layer.layerIndex = layers.size
                        manager.insertLayer(layer, false)
                    }
                }
                return
            }
            // The decode bound depends on the media type; for example, type 2 is scaled to fit
            // within 1080x1080, and unknown types within 300x300.
            val cropWidth = when (mediaType) {
                1 -> 3000
                2 -> 1080
                3 -> 300
                5 -> 3000
                6 -> 1080
                else -> 300
            }

            var bitmap: Bitmap? = null
            if (!isVideoType) {
                if (data.data != null) {
                    val uri: Uri = data.data ?: Uri.parse("")
                    // If the lower-cased uri contains that substring, it is kept as emptyUri. The
                    // next new particle layer takes it as defaultUri, and it is then reset.
                    if (uri.toString().lowercase(Locale.ROOT).contains("ogq")) {
                        activity.mLayerManager.emptyUri = uri
                    }

                    bitmap =
                        BitmapUtils.decodeScaledBitmap(
                            activity.contentResolver,
                            uri,
                            cropWidth,
                            cropWidth,
                            ScaleOption.FIT
                        )
                } else {
                    // Without a uri, type 6 renders the text to a bitmap. Other types decode a
                    // bundled asset named by the "sample" extra, if one is given.
                    if (mediaType == 6) {
                        val typeface = TypefaceStore.getInstance(activity).getTypeface(textFont)
                        val view = GradientTextView(activity)
                        view.text = text
                        view.setTypeface(
                            typeface,
                            when {
                                isBold && isItalic -> Typeface.BOLD_ITALIC
                                isBold -> Typeface.BOLD
                                isItalic -> Typeface.ITALIC
                                else -> Typeface.NORMAL
                            }
                        )
                        // The text view is measured at exactly the crop width, with height AT_MOST
                        // 0, before its bitmap is taken.
                        view.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                cropWidth,
                                View.MeasureSpec.EXACTLY
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST)
                        )
                        bitmap = view.getBitmap()
                    } else {
                        val sample = data.getStringExtra("sample")
                        if (sample != null) {
                            bitmap = activity.assets.open(sample)
                                .use { BitmapFactory.decodeStream(it) }
                        }
                    }
                }
            }

            WallpaperUtils.logInfo(
                "WallpaperSettingActivity",
                "updateLayer Uri: " + data.data + " isVideoType: " + isVideoType
            )

            // Every non-video type needs a bitmap by now; videos take their frame later from the
            // uri.
            if (bitmap == null && isVideoType.not()) {
                taggedAdapter.showToast(R.string.error_unknown)
                return
            }

            // The blur source bitmap is produced off the main thread by SettingsCoroutine from the
            // same intent.
            val bitmapForBlur: Bitmap? = withContext(Dispatchers.IO, SettingsCoroutine(data, activity, 1)) as Bitmap?

            if (mediaType == 1 && backgroundType == 0) {
                // Type 1 with background_type 0 needs at least 32x32 pixels; for example, a 20x400
                // image is rejected with a toast.
                if (bitmap == null || bitmap.width < 32 || bitmap.height < 32) {
                    taggedAdapter.showToast(R.string.error_image_size_too_small)
                    return
                }
            }

            when (mediaType) {
                1 -> {
                    val manager: LayerManager = activity.mLayerManager
                    // Type 1 replaces the bitmaps of layer 0 when any layer exists; otherwise it
                    // becomes a new layer.
                    when (manager.layers.size > 0) {
                        true -> manager.updateLayerBitmaps(0, bitmap, bitmapForBlur)
                        else -> manager.addLayer(1, bitmap, bitmapForBlur)
                    }
                }

                2 -> activity.mLayerManager.addLayer(2, bitmap, null)
                3 -> {

                    // Request type 2 updates the bitmap of the layer passed as layer_index; any
                    // other request builds a new particle layer.
                    if (requestType == 2) {
                        activity.mLayerManager.updateLayerBitmaps(layerIndex, bitmap, null)
                    } else {
                        val newLayer = activity.mLayerManager.createLayer()
                        newLayer.mediaType = mediaType
                        newLayer.enabled = data.getBooleanExtra("condition", false)
                        newLayer.colorCode = data.getIntExtra("color", 0)
                        newLayer.colorCodeValue = data.getIntExtra("color_code", -1)
                        newLayer.bitmap = bitmap

                        val preset = data.getIntExtra("preset", 0)
                        // Any preset outside 0 to 4 falls back to the minimum-value table.
                        val presetValues: Array<Array<Int>> = when (preset) {
                            0 -> FactorTables.sliderMinValues
                            1 -> FactorTables.sliderDefaults
                            2 -> FactorTables.sliderMaxValues
                            3 -> FactorTables.sliderRanges
                            4 -> FactorTables.sliderSteps
                            else -> FactorTables.sliderMinValues
                        }

                        // Convert preset progress values into normalized slider positions
                        val factors = FactorTables.factors
                        var index = 0
                        // Each row needs at least two entries (x and y), and presetValues must not be
                        // longer than factors or the layer's x/y arrays. Example: value 70,
                        // defaultProgress 50, minProgress 0, maxFactor 100 gives (70-50+0)/100 =
                        // 0.2.
                        for (numbers in presetValues) {
                            newLayer.xValues[index] =
                                (numbers[0].toFloat() - factors[index].defaultProgress + factors[index].minProgress) / factors[index].maxFactor
                            newLayer.yValues[index] =
                                (numbers[1].toFloat() - factors[index].defaultProgress + factors[index].minProgress) / factors[index].maxFactor
                            index++
                        }
                        newLayer.defaultUri = activity.mLayerManager.emptyUri
                        // The stored uri is used once: after being handed to this layer, it is
                        // reset to an empty uri.
                        activity.mLayerManager.emptyUri = Uri.parse("")

                        activity.mLayerManager.insertLayer(newLayer, false)
                    }
                }

                5 -> {
                    val manager: LayerManager = activity.mLayerManager
                    val newLayer = manager.createLayer()
                    newLayer.mediaType = 5
                    newLayer.uri = uri
                    newLayer.bitmap = if (uri != null) {
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        try {
                            mediaMetadataRetriever.setDataSource(manager.context, uri)
                            // The thumbnail is the frame at 1,000,000 microseconds (1 s). The
                            // retriever is released in finally even when reading fails, and the
                            // exception still propagates.
                            mediaMetadataRetriever.getFrameAtTime(1000000L)
                        } finally {
                            mediaMetadataRetriever.release()
                        }
                    } else {
                        null
                    }
                    manager.insertLayer(newLayer, false)
                }

                6 -> {
                    val layer = activity.mLayerManager.createLayer()
                    layer.mediaType = mediaType
                    layer.bitmap = bitmap
                    layer.imageKey = text
                    layer.isBold = isBold
                    layer.isItalic = isItalic
                    layer.isUnderline = isUnderline
                    layer.isStrikethrough = isStrikeThrough
                    layer.textKey = textFont

                    activity.mLayerManager.insertLayer(layer, false)
                    // The text layer was just inserted, and the index layers.size - 1 is used to
                    // open the text settings panel for it.
                    activity.mLayerManager.notifyLayerAt(
                        ActionType.OPEN_TEXT_IMAGE_SETTINGS,
                        activity.mLayerManager.layers.size - 1,
                        true
                    )
                }
            }

            // Reached by every path that gets past the checks above, but not by the early returns
            // or the preset branch.
            activity.mLayerManager.notifyListeners(ActionType.REQUEST_UPDATE_BLUR_IMAGE)
        }
    }
}
