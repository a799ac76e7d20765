/*
 * Holds the saved settings of one wallpaper layer: type, image and depth bitmaps, crop, flags, 20
 * factors in two modes, and fixed-size lists of indexed slots. init sizes those lists because the
 * setters and JSON readers write by index and need the slots to exist. Many properties are aliases
 * that read and write the same backing field or list under another name, so a change through one
 * name shows under all of them. Bitmaps load lazily from the folder a WallpaperScheme selects, and
 * the save methods write them back. equals compares almost every field, bitmap pixels included.
 */
package app.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import com.samsung.android.wonderland.wallpaper.settings.crop.CropImageView
import app.util2.DisplayUtils
import app.util2.WallpaperScheme
import app.color.ColorData
import app.util2.BitmapUtils
import app.util2.WallpaperUtils
import app.ui.seekbar.ImageFolders
import org.json.JSONException
import org.json.JSONObject
import java.util.Arrays

/**
 * id names the stored files: image_<id>, depth_<id> and, as a fallback, video_<id>.
 */
class LayerState(val context: Context, var id: Int) {

    var type = -1
    var position = 0
    var uri: Uri? = Uri.parse("")
    /**
     * Set by updateDisplayHeight from the display height.
     */
    var displayScale = 1f
    var bitmap: Bitmap? = null
    var imageStore: WallpaperScheme? = null
    var globalAlpha = 1f
    var enabled = true
    /**
     * Three entries seeded from the default values of factors 15, 16 and 18.
     */
    val presetValues = arrayListOf(
        FactorTables.factors[15].defaultValue,
        FactorTables.factors[16].defaultValue,
        FactorTables.factors[18].defaultValue
    )
    /**
     * Ten int slots; readDeviceInfo fills slot 0 with the width, 1 with the height and 2 with the
     * wrf version.
     */
    val deviceInfo = ArrayList<Int>()
    /**
     * Ten string slots, empty by default; readBase64Images writes slots 0 and 5.
     */
    val base64Images = ArrayList<String>()
    /**
     * Thirty float slots; readIccParams writes slots 1 to 7 and 20 to 25, and the others keep 0.
     */
    val iccParams = ArrayList<Float>()
    var depthBitmap: Bitmap? = null
    var label: String? = null
    var isMovable = false
    var isResizable = false
    var isRotatable = false
    var isLocked = false
    var description: String? = null
    /**
     * Crop in image pixels. BaseLayer applies it only while the display matches displayWidth and
     * displayHeight.
     */
    var cropRect: RectF? = RectF()
    var rotation = 0f
    val mainFactors = ArrayList<Float>()
    val subFactors = ArrayList<Float>()
    var depth = 0f
    val effects = ArrayList<Any>()
    var blendMode = 0
    var parentId = -1
    var flipHorizontal = false
    var flipVertical = false
    var fullscreen = false
    var hidden = false

    @JvmField
    var displayWidth = 1
    @JvmField
    var displayHeight = 1
    /**
     * The export fields are filled by BaseLayer.exportState from a texture layer.
     */
    var exportBitmap: Bitmap? = null
    var exportWidth = 0f
    var exportHeight = 0f
    var exportOffsetX = 0f
    var exportOffsetY = 0f
    var cropImageView: CropImageView? = null
    /** The video source: the same Uri the loaders store in uri. */
    var videoUri: Uri?
        get() = uri
        set(value) {
            uri = value
        }
    var videoFileName: String? = null

    // Names the editor, the loaders and the renderers use for the fields above.

    /** Layer kind (1 background, 2 image, 3 particle, 5 video, 7 and up transitions...). */
    var mediaType: Int
        get() = type
        set(value) {
            type = value
        }

    /** Background kind of a type 1 layer (stored as "background_type"). */
    var backgroundType = 0

    /**
     * Alias of bitmap. getOrLoadBitmap returns it when set but does not store what it loads into
     * it.
     */
    var cachedBitmap: Bitmap?
        get() = bitmap
        set(value) {
            bitmap = value
        }

    /** Scheme whose folders the images are saved to while storeConfigs runs. */
    var source: WallpaperScheme?
        get() = imageStore
        set(value) {
            imageStore = value
        }

    var fileName: String?
        get() = videoFileName
        set(value) {
            videoFileName = value
        }

    /**
     * Both names return iccParams itself, so a write through either lands in the same list.
     */
    val floatValues: ArrayList<Float> get() = iccParams
    val params: ArrayList<Float> get() = iccParams

    /** Display width and height (slots 0 and 1) a transition project was made on. */
    val resolution: ArrayList<Int> get() = deviceInfo
    val wrfValues: ArrayList<Int> get() = deviceInfo
    /**
     * These return the base64Images, presetValues, mainFactors and subFactors lists themselves,
     * not copies.
     */
    val stringValues: ArrayList<String> get() = base64Images
    val intValues: ArrayList<Int> get() = presetValues
    val xValues: ArrayList<Float> get() = mainFactors
    val yValues: ArrayList<Float> get() = subFactors

    var locked: Boolean
        get() = isLocked
        // isLocked already owns the JVM name setLocked.
        @JvmName("setLockedState")
        set(value) {
            isLocked = value
        }

    var flipped: Boolean
        get() = flipHorizontal
        set(value) {
            flipHorizontal = value
        }

    var mirrored: Boolean
        get() = flipVertical
        set(value) {
            flipVertical = value
        }

    /** Rotation of the drawable, stored as "pref_parallax_drawable_rotate_". */
    var alpha: Float
        get() = rotation
        set(value) {
            rotation = value
        }

    /** Custom colour of the layer ("custom_color_"), -1 when unset. */
    var layerIndex: Int
        get() = parentId
        set(value) {
            parentId = value
        }

    /** Colour overlay type ("color_overlay_type_"). */
    var cropMode: Int
        get() = blendMode
        set(value) {
            blendMode = value
        }

    /** Text of a text layer. */
    var imageKey: String?
        get() = label
        set(value) {
            label = value
        }

    /** Font of a text layer. */
    var textKey: String?
        get() = description
        set(value) {
            description = value
        }

    var cropView: CropImageView?
        get() = cropImageView
        set(value) {
            cropImageView = value
        }

    /** Source of the layer's content ("store_contents"). */
    var defaultUri: Uri = Uri.parse("")
    var scheme: Uri
        get() = defaultUri
        set(value) {
            defaultUri = value
        }

    var isBold = false
    var isItalic = false
    var isUnderline = false
    var isStrikethrough = false

    var colorCode = 0
    var colorCodeValue = -1

    /** Gradient angle of the colour stops ("pref_color_angle"). */
    var colorAngle = 0f

    /** Colour stops of a colour background. */
    val colorStops = ArrayList<ColorData>()
    /**
     * Same list object as colorStops.
     */
    val shiftY: ArrayList<ColorData> get() = colorStops

    var zoomX = 0f
    var zoomY = 0f
    var offsetX = 0f
    var offsetY = 0f

    /**
     * These short names forward to the longer methods; setDisplayHeight goes through
     * updateDisplayHeight, so displayScale changes with it.
     */
    fun setDisplayHeight(height: Int) = updateDisplayHeight(height)

    fun getValue(index: Int, mode: Int): Int = getFactorValue(index, mode)

    fun rectToString(): String = getCropRectString()

    fun saveDepthImage(isExport: Boolean, store: WallpaperScheme?) = saveDepthBitmap(isExport, store)

    @Throws(JSONException::class)
    fun loadParams(jsonObject: JSONObject) = readDeviceInfo(jsonObject)

    @Throws(JSONException::class)
    fun parseImageParams(jsonObject: JSONObject) = readBase64Images(jsonObject)

    @Throws(JSONException::class)
    fun parseTransitionParams(jsonObject: JSONObject) = readIccParams(jsonObject)

    /**
     * Counterpart of getFactorValue for one mode: mode 0 writes mainFactors, any other mode
     * subFactors. Indexes outside 0..19 are ignored.
     */
    fun setValue(index: Int, mode: Int, value: Int) {
        if (index < 0 || index > 19) return
        val factor = FactorTables.factors[index]
        val factors = if (mode == 0) mainFactors else subFactors
        // With range 10, minValue 0 and defaultValue 5, the value 7 stores (7 - 5 + 0) / 10 = 0.2.
        factors[index] = ((value.toFloat() - factor.defaultValue) + factor.minValue) / factor.range
        // getFactorValue truncates, so a quotient rounded just below (20 in 0..100 gives -0.3f,
        // read back as 19) steps up to the next float, which reads back the value.
        while (getFactorValue(index, mode) < value) factors[index] = Math.nextUp(factors[index])
    }

    /**
     * The layer file names and the JSON reads that fill indexed slots.
     */
    private object LayoutUtils {
        /** prefix + id, e.g. "image_3". */
        fun generateName(id: Int, prefix: String): String = prefix + id

        /**
         * Overwrites the slot at index, so the list must already hold that index; a missing or
         * null key stores defaultValue.
         */
        @Throws(JSONException::class)
        fun readFloatInto(jsonObject: JSONObject, key: String, defaultValue: Float, list: ArrayList<Float>, index: Int) {
            list[index] = optFloat(jsonObject, key, defaultValue)
        }
    }

    /**
     * Returns null for a recycled export bitmap, otherwise exportBitmap as it is, which may itself
     * be null.
     */
    fun getValidExportBitmap(): Bitmap? {
        val current = exportBitmap
        return if (current != null && current.isRecycled) {
            null
        } else {
            exportBitmap
        }
    }

    /**
     * Colon-separated left:top:right:bottom, the layout parseRect splits. A null cropRect gives
     * "null:null:null:null" through string concatenation.
     */
    fun getCropRectString(): String {
        return cropRect?.left.toString() + ":" + cropRect?.top + ":" + cropRect?.right + ":" + cropRect?.bottom
    }

    /**
     * Reads image_<id> from the folder ImageFolders picks for store; a null store is passed on
     * unchanged.
     */
    fun loadBitmap(store: WallpaperScheme?): Bitmap? {
        return BitmapUtils.loadBitmap(
            this.context,
            ImageFolders.getImagesFolderName(store),
            getImageFileName()
        )
    }

    /**
     * Only types 5 and 1 have video files here. The name falls back to video_<id> when
     * videoFileName is null or empty, and the file of that name is deleted from both the main and
     * the sub-display video folders.
     */
    fun deleteVideoFiles() {
        if (this.type == 5 || this.type == 1) {
            val videoName = videoFileName?.takeIf { it.isNotEmpty() }
                ?: LayoutUtils.generateName(id, "video_")

            val videoFile = WallpaperUtils.getOrCreateFile(
                context,
                "videos",
                videoName
            )
            if (videoFile.exists()) {
                videoFile.delete()
            }

            val subDisplayVideoFile = WallpaperUtils.getOrCreateFile(
                context,
                "videos_sub_display",
                videoName
            )
            if (subDisplayVideoFile.exists()) {
                subDisplayVideoFile.delete()
            }
        }
    }

    /**
     * Without a cached bitmap, each call reads the file again, because the result is not stored in
     * bitmap.
     */
    fun getOrLoadBitmap(): Bitmap? {
        return if (bitmap == null) {
            loadBitmap(imageStore)
        } else bitmap
    }

    fun getImageFileName(): String {
        return LayoutUtils.generateName(id, "image_")
    }

    /**
     * Checks scalar fields first, then the crop, bitmap pixels, label and flags, description, the
     * 20 factors of both modes and the four slot lists. Uncached bitmaps are loaded from storage
     * for the comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is LayerState) return false

        val state = other

        if (id != state.id ||
            type != state.type ||
            displayWidth != state.displayWidth ||
            displayHeight != state.displayHeight ||
            globalAlpha != state.globalAlpha ||
            blendMode != state.blendMode ||
            flipHorizontal != state.flipHorizontal ||
            flipVertical != state.flipVertical ||
            parentId != state.parentId ||
            fullscreen != state.fullscreen ||
            hidden != state.hidden ||
            getImageFileName() != state.getImageFileName() ||
            rotation != state.rotation ||
            getValidExportBitmap() != state.getValidExportBitmap() ||
            exportWidth != state.exportWidth ||
            exportHeight != state.exportHeight ||
            exportOffsetX != state.exportOffsetX ||
            exportOffsetY != state.exportOffsetY ||
            enabled != state.enabled
        ) {
            return false
        }

        val rect = cropRect
        // One null crop against a non-null crop is unequal; two null crops match.
        if ((rect != null && state.cropRect == null) || (rect == null && state.cropRect != null)) {
            return false
        }
        if (rect != null) {
            val otherRect = state.cropRect
            if (otherRect != null && rect != otherRect) {
                return false
            }
        }

        // Pixels are compared only when both sides have a bitmap; if either is missing, this check
        // passes.
        if (getOrLoadBitmap() != null && state.getOrLoadBitmap() != null &&
            !getOrLoadBitmap()!!.sameAs(state.getOrLoadBitmap())
        ) {
            return false
        }

        val label = this.label
        // Labels match when both are null or they are equal case-sensitively, since ignoreCase is
        // false.
        if (!((label == null || label.equals(state.label, false)) && (this.label != null || state.label == null)) ||
            !(this.isMovable == state.isMovable && this.isResizable == state.isResizable &&
                    this.isRotatable == state.isRotatable && isLocked == state.isLocked)
        ) {
            return false
        }

        val description = this.description
        if (!((description == null || description.equals(state.description, false)) &&
                    (this.description != null || state.description == null))
        ) {
            return false
        }

        // Indexes 0 to 19 exist because init filled 20 slots in both lists.
        for (i in 0..19) {
            if (this.mainFactors[i] != state.mainFactors[i] || this.subFactors[i] != state.subFactors[i]) {
                return false
            }
        }
        // Arrays.equals compares element by element in order, so the same values in another order
        // count as different.
        return Arrays.equals(presetValues.toTypedArray(), state.presetValues.toTypedArray()) &&
                Arrays.equals(deviceInfo.toTypedArray(), state.deviceInfo.toTypedArray()) &&
                Arrays.equals(iccParams.toTypedArray(), state.iccParams.toTypedArray()) &&
                Arrays.equals(base64Images.toTypedArray(), state.base64Images.toTypedArray())
    }

    /**
     * Inverse of setFactorValue: value * range - minValue + defaultValue, truncated. With range
     * 100, minValue 0 and defaultValue 50, a stored 0.2 gives 70. Mode 0 reads mainFactors and any
     * other mode reads subFactors; indexes outside 0..19 return 0.
     */
    fun getFactorValue(index: Int, mode: Int): Int {
        if (index >= 0 && index <= 19) {
            val value = (if (mode == 0) mainFactors else subFactors)[index]
            val factor = FactorTables.factors[index]
            // toInt truncates toward zero, so 69.99 reads as 69; that is why setValue nudges its
            // stored float upward.
            return (value * factor.range - factor.minValue + factor.defaultValue).toInt()
        }
        return 0
    }

    @Throws(JSONException::class)
    fun readIccParams(jsonObject: JSONObject) {
        // A null or missing key stores the default given here, for example 0.5 for the mask
        // position, radius and smoothness. Slots 0, 8 to 19 and 26 to 29 are not touched.
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_transition_speed",
            1.0f,
            this.iccParams,
            1
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_mask_type",
            0.0f,
            this.iccParams,
            2
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_mask_position_x",
            0.5f,
            this.iccParams,
            3
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_mask_position_y",
            0.5f,
            this.iccParams,
            4
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_mask_radius",
            0.5f,
            this.iccParams,
            5
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_mask_smoothness",
            0.5f,
            this.iccParams,
            6
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_mask_enabled",
            1.0f,
            this.iccParams,
            7
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_xform_bg_scale",
            1.0f,
            this.iccParams,
            20
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_xform_bg_x",
            0.0f,
            this.iccParams,
            21
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_xform_bg_y",
            0.0f,
            this.iccParams,
            22
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_xform_aod_scale",
            1.0f,
            this.iccParams,
            23
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_xform_aod_x",
            0.0f,
            this.iccParams,
            24
        )
        LayoutUtils.readFloatInto(
            jsonObject,
            "icc_xform_aod_y",
            0.0f,
            this.iccParams,
            25
        )
    }

    @Throws(JSONException::class)
    fun readBase64Images(jsonObject: JSONObject) {
        var aodImage: String
        if (jsonObject.isNull("icc_base64_image_aod")) {
            aodImage = ""
        } else {
            aodImage = jsonObject.getString("icc_base64_image_aod")
        }
        this.base64Images.set(0, aodImage)

        var homeImage: String
        if (jsonObject.isNull("icc_base64_image_home")) {
            homeImage = ""
        } else {
            homeImage = jsonObject.getString("icc_base64_image_home")
        }
        this.base64Images.set(5, homeImage)
    }

    @Throws(JSONException::class)
    fun readDeviceInfo(jsonObject: JSONObject) {
        /*Obtain the wrf version if exist*/
        var wrfVersion: Int
        if (jsonObject.isNull("icc_wrf_version")) {
            wrfVersion = 0
        } else {
            wrfVersion = jsonObject.getInt("icc_wrf_version")
        }

        this.deviceInfo.set(2, wrfVersion)

        var deviceDisplayWidth: Int
        if (jsonObject.isNull("icc_device_display_width")) {
            deviceDisplayWidth = 0
        } else {
            deviceDisplayWidth = jsonObject.getInt("icc_device_display_width")
        }
        this.deviceInfo.set(0, deviceDisplayWidth)

        var deviceDisplayHeight: Int
        if (jsonObject.isNull("icc_device_display_height")) {
            deviceDisplayHeight = 0
        } else {
            deviceDisplayHeight = jsonObject.getInt("icc_device_display_height")
        }
        this.deviceInfo.set(1, deviceDisplayHeight)
    }

    /**
     * The export folder comes before the sub-display folder, which comes before the main images
     * folder; a non-null store overrides all three. Nothing is written when depthBitmap is null.
     */
    fun saveDepthBitmap(isExport: Boolean, store: WallpaperScheme?) {
        var folderName = if (isExport) {
            "images_export"
        } else if (DisplayUtils.isSubDisplay()!!) {
            "images_sub_display"
        } else {
            "images"
        }
        if (store != null) {
            folderName = ImageFolders.getImagesFolderName(store)
        }
        val depth = depthBitmap
        if (depth != null) {
            BitmapUtils.saveBitmap(this.context, depth, folderName, "depth_" + id)
        }
    }

    /**
     * Same folder rule as saveDepthBitmap. Without a cached bitmap, getOrLoadBitmap reads the
     * image from the imageStore folder, so this can copy a stored image into another folder.
     */
    fun saveImage(isExport: Boolean, store: WallpaperScheme?) {
        val folderName = if (isExport) {
            "images_export"
        } else if (DisplayUtils.isSubDisplay()!!) {
            "images_sub_display"
        } else {
            "images"
        }
        var folderName_ = folderName
        if (store != null) {
            folderName_ = ImageFolders.getImagesFolderName(store)
        }
        val imageFolder = folderName_

        if (getOrLoadBitmap() != null) {
            BitmapUtils.saveBitmap(this.context, getOrLoadBitmap(), imageFolder, getImageFileName())
        }
    }

    /**
     * A non-null store only chooses between the sub-display and default video folders, overriding
     * even the export folder. The file name falls back to "video_data".
     */
    fun saveVideo(isExport: Boolean, store: WallpaperScheme?) {
        val defaultFolder = "videos"
        var folderName = if (isExport) {
            "videos_export"
        } else if (DisplayUtils.isSubDisplay()!!) {
            "videos_sub_display"
        } else {
            "videos"
        }
        if (store != null) {
            folderName = if (store.isSubDisplay()) "videos_sub_display" else defaultFolder
        }
        val uri = videoUri
        if (uri != null) {
            val fileName = videoFileName ?: "video_data"
            WallpaperUtils.saveVideoToStorage(context, uri, folderName, fileName)
        }
    }

    /**
     * Stores (value - defaultValue + minValue) / range. With range 100, minValue 0 and
     * defaultValue 50, the value 70 becomes 0.2. Indexes outside 0..19 are ignored.
     */
    fun setFactorValue(index: Int, mainValue: Int, subValue: Int) {
        if (index < 0 || index > 19) return

        val factor = FactorTables.factors[index]
        // Main and sub values are converted with the same factor table entry.
        val mainFactor = (((mainValue.toFloat() - factor.defaultValue) + factor.minValue) / factor.range)
        this.mainFactors[index] = mainFactor

        val subFactor = (((subValue.toFloat() - factor.defaultValue) + factor.minValue) / factor.range)
        this.subFactors[index] = subFactor
    }

    fun updateDisplayHeight(height: Int) {
        displayHeight = height
        // displayScale is height / 1520, so a height of 3040 gives 2.0.
        displayScale = height / 1520.0f
    }

    companion object {
        @Throws(JSONException::class)
        fun getFloat(jsonObject: JSONObject, key: String?, defaultValue: Float): Float =
            optFloat(jsonObject, key, defaultValue)

        @Throws(JSONException::class)
        fun optFloat(jsonObject: JSONObject, key: String?, defaultValue: Float): Float {
            return if (jsonObject.isNull(key)) {
                defaultValue
            } else jsonObject.getDouble(key).toFloat()
        }

        /**
         * Reads the colon layout getCropRectString writes. Null, empty or "NULL" input gives null,
         * fewer than four parts give null, and extra parts are ignored. "1:2:3:4" gives RectF(1,
         * 2, 3, 4); a part that is not a number makes toFloat throw NumberFormatException.
         */
        fun parseRect(value: String?): RectF? {
            if (value == null || value.length <= 0 || value.equals("NULL")) return null
            val strings = value.split(":")
            if (strings.size < 4) return null
            return RectF(
                strings[0].toFloat(),
                strings[1].toFloat(),
                strings[2].toFloat(),
                strings[3].toFloat()
            )
        }
    }

    /**
     * Creates 20 main and 20 sub factors, 10 deviceInfo and 10 base64Images slots, and 30
     * iccParams slots. equals and the index-based setters and readers assume these sizes.
     */
    init {
        for (i in 0..19) {
            mainFactors.add(0.0f)
            subFactors.add(0.0f)
        }

        for (i in 0..9) {
            deviceInfo.add(0)
        }

        for (i in 0..9) {
            base64Images.add("")
        }

        for (i in 0..29) {
            iccParams.add(0.0f)
        }
    }

}
