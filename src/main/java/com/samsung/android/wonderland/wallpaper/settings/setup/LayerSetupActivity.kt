/*
 * Runs a multi-page overlay that sets up one wallpaper layer and returns the choices to its
 * caller. onCreate reads the request extras, builds and registers five setup pages with their
 * PageRules, and shows the first page. Pages report picks through onValueSelected. It dispatches
 * on the rule's action index to show the next page, launch an external picker or the font dialog,
 * or finish. Every choice is merged into layerIntent, which finishWithResult copies into the
 * result. pausedByPicker, activityLaunching and transitioning are shared across the lifecycle,
 * picker and page-switch code. They keep a picker from closing the overlay, block double launches
 * and block overlapping page switches.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.model.action.BaseOverlayActivity
import com.google.android.material.snackbar.Snackbar
import com.samsung.android.wonderland.wallpaper.R
import app.fonts.FontDialog
import holder.SetupViewHolder
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Stack
import app.ui.ClickHandler
import engine.core.ActionContext
import metadata.constant.TypefaceStore
import wallpaper2.UiUpdateTask
import app.util2.Logger
import util.VideoTrimmerUtils

class LayerSetupActivity : BaseOverlayActivity(), View.OnClickListener, SetupPage.SetupPageActionListener {
    val logTag = "LayerSetupActivity"
    /**
     * Collects the data URI and extras for the result. finishWithResult copies it into a fresh
     * intent, so anything not put here is not returned.
     */
    val layerIntent = Intent()
    var layerType: Int = LAYER_TYPE_WALLPAPER
    /**
     * Filled only by registerPage, keyed by each rule's hashCode, and read only by findSlot.
     */
    val slotsByKey = hashMapOf<Int, PageRule>()
    /**
     * Holds one page per PageType; registering a second page of the same type replaces the first.
     */
    val pagesByType = hashMapOf<PageType, SetupPage>()
    /**
     * True for any nonzero request_type. Request flows start on the texture page, label the action
     * button OK, and finish right after a texture or gallery pick instead of moving on to the
     * preset page.
     */
    var fromRequest: Boolean = false
    var layerButton: TextView? = null
    var closeButton: TextView? = null
    var actionButton: TextView? = null
    var currentPage: SetupPage? = null
    var currentSlot: PageRule? = null
    /**
     * Each successful showPage pushes an entry. The back action pops it, and with one entry or
     * fewer it finishes instead.
     */
    val backStack = Stack<PageStackData>()
    /**
     * Set by the startActivityForResult override and cleared only in onActivityResult, so only one
     * external activity is pending at a time.
     */
    var activityLaunching = false
    /**
     * While true, showPage returns false and the back action does nothing, so two page switches
     * never overlap.
     */
    var transitioning = false
    /**
     * Set before each picker or permission request so that the pause it causes does not cancel and
     * finish the overlay; onActivityResult clears it.
     */
    var pausedByPicker = false
    var dialog: FontDialog? = null
    lateinit var mPermissionHelper: ActionContext
    /**
     * Remembered when the gallery permission is missing, so the picker can reopen with the same
     * type once permission is granted; empty means no picker is waiting.
     */
    var pendingMimeType = ""
    lateinit var viewHolder: SetupViewHolder
    /** The title row of the overlay; the wallpaper layer hides it. */
    val headerView: View?
        get() = findViewById(R.id.setup_header)

    /**
     * Layer types are 1, 2, 3 and 5; layer type 6 is used as a bare literal that opens the font
     * dialog. Each request code pairs with a branch in onActivityResult, except
     * REQUEST_CODE_PERMISSION, which onRequestPermissionsResult handles.
     */
    companion object {
        const val UNSET: Int = 0
        const val LAYER_TYPE_WALLPAPER: Int = 1
        const val LAYER_TYPE_WIDGET: Int = 2
        const val LAYER_TYPE_TEXTURE: Int = 3
        const val LAYER_TYPE_VIDEO: Int = 5
        const val REQUEST_CODE_GALLERY_PICKER: Int = 1000
        const val REQUEST_CODE_FONT_DIALOG: Int = 1002
        const val REQUEST_CODE_VIDEO_TRIM: Int = 1003
        const val REQUEST_CODE_THEME_DESIGNER_OGQ: Int = 1004
        const val REQUEST_CODE_THEME_DESIGNER_BACKGROUND: Int = 1005
        const val REQUEST_CODE_PERMISSION: Int = 1023
        const val REQUEST_CODE_SELECT_PERMISSION: Int = 1024
        const val EXTRA_REQUEST_TYPE = "request_type"
        const val EXTRA_LAYER_TYPE = "type"
        const val EXTRA_BACKGROUND_TYPE = "background_type"
        const val EXTRA_PRESET_GROUP = "preset_group"
        const val DEFAULT_VALUE = -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because fragments restored from saved
        // state are recreated during that call.
        supportFragmentManager.fragmentFactory = SetupPage.SetupPageFragmentFactory(baseContext)
        super.onCreate(savedInstanceState)
        val context = applicationContext
        // The helper holds this activity and the application context; requestGalleryPermission and
        // onRequestPermissionsResult both read it.
        mPermissionHelper = ActionContext(2, false).also {
            it.activity = this
            it.context = context
        }
        // On recreation the saved state is non-null, so the background picker below is not
        // launched a second time.
        val isFirstLaunch: Boolean = savedInstanceState == null
        Logger.i(logTag, "onCreate, isFirstLaunch: $isFirstLaunch")
        // The layer index is forwarded to the result unchanged; it is -1 when the caller gave
        // none.
        val widgetIndex: Int = intent.getIntExtra("layer_index", -1)
        layerIntent.putExtra("layer_index", widgetIndex)

        // Only request type 1 makes a wallpaper layer. There a background type of 0 opens the
        // image picker, 1 opens the theme wallpaper chooser, and any other value, including the
        // default -1, launches nothing. Every other request type gives a texture layer.
        val requestType: Int = intent.getIntExtra(EXTRA_REQUEST_TYPE, 0)
        layerType =
            if (requestType == 1) {
                val backgroundType = intent.getIntExtra(EXTRA_BACKGROUND_TYPE, DEFAULT_VALUE)
                if (isFirstLaunch) {
                    when (backgroundType) {
                        0 -> requestGalleryPermission("image/*")
                        1 -> launchThemePicker(1)
                    }
                }
                layerIntent.putExtra(EXTRA_BACKGROUND_TYPE, backgroundType)
                LAYER_TYPE_WALLPAPER
            } else {
                LAYER_TYPE_TEXTURE
            }
        layerIntent.putExtra(EXTRA_LAYER_TYPE, layerType)

        // For example, request type 2 yields a texture layer with fromRequest true, while 0 yields
        // a texture layer that starts on PAGE_LAYER.
        fromRequest = requestType != 0
        layerIntent.putExtra(EXTRA_REQUEST_TYPE, requestType)

        // Each button is optional; if its view is missing the field stays null and no listener is
        // set.
        findViewById<TextView>(R.id.wonderland_layer_action_button)?.also {
            actionButton = it
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.wonderland_layer_close_button)?.also {
            closeButton = it
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.wonderland_layer_button)?.also {
            layerButton = it
            it.setOnClickListener(this)
        }

        // Each page block follows the same order: record the class name in the creator map,
        // instantiate the page through the factory, then register it with its rules. The
        // callback's second argument becomes the action index that onValueSelected switches on;
        // here it is 1.
        val layerTypeAction = TextStyleCallback(this, 1)
        SetupPage.getCreatorMapInternal()[SetupPageLayerType::class] = SetupPageLayerType::class.java.name
        val layerTypePage = SetupPage.FactoryInternal(baseContext, SetupPageLayerType::class)
            .instantiate(baseContext.classLoader, SetupPageLayerType::class.java.name) as SetupPageLayerType
        // The page receives the launching intent to decide which layer types it offers.
        layerTypePage.setTypeAvailable(intent)
        registerPage(
            layerTypePage,
            PageRule(PageType.PAGE_LAYER, LAYER_TYPE_WIDGET, layerTypeAction),
            PageRule(PageType.PAGE_LAYER, LAYER_TYPE_VIDEO, layerTypeAction),
            PageRule(PageType.PAGE_LAYER, LAYER_TYPE_TEXTURE, layerTypeAction),
            PageRule(PageType.PAGE_LAYER, 6, layerTypeAction),
        )

        // Index 4 falls to the else branch of onValueSelected, which routes a texture sample. In
        // request flows the OK label makes the action button finish instead of going back.
        val textureAction = TextStyleCallback(this, 4)
        SetupPage.getCreatorMapInternal()[SetupPageTexture::class] = SetupPageTexture::class.java.name
        val texturePage = SetupPage.FactoryInternal(baseContext, SetupPageTexture::class)
            .instantiate(baseContext.classLoader, SetupPageTexture::class.java.name) as SetupPageTexture
        if (fromRequest) {
            texturePage.negativeActionTextId = R.string.ok
        }
        registerPage(
            texturePage,
            PageRule(PageType.PAGE_TEXTURE, LAYER_TYPE_WIDGET, textureAction),
            PageRule(PageType.PAGE_TEXTURE, LAYER_TYPE_TEXTURE, textureAction),
        )

        // Index 3 moves on to the condition page.
        val presetAction = TextStyleCallback(this, 3)
        SetupPage.getCreatorMapInternal()[SetupPagePreset::class] = SetupPagePreset::class.java.name
        val presetPage = SetupPage.FactoryInternal(baseContext, SetupPagePreset::class)
            .instantiate(baseContext.classLoader, SetupPagePreset::class.java.name) as SetupPagePreset
        registerPage(
            presetPage,
            PageRule(PageType.PAGE_PRESET, LAYER_TYPE_TEXTURE, presetAction),
        )

        // Index 0 makes a condition pick final.
        val conditionAction = TextStyleCallback(this, 0)
        SetupPage.getCreatorMapInternal()[SetupPageCondition::class] = SetupPageCondition::class.java.name
        val conditionPage = SetupPage.FactoryInternal(baseContext, SetupPageCondition::class)
            .instantiate(baseContext.classLoader, SetupPageCondition::class.java.name) as SetupPageCondition
        registerPage(
            conditionPage,
            PageRule(PageType.PAGE_CONDITION, LAYER_TYPE_TEXTURE, conditionAction),
        )

        // Index 2 makes a particle preset pick final, and the back action removes its preset
        // group.
        val particlePresetAction = TextStyleCallback(this, 2)
        SetupPage.getCreatorMapInternal()[SetupPageParticlePreset::class] = SetupPageParticlePreset::class.java.name
        val particlePresetPage = SetupPage.FactoryInternal(baseContext, SetupPageParticlePreset::class)
            .instantiate(baseContext.classLoader, SetupPageParticlePreset::class.java.name) as SetupPageParticlePreset
        registerPage(
            particlePresetPage,
            PageRule(PageType.PAGE_PARTICLE_PRESET, LAYER_TYPE_TEXTURE, particlePresetAction),
        )

        layerType = layerType
        layerIntent.putExtra(EXTRA_LAYER_TYPE, layerType)
        // requests start on the texture page and skip PAGE_LAYER
        currentPage = pagesByType[if (fromRequest) PageType.PAGE_TEXTURE else PageType.PAGE_LAYER]
        // The first page is shown without a stack-push animation but still pushed onto backStack.
        // Back on that single entry therefore finishes.
        currentPage?.also { showPage(it.pageType, layerType, false) }
        // Created after the pages; onConfigurationChanged reads it, so it must exist before any
        // configuration change arrives.
        viewHolder = SetupViewHolder(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.i(logTag, "onDestroy")
        // Dismisses the font dialog's window if one was ever shown, so it does not outlive the
        // activity.
        dialog?.dialog?.dismiss()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false means no options menu is displayed.
        return false
    }

    override fun onResume() {
        super.onResume()
        Logger.i(logTag, "onResume, type: $layerType")

        // Re-applied on every resume, since the header belongs to the layout and is otherwise
        // visible.
        if (layerType == LAYER_TYPE_WALLPAPER) {
            headerView?.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.i(logTag, "onPause, PausedByPicker: $pausedByPicker")
        // Leaving the overlay any way other than through a picker cancels it. A picker launch sets
        // the flag first, so the activity survives that pause.
        if (!pausedByPicker) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.i(logTag, "onConfigurationChanged PausedByPicker: $pausedByPicker")
        val holder = viewHolder
        val uiMode = newConfig.uiMode
        // Resources are reloaded only when uiMode changes, such as a night-mode switch, so each
        // view picks up the drawable and color for the new mode.
        if (holder.uiMode != uiMode) {
            holder.uiMode = uiMode
            val backgroundView = holder.backgroundView as View
            backgroundView.background = backgroundView.context.getDrawable(R.drawable.setup_dialog_background)
            val titleView = holder.titleView as TextView
            titleView.setTextColor(titleView.context.getColor(R.color.setup_dialog_title_text_color))
            val firstButton = holder.firstButton as TextView
            firstButton.background = firstButton.context.getDrawable(R.drawable.setup_dialog_button_background)
            firstButton.setTextColor(firstButton.context.getColor(R.color.setup_dialog_button_text_color))
            val secondButton = holder.secondButton as TextView
            secondButton.background = secondButton.context.getDrawable(R.drawable.setup_dialog_button_background)
            secondButton.setTextColor(secondButton.context.getColor(R.color.setup_dialog_button_text_color))
            val thirdButton = holder.thirdButton as TextView
            thirdButton.background = thirdButton.context.getDrawable(R.drawable.setup_dialog_button_background)
            thirdButton.setTextColor(thirdButton.context.getColor(R.color.setup_dialog_button_text_color))
            val imageView = holder.imageView as ImageView
            imageView.setBackgroundColor(imageView.context.getColor(R.color.setup_dialog_divider_color))
        }
        // As in onPause, a configuration change not caused by a picker cancels and closes the
        // overlay.
        if (!pausedByPicker) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // A second launch while one is pending is dropped silently. The two-argument
        // startActivityForResult calls in this class also route through this overload.
        if (activityLaunching) return
        activityLaunching = true
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onValueSelected(page: SetupPage, value: Bundle?) {
        // If no rule matches the page's type and layer type, the pick is ignored. The action's own
        // activity reference receives every change.
        findSlot(page.pageType, page.layerType)?.pageAction?.also { action ->
            val activity = action.activity
            // 0: condition, 1: layer type, 2: particle preset, 3: preset, others: texture
            when (action.pageIndex) {
                0 -> {
                    value?.let { activity.layerIntent.putExtras(it) }
                    activity.finishWithResult(false)
                }
                1 -> {
                    activity.layerType = page.layerType
                    activity.layerIntent.putExtra(EXTRA_LAYER_TYPE, activity.layerType)
                    // For example, a pick of layer type 5 opens the video picker. Type 3 whose
                    // value carries a preset group goes to the particle preset page, and type 2
                    // goes to the texture page.
                    if (6 == page.layerType) {
                        activity.showDialog()
                    } else if (LAYER_TYPE_TEXTURE == page.layerType && value?.get(EXTRA_PRESET_GROUP) != null) {
                        activity.showPage(PageType.PAGE_PARTICLE_PRESET, page.layerType, true)
                    } else if (LAYER_TYPE_VIDEO == page.layerType) {
                        activity.requestGalleryPermission("video/*")
                    } else {
                        activity.showPage(PageType.PAGE_TEXTURE, page.layerType, true)
                    }
                }
                2 -> {
                    value?.let { activity.layerIntent.putExtras(it) }
                    activity.finishWithResult(false)
                }
                3 -> {
                    // The value is merged only if the condition page was actually shown, so a pick
                    // made during a transition is dropped.
                    if (activity.showPage(PageType.PAGE_CONDITION, page.layerType, true) && value != null) {
                        activity.layerIntent.putExtras(value)
                    }
                }
                else -> {
                    // Routing goes by the sample's suffix, compared case-sensitively: a Gallery
                    // suffix opens the image picker, an OGQ suffix opens the sticker chooser, and
                    // anything else is stored as the chosen sample.
                    val sample = value?.getString("sample")
                    if (sample == null) {
                        Logger.w(activity.logTag, "onValueSelected: null textureSrc")
                    } else if (sample.endsWith("Gallery", false)) {
                        activity.requestGalleryPermission("image/*")
                    } else if (sample.endsWith("OGQ", false)) {
                        activity.launchThemePicker(2)
                    } else {
                        activity.layerIntent.putExtra("sample", sample)
                        // For example, a texture layer (3) outside a request goes on to the preset
                        // page, while a widget layer or any request flow finishes with the sample.
                        if (page.layerType != LAYER_TYPE_WIDGET && !activity.fromRequest) {
                            activity.showPage(PageType.PAGE_PRESET, page.layerType, true)
                        } else {
                            activity.finishWithResult(false)
                        }
                    }
                }
            }
        }
    }

    override fun onChangeImageRequested() {
        // A page's change-image request takes the same permission-checked path as a gallery
        // texture.
        requestGalleryPermission("image/*")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val helper = mPermissionHelper
        when (requestCode) {
            REQUEST_CODE_PERMISSION -> {
                // An empty result array means the permission request was interrupted and is
                // treated as a denial. A grant reopens the picker with the remembered MIME type.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    val context = helper.context as Context
                    Toast.makeText(context, context.resources.getString(R.string.permission_not_granted), Toast.LENGTH_SHORT)
                        .show()
                } else if (pendingMimeType.isNotEmpty()) {
                    openGalleryPicker(pendingMimeType)
                }
            }
        }
        // After the denial toast, the overlay is closed without setting a result.
        if (requestCode == REQUEST_CODE_PERMISSION &&
            (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish()
        }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.wonderland_layer_action_button -> {
                // The action button's behavior follows the current page's label: OK closes the
                // overlay without a result, and back returns to the previous page.
                when (currentPage?.negativeActionTextId) {
                    R.string.ok -> {
                        finish()
                    }
                    R.string.back -> {
                        if (currentPage != null) {
                            currentSlot?.pageAction?.also { action ->
                                // only the particle preset action undoes its selection on back
                                if (action.pageIndex == 2) {
                                    action.activity.layerIntent.removeExtra(EXTRA_PRESET_GROUP)
                                }
                            }
                        }
                        // For example, with stack [layer, texture] the texture entry is popped and
                        // the layer entry is peeked, not removed. It becomes current again and
                        // stays on the stack, and its page is reposted with the push flag.
                        with(backStack) {
                            if (size <= 1) {
                                finish()
                            } else {
                                pop()
                                peek().apply {
                                    currentPage = page
                                    currentSlot = rule
                                    if (transitioning) {
                                        // This return leaves onClick entirely, after currentPage
                                        // and currentSlot have already been switched.
                                        return
                                    }
                                    transitioning = true
                                    Handler().postDelayed(
                                        UiUpdateTask(2, this@LayerSetupActivity, page, true), 0L
                                    )
                                }
                            }
                        }
                    }
                }
            }
            R.id.wonderland_layer_close_button -> {
                // Close still returns an OK result carrying whatever has been collected so far.
                finishWithResult(false)
            }
            R.id.wonderland_layer_button -> {
                // none of the registered page actions handles this button
            }
        }
    }

    /**
     * Every page reports picks back to this activity. A later rule with the same hashCode
     * overwrites an earlier one.
     */
    fun registerPage(page: SetupPage, vararg slot: PageRule) {
        page.setupPageActionListener = this
        pagesByType[page.pageType] = page
        slot.forEach {
            slotsByKey[it.hashCode()] = it
        }
    }

    fun findSlot(pageType: PageType, layerType: Int): PageRule? {
        // rules are keyed by page ordinal * 1000 + layer type; -1 is the page's fallback
        val key = pageType.ordinal * 1000 + layerType
        // A lookup succeeds only when a rule's hashCode equals the computed key. For example, if a
        // page's ordinal were 2, layer type 3 would use key 2003 and fall back to 1999.
        return slotsByKey[key] ?: slotsByKey[pageType.ordinal * 1000 - 1]
    }

    /**
     * A canceled result carries no intent. An OK result gets a fresh intent with layerIntent's
     * data URI and every extra. The activity finishes in both cases.
     */
    fun finishWithResult(isCanceled: Boolean) {
        if (isCanceled) {
            setResult(Activity.RESULT_CANCELED, null)
        } else {
            val resultIntent = Intent().apply {
                data = layerIntent.data
                putExtras(layerIntent)
            }
            setResult(Activity.RESULT_OK, resultIntent)
        }
        finish()
    }

    /**
     * The picker targets one gallery activity by explicit component and asks for local content of
     * the given MIME type only.
     */
    fun openGalleryPicker(mimeType: String) {
        pausedByPicker = true
        val intentGallery = Intent(
            Intent.ACTION_PICK
        ).apply {
            setClassName(
                "com.sec.android.gallery3d",
                "com.samsung.android.gallery.app.activity.external.GalleryExternalActivity"
            )
            type = mimeType
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        startActivityForResult(intentGallery, REQUEST_CODE_GALLERY_PICKER)
    }

    fun requestGalleryPermission(mimeType: String) {
        // The flag is set before the permission check because the system permission dialog also
        // pauses the activity.
        pausedByPicker = true
        val helper = mPermissionHelper
        if (helper.hasPermission()) {
            openGalleryPicker(mimeType)
        } else {
            pendingMimeType = mimeType
            mPermissionHelper.requestPermission()
        }
    }

    fun launchThemePicker(backgroundType: Int) {
        pausedByPicker = true
        // Type 1 opens the wallpaper chooser; any other value opens the sticker chooser with its
        // type and version extras. Both results land in the shared picker branch of
        // onActivityResult.
        if (backgroundType == 1) {
            startActivityForResult(
                Intent("com.samsung.android.themedesigner.choose_wallpaper"),
                REQUEST_CODE_THEME_DESIGNER_BACKGROUND
            )
        } else {
            val intent = Intent("com.samsung.android.themedesigner.choose_sticker")
            intent.putExtra("sticker_type", "TypeB2")
            intent.putExtra("picker_version", 2)
            startActivityForResult(
                intent,
                REQUEST_CODE_THEME_DESIGNER_OGQ
            )
        }
    }

    fun showPage(
        type: PageType,
        layerType: Int,
        isStackPush: Boolean
    ): Boolean {
        // The page's layer type is set before the transition check, so it changes even when the
        // switch is refused. Returns true only if the page is registered and no transition is
        // running.
        pagesByType[type]?.apply {
            this.layerType = layerType
            if (transitioning) {
                return false
            }
            transitioning = true

            // A zero delay still defers the UI update to a later pass of this thread's message
            // loop, after the current click or selection handling returns.
            Handler().postDelayed(UiUpdateTask(2, this@LayerSetupActivity, this, isStackPush), 0L)

            currentPage = this
            // The slot can be null when no rule matches; the back action and onValueSelected then
            // skip their rule-driven steps.
            currentSlot = findSlot(type, layerType)

            backStack.push(PageStackData(this, currentSlot))
            return true
        }
        return false
    }

    fun showDialog() {
        // The dialog is created once and reused. Each call shows it again and rebinds the action
        // listener and the button.
        if (dialog == null) {
            dialog = FontDialog(ContextThemeWrapper(this, R.style.AlertDialog))
        }
        dialog?.also { fontDialog ->
            fontDialog.show(TextStyleCallback(this, 5), null, false, false, false, false, null)
            val listener = ClickHandler(14, this)
            fontDialog.actionListener = listener
            fontDialog.actionButton?.apply {
                visibility = View.VISIBLE
                setOnClickListener(listener)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both flags are cleared first, so a later pause closes the overlay and a new picker can
        // be launched.
        pausedByPicker = false
        val sampleResultUri: Uri? = data?.data
        Logger.d(logTag, "requestCode = $requestCode resultCode = $resultCode $sampleResultUri")

        activityLaunching = false
        when (requestCode) {
            REQUEST_CODE_SELECT_PERMISSION -> {
                // Permission still missing on return closes the overlay; if it was granted, the
                // waiting picker opens.
                if (mPermissionHelper.hasPermission()) {
                    if (pendingMimeType.isNotEmpty()) {
                        openGalleryPicker(pendingMimeType)
                    }
                } else {
                    finish()
                }
            }
            REQUEST_CODE_THEME_DESIGNER_BACKGROUND,
            REQUEST_CODE_THEME_DESIGNER_OGQ,
            REQUEST_CODE_GALLERY_PICKER -> {
                // A canceled sticker pick always finishes. Other canceled picks return to the
                // current page, except in request flows, where they finish. finish() does not stop
                // this method, so any returned data is still processed below.
                if (resultCode != Activity.RESULT_OK) {
                    if (requestCode == REQUEST_CODE_THEME_DESIGNER_OGQ) {
                        finish()
                    }
                    if (!fromRequest) {
                        return
                    }
                    finish()
                }
                if (data != null) {
                    Logger.d(logTag, "onActivityResult GalleryPicker: ${data.data}")
                    // A missing URI becomes an empty parsed Uri. The sample extra is removed so
                    // the picked media replaces any sample texture.
                    layerIntent.data = data.data ?: Uri.parse("")
                    layerIntent.removeExtra("sample")
                    // Wallpaper and widget layers finish with the picked image. A texture layer
                    // finishes in request flows and otherwise moves to the preset page.
                    if (layerType == LAYER_TYPE_WALLPAPER || layerType == LAYER_TYPE_WIDGET) {
                        finishWithResult(false)
                        return
                    }
                    if (layerType == LAYER_TYPE_TEXTURE) {
                        if (fromRequest) {
                            finishWithResult(false)
                            return
                        } else {
                            showPage(PageType.PAGE_PRESET, LAYER_TYPE_TEXTURE, true)
                            return
                        }
                    } else if (layerType == LAYER_TYPE_VIDEO) {
                        layerIntent.data?.also {
                            // The MIME type comes from the content resolver. Only a video type
                            // leads to trimming; any other type finishes with the untrimmed URI.
                            val mimeType = contentResolver.getType(it)
                            if (mimeType != null && mimeType.startsWith("video", false)) {
                                val videoUri = layerIntent.data!!
                                // Set again before the trim app is started, so that launch does
                                // not cancel the overlay.
                                pausedByPicker = true
                                //media is video, need to go to trim
                                Logger.i(logTag, "startVideoTrim()")
                                val pm = packageManager
                                try {
                                    // If the trim app is not installed, a snackbar is shown and
                                    // the overlay stays open on the current page.
                                    pm.getPackageInfo("com.samsung.app.newtrim", 0)
                                } catch (e: PackageManager.NameNotFoundException) {
                                    Logger.i("VideoTrimmerUtils", "exception = " + e.message)
                                    Snackbar.make(window.decorView.rootView, R.string.setup_trim_app_missing, Snackbar.LENGTH_LONG).show()
                                    return
                                }
                                val intent = VideoTrimmerUtils.createTrimIntent(
                                    this,
                                    videoUri
                                )
                                // The trimmed result arrives in the VIDEO_TRIM branch below.
                                startActivityForResult(intent, REQUEST_CODE_VIDEO_TRIM)
                                return
                            }
                        }
                        // cannot start trim because type is not video
                        finishWithResult(false)
                        return
                    }
                }
            }
            REQUEST_CODE_FONT_DIALOG -> {
                // A picked font URI is added to the typeface store and the fonts are reloaded. The
                // dialog is shown again whether or not a font was picked.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uri = data.data
                    if (uri != null) {
                        Logger.i(logTag, "onActivityResult: $uri")
                        TypefaceStore.getInstance(applicationContext).addTypefaceUri(applicationContext, uri)
                        dialog?.loadFonts()
                    }
                }
                showDialog()
            }
            REQUEST_CODE_VIDEO_TRIM -> {
                Logger.d(logTag, "onActivityResult VIDEO_TRIM_REQUEST_CODE")
                // Declining the trim cancels the whole selection rather than falling back to the
                // untrimmed video.
                if (resultCode != Activity.RESULT_OK) {
                    // video is canceled edited by user, don't select video
                    finishWithResult(true)
                    return
                }
                val context = applicationContext
                // copy the trimmed video into app storage and share it through the file provider
                val trimmedUri: Uri? = run copyVideo@{
                    val videoUri = data?.data ?: return@copyVideo null
                    val dir = File(context.filesDir, "videos")
                    if (!dir.exists() || !dir.isDirectory) {
                        dir.mkdir()
                    }
                    val file = File(dir, "videotrim.mp4")
                    // The authority must match a FileProvider declared for this package; otherwise
                    // getUriForFile throws.
                    val fileUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                    Logger.d("VideoTrimmerUtils", "uri path = " + file.toPath())
                    Logger.d("VideoTrimmerUtils", "uri = $fileUri")
                    var stream: InputStream? = null
                    try {
                        stream = context.contentResolver.openInputStream(videoUri)
                        Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING)
                    } catch (e: IOException) {
                        Logger.e("VideoTrimmerUtils", "Can't copy file." + e.message)
                        return@copyVideo null
                    } finally {
                        try {
                            stream?.close()
                        } catch (e: IOException) {
                            Logger.e("VideoTrimmerUtils", "InputStream close fail. " + e.message)
                            return@copyVideo null
                        }
                    }
                    fileUri
                }
                layerIntent.data = trimmedUri
                Logger.d(logTag, "uri = ${layerIntent.data}")
                // A null URI from a failed copy cancels the result; a copied file is returned as
                // an OK result.
                if (layerIntent.data == null)
                    finishWithResult(true)
                else
                    finishWithResult(false)
                finish()
            }
        }
    }
}
