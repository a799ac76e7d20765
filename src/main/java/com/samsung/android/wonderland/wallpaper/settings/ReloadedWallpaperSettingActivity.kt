/*
 * Runs the wallpaper settings screen. It binds the layout by hand, builds a TransitionViewModel
 * and switches between edit mode and preview mode. A non-empty import_file_path extra loads that
 * file on the view model's task executor behind a progress dialog. Without it, the screen opens
 * straight into edit mode. Edit mode records the view model's values so finishEditMode can restore
 * them, and preview mode falls back to the AOD-to-lock preview plus a dialog when animations are
 * off. Saving goes through a name dialog, an optional overwrite confirm and a background export.
 * onDestroy tears down observers, the display monitor, remote connections and the interprocess
 * listener.
 */
package com.samsung.android.wonderland.wallpaper.settings

import wallpaper2.ConditionSupplier
import wallpaper2.MultiActionConsumer
import app.callbacks.UnaryAdapter
import app.storage.prefs.FeatureManager
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import java.io.File
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.common.ButtonIconWithTitle
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import com.samsung.android.wonderland.wallpaper.settings.view.WindowedFrameLayout
import app.bridge.RoleAdapter
import databinding.ActivityReloadedWallpaperSettingsBinding
import app.dialogs.DialogClickHandler
import app.dialogs.DialogHelper
import dialog.DialogKeyHandler
import app.dialogs.ImageChooserDialog
import app.runner.ActionRunner
import ipc.RemoteConnection
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlin.reflect.KMutableProperty0
import listener.SymbolViewListener
import app.scene2.MaskDataModel
import app.scene2.MetaDataModel
import monitor.DisplayStateMonitor
import observer.ActivityObserver
import app.layer2.DelayedInvoker
import app.settings.panel.LayerManager
import preview.PreviewMode
import app.settings.panel.PreviewPanelController
import helper.TransitionPolicies
import app.transition.facade.ChangeReason
import screen.EditorUiState
import app.model.action.ImageSwitcherFactory
import app.model.action.ImageSwitcherUpdater
import app.model.action.LayoutChangeHandler
import app.model.action.ObserverFunctionAdapter
import app.model.action.ResetWallpaperAction
import app.model.action.SettingsBackCallback
import app.model.action.SettingsResultConsumer
import app.model.action.SettingsClickListener
import app.model.action.SettingsTask
import app.wallpaper.loader.ExportStagingCleanup
import app.project.AssetCache
import app.wallpaper.loader.TransitionDataLoader
import app.wallpaper.loader.WallpaperSettingsHost
import app.util2.ApplyFlag
import app.util2.BitmapUtils
import app.util2.DisplayUtils
import util.FeatureFlags
import app.util2.ScaleOption
import app.util2.PreferencesHelper
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperServiceUtils
import app.util2.WallpaperUtils
import app.transition.viewmodel.TransitionViewModel
import editable.geometry.TrackingLiveData

/**
 * 클래스 설명: 설정 화면 액티비티.
 */
class ReloadedWallpaperSettingActivity : AppCompatActivity() , View.OnLayoutChangeListener {

    /**
     * Refreshed with two flags whenever the preview mode or lock state changes. The first is
     * whether the preview is not in TRANSITION mode, and the second is whether the lock-screen
     * side is shown.
     */
    lateinit var symbolicViewController: AnimationStateHolder
    /**
     * Assembled by hand in onCreate from the inflated layout. Every view getter below reads
     * through it, so none of them may be used before onCreate sets it.
     */
    lateinit var binding: ActivityReloadedWallpaperSettingsBinding
    /**
     * Owns the dialogs of this screen. It is built in onCreate with the image chooser attached,
     * dismissed on pause and on configuration change, and released in onDestroy.
     */
    lateinit var settingDialogs : DialogHelper
    var previewWidth: Int = 0
    var previewHeight: Int = 0
    lateinit var viewModel: TransitionViewModel
    /**
     * Added to the root layout only between onStart and onStop. It is separate from this
     * activity's own onLayoutChange, which is added once in onCreate.
     */
    val layoutChangeHandler: LayoutChangeHandler = LayoutChangeHandler(0, this)
    /**
     * Holds the current PreviewMode, which onResume and updateButtonStates read back to decide
     * what to show and how to refresh the symbol state.
     */
    lateinit var previewPanelController: PreviewPanelController
    /**
     * Shared flags for edit or preview mode, lock side, modification and import source. The init
     * block at the bottom sets importFilePath and isLockScreen at construction.
     */
    val uiState: EditorUiState = EditorUiState()

    // ViewBinding 뷰 접근
    val effectSettingButton: ButtonIconWithTitle
        get() = binding.effectSettingButton

    /**
     * onLayoutChange sets its visibility on every layout pass. It is shown only outside edit mode
     * on displays that are not the cover display.
     */
    val cautionText: TextView
        get() = binding.cautionText

    val buttonSave: Button
        get() = binding.buttonSave
    /**
     * Switches between the two lock/AOD previews. Its label alternates between the screen-off and
     * screen-on strings in showAodToLockState and showLockToAodState.
     */
    val screenOnOffButton: Button
        get() = binding.screenOnOffButton


    val buttonImageChooser: ButtonIconWithTitle
        get() = binding.buttonImageChooser

    val buttonEffectChooser: ButtonIconWithTitle
        get() = binding.buttonEffectChooser


    /**
     * The inflated root view itself. Panel transitions and both layout-change listeners are
     * attached here.
     */
    val settingsRootLayout: ConstraintLayout
        get() = binding.settingsRootLayout

    /**
     * Sized in updateRootLayoutSize to the screen size scaled by the display's screen ratio.
     */
    val previewRootLayout: FrameLayout
        get() = binding.previewRootLayout


    /**
     * Visible only when all three conditions hold: an effect is chosen (sceneId above
     * DEFAULT_STATE), edit mode is on, and bitmapA is loaded. Otherwise it is INVISIBLE, which
     * keeps the button's layout space. Example: sceneId 0 with an image loaded gives INVISIBLE.
     */
    val screenButtonVisibility: Int
        get() {
            return if (this.viewModel.sceneId > DEFAULT_STATE && uiState.isEditMode && this.viewModel.bitmapA != null) View.VISIBLE else View.INVISIBLE
        }


    /**
     * The order of steps matters. The binding must exist before any view getter runs, and
     * viewModel before the dialogs and panel controller that take it. settingDialogs must be set
     * before the import branch calls showProgress.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Inflated without a parent so the root can be handed to setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_reloaded_wallpaper_settings, null, false)
        // Tracks the id looked up last, so the exception after the bind block can name the
        // resource that was missing.
        var id = R.id.reloaded_image_switcher
        // 필수 뷰가 하나라도 없으면 null을 돌려주고, 마지막으로 확인한 id로 예외를 던진다
        val inflated: ActivityReloadedWallpaperSettingsBinding? = run bind@{
            val imageSwitcher = view.findViewById<View>(id) as ImageSwitcher? ?: return@bind null
            id = R.id.preview_primary_button
            val previewPrimaryButton = view.findViewById<View>(id) as Button? ?: return@bind null
            id = R.id.preview_secondary_button
            val previewSecondaryButton = view.findViewById<View>(id) as Button? ?: return@bind null
            id = R.id.preview_button_layout
            // A presence check only: this view is not kept on the binding, but a missing one still
            // makes the whole bind return null.
            view.findViewById<View>(id) as LinearLayout? ?: return@bind null
            id = R.id.button_effect_chooser
            val effectChooser = view.findViewById<View>(id) as ButtonIconWithTitle? ?: return@bind null
            id = R.id.button_image_chooser
            val imageChooser = view.findViewById<View>(id) as ButtonIconWithTitle? ?: return@bind null
            id = R.id.reloaded_save_button
            val saveButton = view.findViewById<View>(id) as Button? ?: return@bind null
            id = R.id.reloaded_caution_text
            val caution = view.findViewById<View>(id) as TextView? ?: return@bind null
            id = R.id.navigationLayout_effectPanel
            val effectPanel = view.findViewById<View>(id) as LinearLayoutCompat? ?: return@bind null
            id = R.id.reloaded_edit_row
            view.findViewById<View>(id) as LinearLayout? ?: return@bind null
            id = R.id.button_effect_setting
            val effectSetting = view.findViewById<View>(id) as ButtonIconWithTitle? ?: return@bind null
            id = R.id.reloaded_surface_container
            view.findViewById<View>(id) as FrameLayout? ?: return@bind null
            id = R.id.reloaded_touch_layer
            view.findViewById<View>(id) as FrameLayout? ?: return@bind null
            id = R.id.reloaded_aod_mask
            view.findViewById<View>(id) as ImageView? ?: return@bind null
            id = R.id.reloaded_clock_overlay
            view.findViewById<View>(id) as ImageView? ?: return@bind null
            id = R.id.reloaded_aod_edit_row
            view.findViewById<View>(id) as LinearLayout? ?: return@bind null
            id = R.id.reloaded_preview_root
            val previewRoot = view.findViewById<View>(id) as FrameLayout? ?: return@bind null
            id = R.id.reloaded_screen_on_off_button
            val screenOnOff = view.findViewById<View>(id) as Button? ?: return@bind null
            id = R.id.reloaded_preview_container
            view.findViewById<View>(id) as LinearLayoutCompat? ?: return@bind null
            // The root is cast rather than looked up. A root that is not a ConstraintLayout throws
            // ClassCastException here instead of the NullPointerException below.
            val settingsRoot = view as ConstraintLayout
            id = R.id.reloaded_bottom_bar
            view.findViewById<View>(id) as LinearLayoutCompat? ?: return@bind null
            id = R.id.reloaded_windowed_frame
            view.findViewById<View>(id) as WindowedFrameLayout? ?: return@bind null
            val created = ActivityReloadedWallpaperSettingsBinding(0)
            created.imageSwitcher = imageSwitcher
            created.previewPrimaryButton = previewPrimaryButton
            created.previewSecondaryButton = previewSecondaryButton
            created.buttonEffectChooser = effectChooser
            created.buttonImageChooser = imageChooser
            created.buttonSave = saveButton
            created.cautionText = caution
            created.effectPanel = effectPanel
            created.effectSettingButton = effectSetting
            created.previewRootLayout = previewRoot
            created.screenOnOffButton = screenOnOff
            created.settingsRootLayout = settingsRoot
            created
        }
        if (inflated == null) {
            // Fails at once and names the missing resource, since every later step assumes a
            // complete binding.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        binding = inflated
        setContentView(binding.settingsRootLayout)
        // Created before everything that takes the view model; the panel controller, the dialogs
        // and the observers below all share this one instance.
        viewModel = TransitionViewModel(ConditionSupplier(1, this))

        val effectPanelParams = binding.effectPanel.layoutParams as ConstraintLayout.LayoutParams
        // The effect panel takes 20% of the parent width on a cover display and 25% otherwise.
        effectPanelParams.matchConstraintPercentWidth = if (DisplayUtils.isCoverDisplay()) 0.2F else 0.25F
        binding.effectPanel.layoutParams = effectPanelParams
        // Only on a cover display does the root apply system window insets itself.
        binding.settingsRootLayout.fitsSystemWindows = DisplayUtils.isCoverDisplay()
        // Must run after setContentView because it finds the effect setting panel through
        // findViewById.
        scaleEditButtons()
        // Sets the configuration field semButtonShapeEnabled to 0 by reflection. Any exception,
        // such as the field not existing, is swallowed by runCatching. onConfigurationChanged
        // repeats the same step.
        runCatching { Configuration::class.java.getField("semButtonShapeEnabled").setInt(resources.configuration, 0) }
        // Skipped when there is no platform action bar.
        actionBar?.hide()
        // The activity listens to its own root for its whole lifetime; see onLayoutChange.
        binding.settingsRootLayout.addOnLayoutChangeListener(this)

        // Must exist before the first refresh call, which showEditMode, updateButtonStates or
        // onResume makes.
        symbolicViewController = AnimationStateHolder(this, SymbolViewListener(2, this))
        screenOnOffButton.setOnClickListener(SettingsClickListener(this, 6))
        // Must exist before showEditMode and the import branch, since every mode switch goes
        // through it.
        previewPanelController = PreviewPanelController(this, viewModel, settingsRootLayout, previewRootLayout)

        val editCallback = SettingsResultConsumer(this, 0)
        val previewCallback = SettingsResultConsumer(this, 1)
        val dialogs = DialogHelper(LayerManager(this))
        dialogs.viewModel = viewModel
        val dialogAdapter = UnaryAdapter(5, dialogs)
        val themedContext = dialogs.createThemedContext()
        // The image chooser gets two actions. Each pairs the dialog adapter with a
        // SettingsResultConsumer: variant 0 for the first and variant 1 for the second.
        val firstAction = MultiActionConsumer(2, dialogAdapter, editCallback)
        val secondAction = MultiActionConsumer(3, dialogAdapter, previewCallback)
        val actionRunner = ActionRunner(15, dialogs)
        // permissionRequest holds the image chooser dialog; onConfigurationChanged dismisses it
        // and calls buildDialog on it again.
        dialogs.permissionRequest = ImageChooserDialog(themedContext, viewModel, firstAction, secondAction, actionRunner)
        // Stored in the field only once the chooser dialog is attached.
        settingDialogs = dialogs

        // The SettingsClickListener variant numbers pair with the buttons as follows: 0 image
        // chooser, 1 effect chooser, 2 effect settings, 3 save, 4 and 5 the two preview buttons,
        // and 6 the screen on/off button.
        buttonImageChooser.setOnClickListener(SettingsClickListener(this, 0))
        buttonEffectChooser.setOnClickListener(SettingsClickListener(this, 1))
        effectSettingButton.setOnClickListener(SettingsClickListener(this, 2))
        // Sets the enabled states from the current image and effect before the import or edit
        // branch below runs.
        updateButtonStates()
        buttonSave.setOnClickListener(SettingsClickListener(this, 3))
        // This call can only reveal the save button, never hide it; hiding is done in
        // showPreviewMode.
        updateSaveButtonVisibility()
        binding.previewPrimaryButton.setOnClickListener(SettingsClickListener(this, 4))
        binding.previewSecondaryButton.setOnClickListener(SettingsClickListener(this, 5))

        val imageSwitcher = binding.imageSwitcher
        // The factory builds the two child views that the switcher alternates between.
        imageSwitcher.setFactory(ImageSwitcherFactory(imageSwitcher))
        // The fade-in waits 200 ms and then runs for 500 ms, so it ends 700 ms after a switch
        // starts and overlaps the fade-out loaded below.
        val fadeIn: Animation = AlphaAnimation(0.0F, 1.0F)
        fadeIn.interpolator = PathInterpolator(0.43F, 0.25F, 0.22F, 0.95F)
        fadeIn.startOffset = 200L
        fadeIn.duration = 500L
        imageSwitcher.inAnimation = fadeIn
        imageSwitcher.outAnimation = AnimationUtils.loadAnimation(imageSwitcher.context, R.anim.image_switcher_fade_out)

        // An import path opens an existing file. Without one, a new wallpaper starts in edit mode,
        // and startedInEditMode makes finishEditMode close the activity instead of restoring
        // values.
        val importFilePath = intent.getStringExtra("import_file_path")
        if (!importFilePath.isNullOrEmpty()) {
            WallpaperUtils.logDebug(TAG, "importing wonderland file = $importFilePath")
            uiState.importFilePath = importFilePath
            uiState.isSample = intent.getBooleanExtra("import_is_sample", false)
            // The loader runs on the view model's task executor and is given two callbacks,
            // SettingsTask variants 1 and 2.
            settingDialogs.showProgress(R.string.reloaded_progress_loading, null)
            viewModel.taskExecutor.execute(
                TransitionDataLoader(baseContext, uiState.importFilePath, uiState.isSample, SettingsTask(this, 1), SettingsTask(this, 2))
            )
        } else {
            uiState.startedInEditMode = true
            showEditMode()
        }
        // Sizes the preview from the screen size; see updateRootLayoutSize.
        updateRootLayoutSize()

        val stateGroup = viewModel.eventHandler
        // The trigger LiveData feeds the image switcher through ImageSwitcherUpdater variant 0.
        // Both the trigger and the content property also feed ActivityObserver variant 5, so a
        // change to either reaches the same handler.
        stateGroup.trigger().observe(this, ObserverFunctionAdapter(0, ImageSwitcherUpdater(this, 0)))
        for (source in listOf(stateGroup.owner.state.contentProperty, stateGroup.trigger())) {
            source.observe(this, ObserverFunctionAdapter(0, ActivityObserver(5, this)))
        }
        // Changes to the content property also reach the image switcher, through
        // ImageSwitcherUpdater variant 1.
        viewModel.eventHandler.owner.state.contentProperty.observe(this, ObserverFunctionAdapter(0, ImageSwitcherUpdater(this, 1)))
        viewModel.listeners.add(SettingsTask(this, 0))
        // A change of any editable property in edit mode is an edit that back asks about.
        for (source in viewModel.state.properties) {
            (source as TrackingLiveData).observe(this) { if (uiState.isEditMode) uiState.isModified = true }
        }
        // Listens for transition policy changes with SettingsResultConsumer variant 2; onResume
        // and onLayoutChange push updates into these same policies.
        TransitionPolicies.of(baseContext).addPolicyListener(true, SettingsResultConsumer(this, 2))
        // Back presses go to SettingsBackCallback, which is bound to this activity's lifecycle and
        // removed together with it.
        onBackPressedDispatcher.addCallback(this, SettingsBackCallback(this, 0))
    }

    override fun onResume() {
        // Refreshes the transition policies before the preview is shown again below.
        TransitionPolicies.of(baseContext).update(ChangeReason.NONE)

        // TRANSITION is the only mode that passes false here; every other mode passes true.
        val isToLockAnimation = previewPanelController.mode != PreviewMode.TRANSITION
        symbolicViewController.refresh(isToLockAnimation, uiState.isLockScreen)

        val ordinal = previewPanelController.mode.ordinal
        // NONE, EDIT_AOD and EDIT_MASK are not re-shown as they are; the screen falls back to the
        // AOD-to-lock state instead.
        if (ordinal != PreviewMode.NONE.ordinal && ordinal != PreviewMode.EDIT_AOD.ordinal && ordinal != PreviewMode.EDIT_MASK.ordinal) {
            // Example: a controller left in LOCK_TO_AOD shows LOCK_TO_AOD again, while one left in
            // EDIT_MASK goes to AOD_TO_LOCK.
            previewPanelController.show(previewPanelController.mode)
        } else {
            showAodToLockState()
        }

        // super.onResume runs last, after the preview has been chosen.
        super.onResume()

    }

    fun showEditMode() {
        WallpaperUtils.logInfo(TAG, "onShowEditMode")
        // Set before the two visibility updates below, which both read isEditMode.
        uiState.isEditMode = true
        // 화면 On/Off 버튼 초기화
        screenOnOffButton.visibility = this.screenButtonVisibility
        // 저장 버튼 초기화
        updateSaveButtonVisibility()

        // 편집 진입 시점의 속성 값을 복원용 setter와 함께 기록
        val initialState = RoleAdapter(13)
        // Keys are restore setters and values are the values read now. Each remember call creates
        // a new lambda, so every property gets its own entry.
        val values = initialState.values
        // Reads the property once and stores a setter bound to that same property. finishEditMode
        // can then write the value back without knowing which property it was.
        fun <T> remember(property: KMutableProperty0<T>) {
            val value = property.get()
            val restore: (T) -> Unit = { property.set(it) }
            values.containsKey(restore)
            values[restore] = value
        }
        // Seventeen properties are recorded, from wrfVersion to aodTranslation. A property left
        // out here keeps its edited value when edit mode is cancelled.
        remember(viewModel::wrfVersion)
        remember(viewModel::duration)
        remember(viewModel::sceneId)
        remember(viewModel::factor1)
        remember(viewModel::factor2)
        remember(viewModel::factor3)
        remember(viewModel::factor4)
        remember(viewModel::bitmapB)
        remember(viewModel::bitmapA)
        remember(viewModel::maskEnabled)
        remember(viewModel::maskType)
        remember(viewModel::maskPosition)
        remember(viewModel::maskRadius)
        remember(viewModel::bgScale)
        remember(viewModel::bgTranslation)
        remember(viewModel::aodScale)
        remember(viewModel::aodTranslation)
        // Replaces any earlier snapshot, so cancelling restores the state from the latest entry
        // into edit mode.
        viewModel.transitionHelper = initialState

        // Runs after the snapshot, so cancelling restores the version that was there before. The
        // model is set to 3 and the property is then set to the result of clone(), which publishes
        // the change to observers.
        val metaData = this.viewModel.state.metaDataProperty
        (metaData.getModel() as MetaDataModel).wrfVersion = 3
        metaData.setValue(metaData.getModel().clone())

        //  AOD 마스크 초기값
        val bidirectionalTransition: BidirectionalTransition? =
            TransitionPolicies.of(baseContext).currentPolicy() as? BidirectionalTransition
        // Applies only when the current policy is a BidirectionalTransition on a device without
        // full-screen AOD. determineMasking gets whether bitmapB is loaded, and any other policy
        // leaves the mask unchanged.
        if (bidirectionalTransition != null && !bidirectionalTransition.isDeviceFullScreenAODSupported) {
            val shouldMask: Boolean =
                bidirectionalTransition.determineMasking(this.viewModel.bitmapB != null)
            val maskData = this.viewModel.state.maskProperty
            (maskData.getModel() as MaskDataModel).maskEnabled = if (shouldMask) 1.0f else 0.0f
            // Sets the same value again so observers see the changed maskEnabled field.
            maskData.setValue(maskData.getValue())
        }
        // Edit mode starts unmodified; the mask set above is its own setup, not an edit.
        uiState.isModified = false

        // Edit mode always opens on the AOD-to-lock preview.
        showAodToLockState()
        animateControlsTransition()
    }

    /**
     * Leaves edit mode without keeping the edits: a new wallpaper closes the editor; an opened one
     * gets the values recorded on entering edit mode back (each through its restore setter) and
     * returns to the preview.
     */
    fun finishEditMode() {
        if (uiState.startedInEditMode) {
            finish()
            return
        }
        // With no snapshot (transitionHelper is null), nothing is restored but the screen still
        // returns to preview. Each setter is cast to (Any?) -> Unit because the map erases the
        // property type; its value was read from the same property, so the types match.
        viewModel.transitionHelper?.values?.forEach { (restore, value) ->
            @Suppress("UNCHECKED_CAST")
            (restore as (Any?) -> Unit).invoke(value)
        }
        showPreviewMode()
    }

    /**
     * Save-name dialog result: an existing project of that name is overwritten only after the user
     * confirms.
     */
    fun saveWallpaperOrOpenOverwriteDialog(editText: EditText) {
        // Surrounding whitespace is trimmed. A blank name such as "   " returns with no save and
        // no message.
        val name = editText.text.toString().trim()
        if (name.isEmpty()) return
        // Projects are files named after the input with a .wrf suffix in the export directory.
        // Example: "Sunset" checks Sunset.wrf.
        val target = File(AssetCache(applicationContext).getExportDir(), "$name.wrf")
        if (target.exists()) {
            // Confirming saves under the same name; the empty lambda means cancelling does nothing
            // more.
            settingDialogs.showOverwriteDialog({ saveWallpaperWithName(name) }, {}, name)
        } else {
            saveWallpaperWithName(name)
        }
    }

    fun showPreviewMode() {
        WallpaperUtils.logInfo(TAG, "onShowPreviewMode")
        uiState.isEditMode = false
        // Clears both edit flags, so a later finishEditMode restores values instead of closing the
        // activity.
        uiState.startedInEditMode = false
        // 편집 요소 숨기기
        screenOnOffButton.visibility = View.INVISIBLE
        buttonSave.visibility = View.INVISIBLE

        // Either setting sends the preview to the AOD-to-lock path: a REMOVE_ANIMATIONS value of
        // 1, or an animator duration scale of exactly 0.
        val animationsOff = isRemoveAnimations()
        val devOptionsAnimationOff = isSystemAnimatorDurationScaleZero()

        // Example: a scale of 0.5 still counts as animations on; only 0 counts as off.
        if (!animationsOff && !devOptionsAnimationOff) {
            WallpaperUtils.logInfo(TAG, "Animations are on")
            this.previewPanelController.show(PreviewMode.TRANSITION)
            // Follows onResume's rule that TRANSITION passes false as the first flag, and shows
            // the lock side.
            symbolicViewController.refresh(false, true)
        } else {
            // If animations are turned off (either by accessibility or developer options),
            // inform the user with a dialog and show the AOD_TO_LOCK preview instead of the transition.
            WallpaperUtils.logInfo(TAG, "Animations are off/reduced (accessibility: $animationsOff, dev options: $devOptionsAnimationOff)")
            val dialogs = settingDialogs
            val shownDialog = dialogs.animationOffDialog
            // A dialog already on screen is kept, so repeated calls never stack a second one.
            if (shownDialog == null || !shownDialog.isShowing) {
                val dialog: AlertDialog? = AlertDialog.Builder(dialogs.themedContext())
                    .setTitle(R.string.reloaded_animation_off_title)
                    .setMessage(R.string.reloaded_animation_off_message)
                    .setNegativeButton(R.string.reloaded_dialog_ok, DialogClickHandler(1, this))
                    .setOnKeyListener(DialogKeyHandler(this))
                    .show()
                dialogs.animationOffDialog = dialog
                // Touches outside the dialog do not cancel it.
                dialog?.setCanceledOnTouchOutside(false)
            }
            this.previewPanelController.show(PreviewMode.AOD_TO_LOCK)
        }

        animateControlsTransition()
    }

    /**
     * Slides the effect panels in from the end and the AOD edit layout from the start, each with a
     * fade. The transition lasts 400 ms when entering edit mode and 300 ms otherwise.
     */
    fun animateControlsTransition() {
        // Looked up by id on each call, because the setting panel and the AOD edit layout are not
        // on the binding.
        val effectPanel : LinearLayoutCompat = settingsRootLayout.findViewById(R.id.navigationLayout_effectPanel)
        val effectSettingPanel : LinearLayout = settingsRootLayout.findViewById(R.id.navigationLayout_effectSettingPanel)
        val aodEditLayout : LinearLayout = settingsRootLayout.findViewById(R.id.navigationLayout_aodEdit)

        val switchTransition = TransitionSet().apply {              // effectPanel + effectSettingPanel
            addTransition(Slide(Gravity.END).addTarget(effectPanel).addTarget(effectSettingPanel))
            addTransition(Fade().addTarget(effectPanel))
            addTransition(Fade().addTarget(effectSettingPanel))
            addTransition(Slide(Gravity.START).addTarget(aodEditLayout))    // aodEditLayout
            addTransition(Fade().addTarget(aodEditLayout))
            setDuration(if (uiState.isEditMode) 400L else 300L)        //  duration
            interpolator = PathInterpolator(0.42f, 0.02f, 0.34f, 1.05f)
        }

        // 애니메이터 배율이 0이면 미리보기 위치를 기본값으로 되돌린다
        if (Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0F) == 0.0F)
            previewRootLayout.translationX = 0.0F

        // Must run before the visibility changes below. The transition records the current state
        // here and animates to the state set after it.
        TransitionManager.beginDelayedTransition(settingsRootLayout, switchTransition)



        //  edit mode visibility toggle (transition과 연동)
        if (uiState.isEditMode) {
            // 편집 모드: 효과 설정 패널 표시, AOD 편집 레이아웃 숨김
            effectSettingPanel.visibility = View.VISIBLE
            aodEditLayout.visibility = View.GONE
        } else {
            // Preview modes
            effectSettingPanel.visibility = View.INVISIBLE
            aodEditLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Puts the preview, the button label, the lock flag and the symbol state on the lock-screen
     * side. showLockToAodState below is its mirror with the flag false.
     */
    fun showAodToLockState() {
        previewPanelController.show(PreviewMode.AOD_TO_LOCK)
        screenOnOffButton.setText(applicationContext.resources.getString(R.string.reloaded_screen_off))
        uiState.isLockScreen = true
        symbolicViewController.refresh(true, true)
    }

    fun showLockToAodState() {
        previewPanelController.show(PreviewMode.LOCK_TO_AOD)
        screenOnOffButton.setText(applicationContext.resources.getString(R.string.reloaded_screen_on))
        uiState.isLockScreen = false
        symbolicViewController.refresh(true, false)
    }

    /**
     * Example: with bitmapA set and sceneId 0, the effect chooser is enabled but effect settings
     * stay disabled; with no image, both are disabled.
     */
    fun updateButtonStates() {
        val bitmap = this.viewModel.bitmapA
        val hasImage = bitmap != null
        val hasEffect = this.viewModel.sceneId > DEFAULT_STATE
        val canEditEffect = hasImage && hasEffect
        buttonEffectChooser.isEnabled = hasImage
        effectSettingButton.isEnabled = canEditEffect
        // Always enable image chooser so user can select an image
        buttonImageChooser.isEnabled = true
        this.screenOnOffButton.visibility = this.screenButtonVisibility
        symbolicViewController.refresh(this.previewPanelController.mode != PreviewMode.TRANSITION, this.uiState.isLockScreen)
    }

    /**
     * A wallpaper counts as valid only with both bitmapA and a sceneId above DEFAULT_STATE. The
     * method only ever sets VISIBLE; when the test fails, the button keeps its current visibility.
     */
    fun updateSaveButtonVisibility() {
        val bitmap = this.viewModel.bitmapA
        var isWallpaperValid = true
        val hasImage = bitmap != null
        val hasEffect = this.viewModel.sceneId > DEFAULT_STATE
        if (!hasImage || !hasEffect) {
            isWallpaperValid = false
        }
        WallpaperUtils.logInfo(TAG, "updateSaveButtonVisibility isEditMode=${uiState.isEditMode} isWallpaperValid=$isWallpaperValid")
        if (isWallpaperValid && uiState.isEditMode) {
            buttonSave.visibility = View.VISIBLE
        }
    }

    /**
     * Codes 107 and 108 carry a picked image for bitmapA and bitmapB. Code 1024 re-checks read
     * access to images. Any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        WallpaperUtils.logDebug(TAG, "requestCode = $requestCode resultCode = $resultCode $uri")
        if (requestCode != 107 && requestCode != 108) {
            if (requestCode == 1024) {
                val sdkInt = Build.VERSION.SDK_INT
                var permission = "android.permission.READ_EXTERNAL_STORAGE"
                // On API 33 and later the media-images permission is checked, before that
                // external-storage read.
                if (ContextCompat.checkSelfPermission(
                        this,
                        if (sdkInt >= 33) "android.permission.READ_MEDIA_IMAGES" else "android.permission.READ_EXTERNAL_STORAGE"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (sdkInt >= 33) {
                        permission = "android.permission.READ_MEDIA_IMAGES"
                    }
                    // Passes only the permission name that matched the check, in a one-element
                    // array.
                    settingDialogs.onStoragePermissionResult(arrayOf(permission))
                }
            }
        } else if (data != null) {
            val imageUri = data.data
            if (imageUri != null) {
                // The URI is stored even if decoding fails below.
                viewModel.uri = imageUri
                val size = DisplayUtils.getScreenSize(baseContext)
                // Decoded against the screen width and height with ScaleOption.FIT.
                val bitmap = BitmapUtils.decodeScaledBitmap(contentResolver, imageUri, size.width, size.height, ScaleOption.FIT)
                WallpaperUtils.logInfo(TAG, "updateImageFromUri Uri: $imageUri bitmapNull: ${bitmap == null} requestCode: $requestCode")
                if (bitmap == null) {
                    val text : String = getString(R.string.reloaded_image_load_failed)
                    // Cancels the previous toast first, so a new failure message replaces the old
                    // one instead of waiting behind it.
                    if (RoleAdapter.lastToast != null) {
                        RoleAdapter.lastToast!!.cancel()
                    }
                    RoleAdapter.lastToast = Toast.makeText(this, text, Toast.LENGTH_LONG)
                    if (RoleAdapter.lastToast != null) {
                        RoleAdapter.lastToast?.show()
                    }
                } else if (requestCode == 107) {
                    // Each pick switches to the preview for its slot: 107 to AOD-to-lock and 108
                    // to lock-to-AOD.
                    viewModel.bitmapA = bitmap
                    showAodToLockState()
                } else if (requestCode == 108) {
                    viewModel.bitmapB = bitmap
                    showLockToAodState()
                }
            }
        }
    }

    /**
     * Closes all dialogs and rebuilds the image chooser so it is created again under the new
     * configuration; a switch into night mode is logged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        runCatching { Configuration::class.java.getField("semButtonShapeEnabled").setInt(resources.configuration, 0) }
        val nightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val dialogs = settingDialogs
        WallpaperUtils.logInfo("WallpaperSettingDialogs", "NightMode is changed :" + (nightMode == Configuration.UI_MODE_NIGHT_YES))
        dialogs.dismissDialogs()
        val effectDialog = dialogs.permissionRequest
        if (effectDialog != null) {
            // The old chooser dialog is dismissed and hidden, then buildDialog creates a fresh one
            // on the same holder.
            effectDialog.dialog.dismiss()
            effectDialog.dialog.hide()
            effectDialog.buildDialog()
        }
        val components = dialogs.subscription
        if (components != null) {
            WallpaperUtils.logInfo("DialogComponentUtils", "close all dialog")
            // Each cached color picker dialog is hidden and dismissed; the cache map itself is not
            // cleared.
            for (component in components.pickerCache.values) {
                WallpaperUtils.logInfo("DialogComponentUtils", "hide ColorPicker: " + component.dialog)
                component.dialog?.hide()
                component.dialog?.dismiss()
            }
        }
    }

    /**
     * Releases what this screen registered outside itself: preview observers and surface, the
     * shared display monitor, both remote connections and the interprocess listener, and finally
     * the dialogs. This happens before super.onDestroy.
     */
    override fun onDestroy() {
        val preview = previewPanelController.renderer
        val previewViewModel = preview.viewModel
        val listenerAdapter = DelayedInvoker(preview.touchHandler, 1)
        previewViewModel.listeners.remove(listenerAdapter)
        val stateGroup = previewViewModel.eventHandler
        stateGroup.trigger().removeObserver(preview.loadSceneObserver)
        // The same update observer is attached both to the metadata property and to every source
        // of the event handler, so it is removed from each.
        val metaData = stateGroup.owner.state.metaDataProperty
        val dataObserver = preview.updateObserver
        metaData.removeObserver(dataObserver)
        for (source in stateGroup.sources) {
            source.removeObserver(dataObserver)
        }
        // Cancels any pending scene refresh before the surface is destroyed.
        preview.sceneRefresher.current?.cancel()
        preview.surfaceView?.destroy()

        // Clears the monitor's callbacks and listeners, then sets the static instance to null.
        val monitor = DisplayStateMonitor.instance
        if (monitor != null) {
            monitor.callbacks.clear()
            val settingsMonitor = monitor.settingsMonitor
            if (settingsMonitor != null) {
                val monitorContext = settingsMonitor.context
                val contentObserver = settingsMonitor.observer
                // The content observer is unregistered only where FeatureFlags reports observers
                // as supported.
                if (FeatureFlags.isObserverSupported()) {
                    monitorContext.contentResolver.unregisterContentObserver(contentObserver)
                }
            }
            val displayListener = monitor.displayListener
            if (displayListener != null) {
                DisplayUtils.listeners.remove(displayListener)
            }
            monitor.displayListener = null
        }
        DisplayStateMonitor.instance = null

        val appContext = applicationContext
        // Each connection is released with the application context, and its static slot is set to
        // null either way.
        val primary = RemoteConnection.primary
        if (primary != null) {
            RemoteConnection.release(primary, appContext)
        }
        RemoteConnection.primary = null
        val secondary = RemoteConnection.secondary
        if (secondary != null) {
            RemoteConnection.release(secondary, appContext)
        }
        RemoteConnection.secondary = null

        val ipcContext = applicationContext
        val ipcListener = WallpaperUtils.activeSettings
        if (ipcListener != null) {
            PreferencesHelper.unregisterListener(ipcContext, WallpaperScheme.INTERPROCESS, ipcListener)
        }
        WallpaperUtils.activeSettings = null
        // Records service_created as false in the interprocess preferences.
        PreferencesHelper.putBooleanInScheme(ipcContext, WallpaperScheme.INTERPROCESS, "service_created", false)
        settingDialogs.release()
        super.onDestroy()
    }

    override fun onPause() {
        // Dialogs are dismissed before the activity leaves the foreground; onResume does not
        // reopen them.
        settingDialogs.dismissDialogs()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1023 is handled. An empty or denied first result shows a short toast
        // and stops; otherwise the dialogs get the requested permission names.
        if (requestCode == 1023) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, resources.getString(R.string.reloaded_permission_denied), Toast.LENGTH_SHORT).show()
                return
            }
            if (requestCode == 1023) {
                if (grantResults.indexOf(PackageManager.PERMISSION_GRANTED) >= 0) {
                    settingDialogs.onStoragePermissionResult(permissions)
                }
            }
        }
    }

    /**
     * Pairs with onStop, so layoutChangeHandler only runs while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        // 레이아웃 변경 리스너 연결
        binding.settingsRootLayout.addOnLayoutChangeListener(layoutChangeHandler)
    }

    override fun onStop() {
        super.onStop()
        // 레이아웃 변경 리스너 해제
        binding.settingsRootLayout.removeOnLayoutChangeListener(layoutChangeHandler)
    }

    /**
     * Read from Settings.System. A missing setting reads as 0, and only the exact value 1 counts.
     */
    private fun isRemoveAnimations(): Boolean =
        Settings.System.getInt(applicationContext.contentResolver, "REMOVE_ANIMATIONS", 0) == 1

    // Check if Animation duration is 0 in developer options.
    private fun isSystemAnimatorDurationScaleZero(): Boolean =
        Settings.System.getFloat(applicationContext.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0F).compareTo(0.0F) == 0

    /**
     * On every layout pass, hides the caution text on the cover display or in edit mode, shows it
     * otherwise, and refreshes the transition policies.
     */
    override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (DisplayUtils.isCoverDisplay()) {
            cautionText.setVisibility(View.INVISIBLE)
        } else {
            cautionText.setVisibility(if (uiState.isEditMode) View.INVISIBLE else View.VISIBLE)
        }
        TransitionPolicies.of(baseContext).update(ChangeReason.NONE)
    }

    fun saveWallpaper() {
        // With enough free storage, the name dialog opens with the sample flag and import path,
        // and its result goes to saveWallpaperOrOpenOverwriteDialog. Otherwise a long toast
        // replaces any earlier one.
        if (WallpaperBackupHelper.hasEnoughStorage(applicationContext)) {
            // The dialog's callback argument is cast to EditText; any other type throws
            // ClassCastException.
            settingDialogs.showNameDialog({ saveWallpaperOrOpenOverwriteDialog(it as EditText) },
                uiState.isSample,
                uiState.importFilePath)
        } else {
            val text : String = (getString(R.string.reloaded_saving_unavailable))
            if (RoleAdapter.lastToast != null) {
                RoleAdapter.lastToast!!.cancel()
            }
            RoleAdapter.lastToast = Toast.makeText(this, text, Toast.LENGTH_LONG)
            if (RoleAdapter.lastToast != null) {
                RoleAdapter.lastToast?.show()
            }
        }
    }

    /**
     * Exports on the view model's task executor through ExportStagingCleanup, which is given
     * SettingsTask variant 5 as its result consumer.
     */
    fun saveWallpaperWithName(inputText: String) {
        settingDialogs.showProgress(R.string.reloaded_progress_saving, null)
        if (this.viewModel.bitmapA != null) {
            val saveResultConsumer = SettingsTask(this, 5)
            this.viewModel.taskExecutor.execute(ExportStagingCleanup(baseContext, inputText, saveResultConsumer))
        }
    }

    fun applyWallpaper(applyFlag: ApplyFlag) {
        settingDialogs.showProgress(R.string.reloaded_progress_saving, 3)
        // Run the effect application asynchronously
        val applyTask  : WallpaperSettingsHost = WallpaperSettingsHost(this, applyFlag, uiState.importFilePath, SettingsTask(this, 6))
        // Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch { applyTask.run() }

        val featureManager = FeatureManager(this, false, false)
        val property = SceneProperty.fromId(this.viewModel.sceneId)
        // Example: a sceneId that SceneProperty.fromId does not recognize gives an event name
        // ending in "null".
        val effectEvent = "WONDERLAND_effect_setting_" + property?.name
        featureManager.sendEventLog(effectEvent, effectEvent)

        FeatureManager(this, false, false).
            sendEventLog("WONDERLAND_set_wallpaper_reloaded",
                "WONDERLAND_set_wallpaper_reloaded")
    }

    /**
     * On the cover display, the three edit buttons are drawn at 90%, and their width and the
     * setting panel height are set to 90% of the dimension values, truncated to whole pixels.
     * Example: 201 px gives 180.9, stored as 180. On other displays, scale 1 and the full values
     * are restored.
     */
    fun scaleEditButtons() {
        if (DisplayUtils.isCoverDisplay()) {
            val buttons = listOf(buttonImageChooser, buttonEffectChooser, effectSettingButton)
            buttons.forEach { button ->
                button.scaleX = 0.9f
                button.scaleY = 0.9f
                val params = button.layoutParams
                params.width = (getResources().getDimensionPixelSize(R.dimen.reloaded_edit_button_width) * 0.9f).toInt()
                button.layoutParams = params
            }
            val buttonLayout = findViewById<LinearLayout>(R.id.navigationLayout_effectSettingPanel)
            val layoutParams = buttonLayout.layoutParams
            layoutParams.height = (getResources().getDimensionPixelSize(R.dimen.reloaded_effect_setting_panel_height) * 0.9f).toInt()
            buttonLayout.layoutParams = layoutParams
            WallpaperUtils.logInfo(TAG, "Edit buttons scaled to ${0.9f * 100}% for CoverDisplay")
            
        } else {
            val buttons = listOf(buttonImageChooser, buttonEffectChooser, effectSettingButton)
            buttons.forEach { button ->
                button.scaleX = 1.0f
                button.scaleY = 1.0f
                val params = button.layoutParams
                params.width = getResources().getDimensionPixelSize(R.dimen.reloaded_edit_button_width)
                button.layoutParams = params
            }
            val buttonLayout = findViewById<LinearLayout>(R.id.navigationLayout_effectSettingPanel)
            val layoutParams = buttonLayout.layoutParams
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.reloaded_effect_setting_panel_height)
            buttonLayout.layoutParams = layoutParams
            WallpaperUtils.logInfo(TAG, "Edit buttons restored to original size for normal display")
        }
    }

    /**
     * Scales the screen size by the display's screen ratio and rounds to whole pixels. Example:
     * 1080 x 2340 with ratio 0.5 gives 540 x 1170. The cast requires the preview root's parent to
     * be a LinearLayoutCompat.
     */
    fun updateRootLayoutSize() {
        val screenRect = DisplayUtils.getScreenSize(application)
        val screenRatio = DisplayUtils.getScreenRatio(this)
        val previewWidth = (screenRect.width * screenRatio).roundToInt()
        val previewHeight = (screenRect.height * screenRatio).roundToInt()
        WallpaperUtils.logInfo(TAG, "Initialize RootLayout Screen size :$screenRect" + " screenRatio: $screenRatio")
        previewRootLayout.run {
            val lp = layoutParams as LinearLayoutCompat.LayoutParams
            lp.width = previewWidth
            lp.height = previewHeight
            requestLayout()
        }
    }

    fun applyWallpaperWithResetCheck(applyFlag: ApplyFlag) {
        val restorePrefs = WallpaperScheme.getDefaultScheme(false)
        // Reads the wallpaper flags already active for the display chosen by the default scheme.
        // When isFlagSelectable reports the new flag against them, a confirm dialog runs
        // ResetWallpaperAction; otherwise the wallpaper is applied at once.
        val flag = WallpaperServiceUtils.getSchemesForDisplay(applicationContext, restorePrefs.isSubDisplay(), true)
        val needToReset = WallpaperServiceUtils.isFlagSelectable(flag, applyFlag)
        WallpaperUtils.logInfo(TAG, "active wallpaper flags=$flag new one=${applyFlag.value}, needToReset=$needToReset")
        if (needToReset) {

            val message = resources.getText(R.string.reloaded_reset_confirm_message)
            this.settingDialogs.showResetConfirm(message, ResetWallpaperAction(this, restorePrefs, flag, applyFlag, 0))
        } else {
            applyWallpaper(applyFlag)
        }
    }

    companion object {
        private const val TAG = "ReloadedWallpaperSettingActivity"
        /**
         * sceneId values at or below this mean no effect is chosen; the button, visibility and
         * save checks all test sceneId > DEFAULT_STATE.
         */
        const val DEFAULT_STATE = 0
    }

    /**
     * Runs at construction, before onCreate. importFilePath keeps this value unless the intent
     * carries a non-empty path, and isLockScreen starts true to match the AOD-to-lock preview
     * shown first.
     */
    init {
        uiState.importFilePath = ""
        uiState.isLockScreen = true
    }
}
