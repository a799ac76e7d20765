/*
 * Builds an image chooser AlertDialog that previews the home image and, for scenes with AOD
 * support, a second image, with controls for gallery, camera, random image, reload and swap.
 * Construction inflates the layout and gives each control a ChooserClickListener with its own
 * index, then registers ChooserObserver instances on the policy source, the view model's listeners
 * and three LiveData streams tied to the host activity. updatePreviews reads bitmapA, bitmapB, the
 * scene and the current policy to decide which views show and which are enabled, and the helpers
 * below it do the per-view work.
 */
package app.dialogs

import app.scene2.bitmaps
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import app.transition.facade.AnimationType
import app.device.DeviceCapabilities
import app.model.action.ObserverFunctionAdapter
import app.runner.ActionRunner
import app.storage.prefs.FeatureManager
import app.transition.viewmodel.TransitionViewModel
import app.ui.seekbar.getInstance
import app.util2.DisplayUtils
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import wallpaper2.MultiActionConsumer

class ImageChooserDialog(
    val context: ContextThemeWrapper,
    val viewModel: TransitionViewModel,
    val wallpaperState: MultiActionConsumer,
    val displayState: MultiActionConsumer,
    val settingsHelper: ActionRunner
) {
    /**
     * Assigned at the end of buildDialog; reading it or mDialog earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog: AlertDialog
    /** The chooser's dialog under the name the settings buttons use. */
    val mDialog: AlertDialog
        get() = dialog
    /**
     * Set in buildDialog; updatePreviews and both view helpers find child views through this
     * layout, so they may only run after it is set.
     */
    lateinit var mImageChooserLayout: LinearLayout
    lateinit var mImageChooserHomePreview: AppCompatImageView
    lateinit var mImageChooserAodPreview: AppCompatImageView
    var requestCode = 107

    init {
        // Runs first so every lateinit view and the dialog exist before any observer is
        // registered, since LiveData can deliver a held value as soon as the activity is active.
        buildDialog()

        val listener = ChooserObserver(this, 3)
        // Observer index 3 receives policy changes, and updatePreviews reads the current policy
        // from the same source.
        getInstance(context).addPolicyListener(false) { listener(it) }

        val stateCallback = ChooserObserver(this, 4)
        viewModel.listeners.add(stateCallback)

        val eventHandler = viewModel.eventHandler
        eventHandler.trigger().observe(
            getHostActivity(),
            ObserverFunctionAdapter(1, ChooserObserver(this, 0))
        )

        // The event handler's owner must be a TransitionViewModel or this cast fails; its streams
        // are observed with the host activity as lifecycle owner, so delivery stops when that
        // activity is destroyed.
        val ownerViewModel = eventHandler.owner as TransitionViewModel
        ownerViewModel.state.bitmaps.observe(
            getHostActivity(),
            ObserverFunctionAdapter(1, ChooserObserver(this, 1))
        )

        ownerViewModel.liveData.observe(
            getHostActivity(),
            ObserverFunctionAdapter(1, ChooserObserver(this, 2))
        )
    }

    fun buildDialog() {
        // Both layouts must contain every id looked up below.
        val layoutRes = if (DisplayUtils.useAlternateLayout()) {
            R.layout.image_chooser_erdvd
        } else {
            R.layout.image_chooser
        }

        val view = LayoutInflater.from(context).inflate(layoutRes, null)

        mImageChooserLayout = view.findViewById(R.id.image_chooser_layout)
        mImageChooserHomePreview = view.findViewById(R.id.image_chooser_home_preview)
        mImageChooserAodPreview = view.findViewById(R.id.image_chooser_aod_preview)

        val layout = mImageChooserLayout

        val homeCard: CardView? = layout.findViewById(R.id.image_chooser_home_preview_layout)
        val aodCard: CardView? = layout.findViewById(R.id.image_chooser_aod_preview_layout)

        // Sizing applies only when both preview cards exist in the inflated layout.
        if (homeCard != null && aodCard != null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displaySize = Point()
            wm.defaultDisplay.getRealSize(displaySize)

            // Each card is a quarter of the real display size, rounded; a 1080 x 2340 display
            // gives 270 x 585 cards.
            val sizeFraction = 0.25f
            val previewSize = Size(
                Math.round(displaySize.x * sizeFraction),
                Math.round(displaySize.y * sizeFraction)
            )

            for (card in listOf(homeCard, aodCard)) {
                // The cast needs each card's parent to be a LinearLayout.
                val params = card.layoutParams as LinearLayout.LayoutParams
                params.width = previewSize.width
                params.height = previewSize.height
                card.requestLayout()
            }
        }

        val chooserLayout = mImageChooserLayout

        // Setup click listeners for chooser buttons
        chooserLayout.findViewById<AppCompatImageView>(R.id.imageChooserSwap).setOnClickListener(
            ChooserClickListener(this, 0)
        )

        // Home preview gallery button
        val homeGalleryBtn = chooserLayout.findViewById<AppCompatImageButton>(R.id.image_chooser_home_pick_from_gallery)
        val homeContext = homeGalleryBtn.context
        val galleryPkg = "com.sec.android.gallery3d"

        // The gallery app's icon is used when that package is installed; otherwise the failure is
        // logged and the bundled default icon is shown. The AOD button repeats this lookup with
        // its own context.
        var galleryIcon: Drawable? = try {
            homeContext.packageManager.getApplicationIcon(galleryPkg)
        } catch (e: PackageManager.NameNotFoundException) {
            WallpaperUtils.logInfo("ImagePicker", "There is no application pkg: $galleryPkg")
            homeContext.resources.getDrawable(R.drawable.default_gallery_icon, null)
        }
        galleryIcon?.let { homeGalleryBtn.setImageDrawable(it) }
        homeGalleryBtn.setOnClickListener(ChooserClickListener(this, 1))

        // AOD preview gallery button
        val aodGalleryBtn = chooserLayout.findViewById<AppCompatImageButton>(R.id.image_chooser_aod_pick_from_gallery)
        val aodContext = aodGalleryBtn.context

        galleryIcon = try {
            aodContext.packageManager.getApplicationIcon(galleryPkg)
        } catch (e: PackageManager.NameNotFoundException) {
            WallpaperUtils.logInfo("ImagePicker", "There is no application pkg: $galleryPkg")
            aodContext.resources.getDrawable(R.drawable.default_gallery_icon, null)
        }
        galleryIcon?.let { aodGalleryBtn.setImageDrawable(it) }
        aodGalleryBtn.setOnClickListener(ChooserClickListener(this, 2))

        // Home reload button
        val homeReloadBtn = chooserLayout.findViewById<FrameLayout>(R.id.image_chooser_home_reload_image)
        homeReloadBtn.setOnClickListener(ChooserClickListener(this, 3))

        // AOD random image button
        val aodReloadBtn = chooserLayout.findViewById<ImageButton>(R.id.image_chooser_aod_pick_random_image)
        aodReloadBtn.setOnClickListener(ChooserClickListener(this, 4))

        // Home camera button
        val homeCameraBtn = chooserLayout.findViewById<AppCompatImageButton>(R.id.image_chooser_hove_take_a_photo)
        // Camera buttons get a listener only when isSupported holds and isRestricted does not;
        // otherwise they are GONE, and updatePreviews then hides their captions too.
        if (DeviceCapabilities.isSupported(homeCameraBtn.context) && !DeviceCapabilities.isRestricted()) {
            homeCameraBtn.setOnClickListener(ChooserClickListener(this, 5))
        } else {
            homeCameraBtn.visibility = View.GONE
        }

        // AOD camera button
        val aodCameraBtn = chooserLayout.findViewById<AppCompatImageButton>(R.id.image_chooser_aod_take_a_photo)
        if (DeviceCapabilities.isSupported(aodCameraBtn.context) && !DeviceCapabilities.isRestricted()) {
            aodCameraBtn.setOnClickListener(ChooserClickListener(this, 6))
        } else {
            aodCameraBtn.visibility = View.GONE
        }

        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.image_chooser_title)
            .setView(view)
            .setPositiveButton(R.string.ok, DismissListener(0))
            .setOnCancelListener(DismissCancelListener())
            .create()

        // Fills the previews and visibility right away, so the dialog shows current bitmaps when
        // first shown.
        updatePreviews()
    }

    fun updatePreviews() {
        val homePreviewView = mImageChooserHomePreview
        // A null bitmapA leaves the home preview empty.
        homePreviewView.setImageBitmap(viewModel.bitmapA)

        val surfaceManager = FeatureManager(context, 7)
        // AOD views are considered only when this feature check passes and the scene id maps to a
        // SceneProperty reporting AOD support; otherwise the else branch hides them all.
        val isAodEnabled = surfaceManager.isFeatureEnabled(AnimationType.AMBIENT_WALLPAPER, true)

        val scene = if (isAodEnabled) {
            SceneProperty.fromId(viewModel.sceneId)
        } else {
            null
        }

        // Check if scene supports AOD
        if (scene != null && scene.isAODSupported()) {
            // Determine if bidirectional swap is available
            val signalSource = getInstance(context)
            // True when the current policy is a BidirectionalTransition; it decides swap and
            // reload visibility, the home caption and whether the AOD controls are enabled.
            val isSameVisible = signalSource.currentPolicy() is BidirectionalTransition

            // AOD preview is visible for supported AOD scenes
            setViewVisible(R.id.image_chooser_aod_preview_group, true)
            setViewVisible(R.id.imageChooserSwapPreviews, true)
            setViewVisible(R.id.image_chooser_home_reload_layout, true)

            // Update AOD preview bitmap
            val aodPreviewView = mImageChooserAodPreview
            aodPreviewView.setImageBitmap(viewModel.bitmapB)

            // AOD random image button is visible only when an AOD image exists
            setViewVisible(R.id.image_chooser_aod_pick_random_image, viewModel.bitmapB != null)

            // Example: a bidirectional policy with both bitmaps set hides the reload image and
            // shows swap; with bitmapB null, swap and the random button hide while reload stays
            // hidden.
            setViewVisible(R.id.image_chooser_home_reload_image, !isSameVisible)
            setViewVisible(R.id.imageChooserSwap, viewModel.bitmapB != null && isSameVisible)

            val chooserLayout = mImageChooserLayout
            val homeIndicator = chooserLayout.findViewById<TextView>(R.id.image_chooser_home_preview_indicater)
            homeIndicator.setText(
                if (isSameVisible) R.string.select_custom_image_for_home_and_aod_screen
                else R.string.select_custom_image_for_home_screen
            )

            // Each AOD control is enabled only under a bidirectional policy and needs a bitmap:
            // the preview needs bitmapB, gallery and camera need bitmapA, and camera also needs
            // isRestricted to be false.
            setImageViewEnabled(R.id.image_chooser_aod_preview,
                viewModel.bitmapB != null && isSameVisible)

            setImageViewEnabled(R.id.image_chooser_aod_pick_from_gallery,
                viewModel.bitmapA != null && isSameVisible)

            setImageViewEnabled(R.id.image_chooser_aod_take_a_photo,
                viewModel.bitmapA != null && isSameVisible && !DeviceCapabilities.isRestricted())

        } else {
            // AOD not available - hide AOD-related views
            setViewVisible(R.id.image_chooser_aod_preview_group, false)
            setViewVisible(R.id.imageChooserSwapPreviews, false)
            setViewVisible(R.id.imageChooserSwap, false)
            setViewVisible(R.id.image_chooser_home_reload_layout, false)
            setViewVisible(R.id.image_chooser_home_reload_image, false)
        }
        // The word under each image button that may be hidden shows only while the button does.
        for ((button, word) in listOf(
            R.id.image_chooser_hove_take_a_photo to R.id.image_chooser_home_take_a_photo_text,
            R.id.image_chooser_aod_take_a_photo to R.id.image_chooser_aod_take_a_photo_text,
            R.id.image_chooser_aod_pick_random_image to R.id.image_chooser_aod_pick_random_image_text,
            R.id.imageChooserSwap to R.id.imageChooserSwap_text
        )) {
            // Must follow every visibility change above, since it copies each button's final
            // visibility to its caption.
            setViewVisible(word, mImageChooserLayout.findViewById<View>(button).visibility == View.VISIBLE)
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden views release their layout space; the id is expected
     * under mImageChooserLayout.
     */
    fun setViewVisible(viewId: Int, visible: Boolean) {
        val chooserLayout = mImageChooserLayout
        val view = chooserLayout.findViewById<View>(viewId)
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Disabling multiplies dark gray into both image and background, darkening the view; enabling
     * clears filter and tint so its own colors return.
     */
    fun setImageViewEnabled(viewId: Int, enabled: Boolean) {
        val chooserLayout = mImageChooserLayout
        val view = chooserLayout.findViewById<ImageView>(viewId)

        view.isEnabled = enabled
        if (enabled) {
            view.colorFilter = null
            view.backgroundTintList = null
            view.backgroundTintMode = null
        } else {
            val disabledColor = -12303292 // Color.DKGRAY
            val tintMode = PorterDuff.Mode.MULTIPLY
            view.colorFilter = PorterDuffColorFilter(disabledColor, tintMode)
            view.backgroundTintList = ColorStateList.valueOf(disabledColor)
            view.backgroundTintMode = tintMode
        }
    }

    /**
     * Requires the wrapper's base context to be an AppCompatActivity; a wrapper over any other
     * context fails the cast.
     */
    fun getHostActivity(): AppCompatActivity =
        context.baseContext as AppCompatActivity
}
