/*
 * Packs many unrelated roles into one class: each constructor stores an integer tag in type and
 * fills the four untyped slots primary, secondary, tertiary and quaternary with the objects one
 * role needs. The roles include diagnostic log reporting (zip, content-provider call or
 * broadcast), an HTTP request builder, an async call dispatcher, annotation and array-argument
 * visitors, per-component animation specs, a timeout manager and an action-mode adapter. They also
 * include an emoji glyph index, a display transition policy holder, a store-content supplier and
 * pager accessibility actions. Each method casts the slots to the types its own role put there, so
 * it only works on an instance built by that role's constructor. Only visitEnd branches on type;
 * every other method relies on the caller picking the right instance.
 */
package app.dradalia

import accessibility.ActionSpec
import agent.DiagAgent
import alert.AlertParams
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ParcelFileDescriptor
import android.os.Process
import android.text.TextUtils
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.autofill.AutofillManager
import android.widget.ArrayAdapter
import androidx.compose.ui.platform.AndroidComposeView
import androidx.viewpager2.widget.ViewPager2
import animation.AnimationVector
import animation.FloatSpec
import animation.VectorizedSpec
import annotations.AnnotationInfo
import autofill.AutofillBridge
import autofill.AutofillNodes
import callbacks.Invoker
import calls.QueuedCall
import cell.CellContent
import checks.Preconditions
import collection.IndexedMap
import collection.LongKeyMap
import collection.ObjectMap
import collection.SimpleMap
import com.google.gson.reflect.TypeToken
import com.samsung.android.gtscell.data.GtsExpressionBuilder
import com.samsung.android.gtscell.data.GtsExpressionRaw
import com.samsung.android.gtscell.data.GtsStoreContent
import com.samsung.android.gtscell.data.GtsSupplier
import com.samsung.android.wonderland.wallpaper.gts.WonderlandGtsCellProvider
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.UnidirectionalTransition
import common.Utils
import compat.ViewSupport
import config.DiagMonConfig
import core.Holder
import descriptors.ClassInfo
import descriptors.ClassProvider
import descriptors.ClassRequest
import descriptors.ModuleInfo
import descriptors.SourceElement
import descriptors.TypeParam
import deserial.ClassData
import deserial.ClassDataFinder
import deserial.Components
import deserial.SourceLookup
import deserialized.DeserializedClass
import dialogs.DialogBuilder
import emoji.GlyphEntry
import emoji.GlyphNode
import errors.UnexpectedValueException
import fontmeta.MetadataList
import helpers.HeaderChecks
import helpers.ParamLookup
import helpers.RequestBody
import javaresolve.ResolveContext
import javaresolve.TypeParameterResolver
import json.JsonParserBuilder
import lambdas.Factory
import lists.ListUtils
import listeners.OptionClickListener
import log.DiagLog
import menuapi.SupportMenuItem
import menus.MenuItemWrapper
import menus.MenuModel
import menus.MenuWrapper
import misc.Versions
import model.AnnotationLoader
import model.AnnotationVisitor
import model.ArgumentCollector
import model.ArgumentVisitor
import model.ArrayArgumentVisitor
import model.HttpRequest
import model.MemberSignature
import modes.ActionModeWrapper
import modes.SupportActionMode
import motion.FlingModel
import motion.Spline
import names.ClassId
import names.Name
import naming.NameSource
import netutil.NamedThreadFactory
import netutil.NetUtil
import org.json.JSONException
import org.json.JSONObject
import pager.PageCommand
import params.ValueParamImpl
import policy.DisplayFeature
import policy.PolicyChange
import policy.PolicyChangeReason
import pools.SimplePool
import prefs.Defaults
import prefs.Registry
import proto.ClassProto
import proto.EnumEntryProto
import proto.PackageFragmentProto
import report.ReportTask
import settings.SettingsReader
import shared.FloatSpecs
import shared.TypeResolverState
import sources.SourceInfo
import storage.LazyValue
import storage.MemoizedFunction
import storage.StorageManager
import support.LabeledAction
import support.LazyRef
import typing.TypeAttributes
import util.AodState
import util.AodUtils
import util.DeviceState
import app.util2.Logger
import util.WallpaperFlag
import values.AnnotationConstant
import values.ArrayConstant
import values.ClassLiteral
import values.EnumConstant
import values.KClassConstant
import values.NormalClass
import versioning.BinaryVersion
import web.CacheSettings
import web.HttpAddress
import wrappers.ValueBox
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import kotlin.coroutines.Continuation

/**
 * Implements every interface its roles need, but each override is only meaningful on the instance
 * kind whose constructor filled the slots it reads; the spec overrides read primary as FloatSpecs,
 * the visitor overrides read primary as a list or a collector.
 */
class DradaLiaReporter : VectorizedSpec, AnnotationVisitor, ArgumentVisitor, ArrayArgumentVisitor, ReportTask,
    ClassDataFinder, AutofillBridge, GtsSupplier<GtsExpressionBuilder, GtsExpressionRaw> {
    /**
     * Role tag written by every constructor; visitEnd is the only method shown that reads it,
     * choosing between tag 3, tag 4 and all other tags.
     */
    @JvmField var type: Int = 0
    /**
     * The four slots are plain Any? and change meaning per role, e.g. primary is a Context for
     * tags 7 and 11, a lock object for the default Int constructor, and a FloatSpecs for the
     * animation spec.
     */
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null
    @JvmField var tertiary: Any? = null
    @JvmField var quaternary: Any? = null

    /**
     * Bare tag-plus-primary form; the FloatSpec constructor uses it with tag 1, so only primary is
     * set and the three result vectors are allocated lazily on first use.
     */
    constructor(type: Int, primary: Any?) {
        this.type = type
        this.primary = primary
    }

    /**
     * The third parameter goes to quaternary and the fourth to tertiary, so argument order does
     * not match slot order.
     */
    constructor(primary: Any?, secondary: Any?, quaternary: Any?, tertiary: Any?, type: Int) {
        this.type = type
        this.primary = primary
        this.secondary = secondary
        this.quaternary = quaternary
        this.tertiary = tertiary
    }

    /**
     * Sets only the tag; flag is not read, and every slot stays null, unlike the Int constructor's
     * tag-25 branch, which fills the request-builder slots.
     */
    constructor(flag: Boolean) {
        this.type = 25
    }

    /**
     * Store-content supplier (tag 18): get reads the title source from primary, the context from
     * secondary, the flag from quaternary and the JSON list from tertiary; provider is not kept.
     */
    constructor(titleSource: CellContent, context: Context, flag: WallpaperFlag, provider: WonderlandGtsCellProvider, json: String?) {
        this.type = 18
        this.primary = titleSource
        this.secondary = context
        this.quaternary = flag
        this.tertiary = json
    }

    /**
     * Option dialog (tag 11): runnable1, runnable and runnable2 pair with the three labels in that
     * order, and the dialog is shown before the constructor returns.
     */
    constructor(context: Context, runnable: Runnable?, runnable1: Runnable?, runnable2: Runnable?) {
        this.type = 11
        this.primary = context
        val options = arrayOf(
            LabeledAction(context.getString(2131886249), runnable1),
            LabeledAction(context.getString(2131886259), runnable),
            LabeledAction(context.getString(2131886258), runnable2)
        )
        // Only options that come with an action are offered
        val available = ArrayList<LabeledAction>()
        // listOf keeps array order, so the adapter rows and the entries in quaternary line up
        // index for index; e.g. with runnable1 null, row 0 is the runnable option and row 1 the
        // runnable2 option.
        for (option in listOf(*options)) {
            if (option.action != null) {
                available.add(option)
            }
        }
        this.quaternary = available
        val labels = available.map { it.label as String }.toList()
        // Adapter rows come from the filtered labels, so a click position indexes into quaternary,
        // not into the original three options.
        this.tertiary = ArrayAdapter(this.primary as Context, android.R.layout.simple_list_item_1, labels)
        // showDialog reads primary and tertiary, so both must be assigned before this call.
        showDialog()
    }

    /**
     * Class lookup holder (tag 17): both memoized providers get this as owner; getClass goes
     * through the one in tertiary, built with argument 1.
     */
    constructor(storage: StorageManager, module: ModuleInfo) {
        this.type = 17
        this.primary = storage
        this.secondary = module
        this.quaternary = storage.memoize(ClassProvider(this, 0))
        this.tertiary = storage.memoize(ClassProvider(this, 1))
    }

    /**
     * Fragment-backed class data finder (tag 12): findClassData looks up class protos by the
     * ClassId each one resolves to.
     */
    constructor(fragment: PackageFragmentProto, nameResolver: Holder, version: BinaryVersion, sourceLookup: SourceLookup) {
        this.type = 12
        this.primary = nameResolver
        this.secondary = version
        this.quaternary = sourceLookup
        val classes = fragment.classList as Iterable<ClassProto>
        // associateBy yields a LinkedHashMap (the type findClassData casts to); when two protos
        // resolve to the same ClassId the later one wins, and primary must already hold the
        // resolver because the key lambda reads it.
        this.tertiary = classes.associateBy { Utils.classIdOf(this.primary as Holder, it.fqNameIndex) }
    }

    /**
     * Report task (tag 7): run reads the context from primary, the config from secondary, the
     * extras bundle from quaternary and the event holder from tertiary.
     */
    constructor(config: DiagMonConfig, extras: Bundle?, eventBuilder: Holder?) {
        this.type = 7
        this.primary = config.context
        this.secondary = config
        this.quaternary = extras
        this.tertiary = eventBuilder
    }

    /**
     * Autofill bridge (tag 16): throws IllegalStateException when the system has no
     * AutofillManager, so the instance is never built half-initialised.
     */
    constructor(view: AndroidComposeView, autofillNodes: AutofillNodes) {
        this.type = 16
        this.primary = view
        this.secondary = autofillNodes
        val systemService = view.context.getSystemService(AutofillManager::class.java)
            ?: throw IllegalStateException("Autofill service could not be located.")
        this.quaternary = systemService
        // Value 1 is View.IMPORTANT_FOR_AUTOFILL_YES, set before the autofill id is read.
        view.importantForAutofill = 1
        // A view without an autofill id aborts construction through the exception that call
        // returns.
        val autofillId = view.autofillId ?: throw androidx.fragment.app.y.f("Required value was null.")
        this.tertiary = autofillId
    }

    /**
     * Allocates the default containers per tag; tags without a branch, including 0 used by
     * getInstance, get a lock object in primary and a main-looper Handler in secondary, the pair
     * the timeout methods use.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            6 -> {
                this.primary = IndexedMap(0)
                this.secondary = SparseArray<Any?>()
                this.quaternary = LongKeyMap(null)
                this.tertiary = IndexedMap(0)
            }
            // Tag 9 keeps the default pair in secondary and the per-key states in quaternary;
            // getOrCreateState relies on both.
            9 -> {
                this.secondary = ValuePairHolder.create()
                this.quaternary = ObjectMap()
            }
            21 -> this.quaternary = ArrayList<Any?>()
            // Tag 22: secondary is the node-to-dependencies map that sortDependencies walks.
            22 -> {
                this.primary = SimplePool(10)
                this.secondary = SimpleMap(0)
                this.quaternary = ArrayList<Any?>()
                this.tertiary = HashSet<Any?>()
            }
            // Tag 24 dispatcher queues: secondary holds ready calls and quaternary running ones,
            // the two promoteAsyncCalls moves between; tertiary is a third deque.
            24 -> {
                this.secondary = ArrayDeque<Any?>()
                this.quaternary = ArrayDeque<Any?>()
                this.tertiary = ArrayDeque<Any?>()
            }
            // Tag 25 request builder: tags in tertiary, method defaulting to "GET" in secondary,
            // header holder in quaternary; primary (the URL) starts null, so build throws until it
            // is set.
            25 -> {
                this.tertiary = LinkedHashMap<Any?, Any?>()
                this.secondary = "GET"
                this.quaternary = kotlin.jvm.internal.B_2()
            }
            else -> {
                this.primary = Any()
                this.secondary = Handler(Looper.getMainLooper(), HandlerCallback(0, this))
            }
        }
    }

    /**
     * Glyph index (tag 13): builds a char table and a lookup tree from the metadata, whose vectors
     * are read as a relative int offset pointing at a block whose first int is its element count.
     */
    constructor(typeface: Typeface, metadata: MetadataList) {
        this.type = 13
        this.tertiary = typeface
        this.primary = metadata
        this.quaternary = GlyphNode(1024)
        val listOffset = metadata.offsetOf(6)
        val count: Int
        // offsetOf returning 0 means the field is absent, giving a count of 0, an empty char table
        // and no loop passes.
        if (listOffset != 0) {
            val start = listOffset + metadata.position
            val vectorStart = (metadata.buffer as ByteBuffer).getInt(start) + start
            count = (metadata.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            count = 0
        }
        // Two chars per entry because Character.toChars writes one char for a BMP code point and
        // two for a supplementary one; e.g. entry 3 writes at index 6, and a BMP id leaves index 7
        // as zero.
        this.secondary = CharArray(count * 2)
        val listOffset1 = metadata.offsetOf(6)
        val count1: Int
        if (listOffset1 != 0) {
            val start = listOffset1 + metadata.position
            val vectorStart = (metadata.buffer as ByteBuffer).getInt(start) + start
            count1 = (metadata.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            count1 = 0
        }
        // The count is read again rather than reused, with the same result, so the loop covers
        // exactly the entries the table was sized for.
        for (index in 0 until count1) {
            val glyph = GlyphEntry(this, index)
            val item = glyph.metadata()
            val idOffset = item.offsetOf(4)
            Character.toChars(
                if (idOffset != 0) (item.buffer as ByteBuffer).getInt(idOffset + item.position) else 0,
                this.secondary as CharArray,
                index * 2
            )
            val item1 = glyph.metadata()
            val codepointsOffset = item1.offsetOf(16)
            val length: Int
            if (codepointsOffset != 0) {
                val start = codepointsOffset + item1.position
                val vectorStart = (item1.buffer as ByteBuffer).getInt(start) + start
                length = (item1.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                length = 0
            }
            // A glyph with no code points fails here, before anything is inserted for it into the
            // tree.
            Preconditions.require("invalid metadata codepoint length", length > 0)
            val root = this.quaternary as GlyphNode
            val item2 = glyph.metadata()
            val codepointsOffset1 = item2.offsetOf(16)
            val length1: Int
            if (codepointsOffset1 != 0) {
                val start = codepointsOffset1 + item2.position
                val vectorStart = (item2.buffer as ByteBuffer).getInt(start) + start
                length1 = (item2.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                length1 = 0
            }
            // Each glyph is inserted into the root from code point 0 to its last index, e.g. a
            // three-code-point glyph uses the range 0 to 2.
            root.put(glyph, 0, length1 - 1)
        }
    }

    /**
     * Member annotation collector (tag 3): tertiary and quaternary hold the same holder, whose
     * first is the loader and whose second is the signature-to-annotations map; secondary gathers
     * this member's annotations until visitEnd.
     */
    constructor(holder: Holder, signature: MemberSignature) {
        this.type = 3
        this.tertiary = holder
        this.quaternary = holder
        this.primary = signature
        this.secondary = ArrayList<Any?>()
    }

    /**
     * Type resolution scope (tag 23): the resolver state points back at this instance and starts
     * with an empty TypeAttributes in its cache box.
     */
    constructor(context: ResolveContext, typeParameterResolver: TypeParameterResolver, lazyDescriptor: LazyRef) {
        this.type = 23
        this.secondary = context
        this.quaternary = typeParameterResolver
        this.primary = lazyDescriptor
        val resolver = TypeResolverState()
        resolver.owner = this
        resolver.parameterResolver = typeParameterResolver
        val attributes = TypeAttributes()
        resolver.cache = ValueBox(attributes)
        this.tertiary = resolver
    }

    /**
     * Tag 10 keeps the application context rather than the passed one, plus the shared defaults
     * and a new registry.
     */
    constructor(context: Context) {
        this.type = 10
        this.primary = context.applicationContext
        this.secondary = Defaults.instance
        this.quaternary = null
        this.tertiary = Registry()
    }

    /**
     * Action-mode adapter (tag 20): quaternary caches mode wrappers and tertiary caches menu
     * wrappers keyed by the wrapped menu.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        this.type = 20
        this.secondary = context
        this.primary = callback
        this.quaternary = ArrayList<Any?>()
        this.tertiary = SimpleMap(0)
    }

    /**
     * Array-argument visitor (tag 5): each visited element is appended to primary, and visitEnd
     * hands the list to the collector under name.
     */
    constructor(loader: AnnotationLoader, name: Name?, collector: ArgumentCollector) {
        this.type = 5
        this.secondary = loader
        this.quaternary = name
        this.tertiary = collector
        this.primary = ArrayList<Any?>()
    }

    /**
     * Nested-annotation visitor (tag 4): argument calls go straight to the collector in primary
     * and secondary; elements is the list the collector fills, and parent is the array visitor
     * that gets the result.
     */
    constructor(collector: ArgumentCollector, parent: DradaLiaReporter, elements: ArrayList<Any?>) {
        this.type = 4
        this.secondary = collector
        this.quaternary = parent
        this.tertiary = elements
        this.primary = collector
    }

    /**
     * Enum entry holder (tag 14): primary maps each entry's resolved name to its proto, with later
     * duplicates overwriting earlier ones, and the memoized function and lazy value are backed by
     * the owner's storage manager.
     */
    constructor(owner: DeserializedClass) {
        this.type = 14
        this.tertiary = owner
        val entries = owner.proto.enumEntryList as Iterable<EnumEntryProto>
        this.primary = entries.associateBy { Utils.nameOf(owner.context.nameSource as NameSource, it.nameIndex) }
        val current = this.tertiary as DeserializedClass
        this.secondary = (current.context.components as Components).storage.memoizeNullable(Invoker(3, this, current))
        val storage = ((this.tertiary as DeserializedClass).context.components as Components).storage
        val factory = Factory(6, this)
        this.quaternary = LazyValue(storage, factory)
    }

    /**
     * Wraps one FloatSpec for every component; FloatSpecs(10, spec) becomes primary, which all
     * spec overrides read through specAt.
     */
    constructor(spec: FloatSpec) : this(1, FloatSpecs(10, spec))

    /**
     * Pager actions (tag 8): primary is the forward command and secondary the backward one, both
     * bound to this, so updatePageActions can attach them without creating new ones.
     */
    constructor(pager: ViewPager2) {
        this.type = 8
        this.tertiary = pager
        this.primary = PageCommand(this, 0)
        this.secondary = PageCommand(this, 1)
    }

    companion object {
        /**
         * Built on the first getInstance call with tag 0, taking the default branch; there is no
         * locking around the null check.
         */
        @JvmField var sInstance: DradaLiaReporter? = null
        @JvmField var sSecondInstance: DradaLiaReporter? = null

        @JvmStatic
        fun getInstance(): DradaLiaReporter {
            if (sInstance == null) {
                sInstance = DradaLiaReporter(0)
            }
            return sInstance!!
        }

        @JvmStatic
        @Throws(Exception::class)
        fun zipLogs(context: Context, logPath: String?): String {
            if (TextUtils.isEmpty(logPath)) {
                DiagLog.warn("No Log Path, You have to set LogPath to report logs")
                throw IOException("Not found")
            }
            return try {
                val zipPath = context.filesDir.absolutePath + "/zip"
                // mkdir's result is ignored, so an existing directory is fine, and a directory
                // that cannot be created shows up as a zip failure instead.
                File(zipPath).mkdir()
                val zipFileName = System.currentTimeMillis().toString() + ".zip"
                val zipFile = "$zipPath/$zipFileName"
                Utils.zip(logPath, zipFile)
                zipFile
            } catch (e: Exception) {
                DiagLog.warn("Zipping failure")
                DiagLog.warn("Exception : ${e.message}")
                throw e
            }
        }

        @JvmStatic
        fun attachZipDescriptor(zipFile: String, bundle: Bundle) {
            val pfd: ParcelFileDescriptor? = try {
                ParcelFileDescriptor.open(File(zipFile), ParcelFileDescriptor.MODE_READ_ONLY).also {
                    DiagLog.debug("Zipping logs is completed")
                    DiagLog.debug("Zipped file size : " + it.statSize)
                }
            } catch (e: Exception) {
                DiagLog.error(e.message)
                bundle.putParcelable("fileDescriptor", null)
                return
            }
            bundle.putParcelable("fileDescriptor", pfd)
        }

        @JvmStatic
        fun deleteZipFile(zipFile: String) {
            val file = File(zipFile)
            if (file.exists()) {
                if (file.delete()) {
                    DiagLog.debug("Removed zipFile : $zipFile")
                } else {
                    DiagLog.debug("Couldn't removed zipFile : $zipFile")
                }
            }
        }

        @JvmStatic
        fun createTransitionPolicy(context: Context): TransitionPolicy {
            val isDeviceDisplaySupportAOD = SettingsReader(context, 7).isFeatureEnabled(DisplayFeature.AMBIENT_WALLPAPER, true)
            val isUserEnabledAOD = AodUtils.isUserEnabledAod(context)
            Logger.logInfo("AODUtils", "clockType[${AodUtils.getClockType(context)}] contentType[${AodUtils.getContentType(context)}] orientation[${AodUtils.getOrientation(context)}]")
            // A supported type needs all three: a supported clock, content type "-1" and
            // orientation 5; e.g. orientation 4 makes it false, so the bidirectional policy
            // receives true as its third argument.
            val isSupportedAodType = AodUtils.isSupportedClock(context, AodUtils.getClockType(context))
                    && AodUtils.getContentType(context) == "-1"
                    && AodUtils.getOrientation(context) == 5
            val isHardwareFullAOD = AodUtils.isHardwareFullAod()
            val isFullAODEnabled = AodUtils.isFullAodEnabled(context)
            // This flag can force the unidirectional policy, but it is not part of the log line
            // below.
            val isTokenDmQaActive = DeviceState.isTokenDmQaActive()

            Logger.logInfo("TransitionPolicyManager", "Make Policy" +
                    " isDeviceDisplaySupportAOD : $isDeviceDisplaySupportAOD" +
                    " isUserEnabledAOD : $isUserEnabledAOD" +
                    " isSupportedAodType : $isSupportedAodType" +
                    " isHardwareFullAOD : $isHardwareFullAOD" +
                    " isFullAODEnabled : $isFullAODEnabled"
            )

            return if (isDeviceDisplaySupportAOD && isUserEnabledAOD && !isTokenDmQaActive) {
                BidirectionalTransition(isHardwareFullAOD, isFullAODEnabled, !isSupportedAodType)
            } else {
                UnidirectionalTransition()
            }
        }
    }

    // Returns the state cached for the given key, creating it from the defaults when missing
    fun getOrCreateState(key: Any?): ValuePair {
        val cached = this.tertiary as ValuePair?
        if (this.primary === key && cached != null) {
            // The hit test uses identity (===), so an equal but distinct key misses the cache and
            // falls through to the map.
            return cached
        }
        val states = this.quaternary as ObjectMap
        var state = states.get(key)
        if (state == null) {
            val defaults = this.secondary as ValuePair
            // A new state copies both default fields once; later changes to the defaults do not
            // reach states already created.
            val created = ValuePair()
            created.first = defaults.first
            created.second = defaults.second
            states.set(key, created)
            state = created
        }
        val result = state as ValuePair
        // The result becomes the one-entry cache, so the next call with the same key skips the map
        // lookup.
        this.primary = key
        this.tertiary = result
        return result
    }

    /**
     * Delegates to the memoized provider stored by the tag-17 constructor, keyed by the id and
     * list together.
     */
    fun getClass(classId: ClassId, list: List<*>): ClassInfo {
        return (this.tertiary as MemoizedFunction).invoke(ClassRequest(classId, list)) as ClassInfo
    }

    fun getTransitionPolicy(): TransitionPolicy {
        // The refresh may run the state's change callback before primary is read and returned.
        refreshPolicyState()
        return this.primary as TransitionPolicy
    }

    /**
     * Array element for the tag-5 visitor: a class literal becomes a KClassConstant over a
     * NormalClass.
     */
    override fun visitClassLiteral(value: ClassLiteral) {
        (this.primary as ArrayList<Any?>).add(KClassConstant(NormalClass(value)))
    }

    /**
     * Velocity of a fling-decay animation: for each component the fling model gives a duration and
     * distance from that component's initial velocity, and the spline coefficient at the elapsed
     * fraction scales distance over duration.
     */
    fun getDecayVelocityFromNanos(playTimeNanos: Long, initialValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
        if (this.quaternary as AnimationVector? == null) {
            // The vector is allocated once and reused; getVelocityFromNanos writes into the same
            // quaternary vector, so a returned vector is overwritten by the next call to either
            // method.
            this.quaternary = initialValue.newInstance()
        }
        val velocityVector = this.quaternary as AnimationVector
        val size = velocityVector.size()
        for (i in 0 until size) {
            val vector = this.quaternary as AnimationVector
            val specs = this.primary as FloatSpecs
            val velocity = initialVelocity.get(i)
            val playTimeMillis = playTimeNanos / 1000000L
            val fling = (specs.source as FlingModel).flingInfo(velocity)
            val duration = fling.duration
            // The fraction is elapsed ms over fling ms, e.g. 250 ms into a 500 ms fling gives 0.5;
            // a non-positive duration evaluates the spline at 1.0.
            val coefficient = Spline.evaluate(if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f).velocityCoefficient
            // Duration is in milliseconds, so distance/duration*1000 gives units per second, and
            // signum restores the direction of the initial velocity.
            vector.set(Math.signum(fling.initialVelocity) * coefficient * fling.distance / duration * 1000.0f, i)
        }
        return this.quaternary as AnimationVector
    }

    /**
     * Both checks run before the header holder in quaternary is touched.
     */
    fun putHeader(name: String?, value: String) {
        val headers = this.quaternary as kotlin.jvm.internal.B_2
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        headers.f(name)
        headers.b(name, value)
    }

    /**
     * Only works after showDialog has stored the dialog in secondary; hiding keeps the dialog
     * object so it can be shown again.
     */
    fun hideDialog() {
        val dialog = this.secondary as Dialog
        if (dialog.isShowing) {
            dialog.hide()
        }
    }

    /**
     * True only when a record is current and its held target is the same object as callback; a
     * null callback or no current record gives false.
     */
    fun isCurrentCallback(callback: TimeoutTarget?): Boolean {
        val current = this.quaternary as TimeoutRecord?
        return current != null && callback != null && current.callback.get() === callback
    }

    // Looks the parameter up in this scope and then in the enclosing ones
    fun containsParameter(parameter: TypeParam?): Boolean {
        // secondary is cast to a non-null TypeParam, so every scope in the chain must hold one;
        // the walk goes through primary parents, e.g. in a two-level chain a parameter held only
        // by the outer scope still returns true.
        if ((this.secondary as TypeParam) != parameter) {
            val parent = this.primary as DradaLiaReporter?
            if (if (parent != null) !parent.containsParameter(parameter) else true) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the event bundle for the provider call; many keys are sent as empty strings, and any
     * exception, including a null process list from the ActivityManager, turns the whole result
     * into null.
     */
    fun buildEventBundle(config: DiagMonConfig, eventBuilder: Holder): Bundle? {
        var sdkVersion = ""
        val bundle = Bundle()
        try {
            bundle.putString("serviceId", config.serviceId)
            bundle.putString("serviceVersion", config.serviceVersion)
            bundle.putString("serviceDefinedKey", "")
            bundle.putString("errorCode", eventBuilder.second as String?)
            bundle.putString("errorDesc", "")
            bundle.putString("relayClientVersion", "")
            bundle.putString("relayClientType", "")
            bundle.putString("extension", "")
            bundle.putString("deviceId", "")
            // Agent type 1 takes the agreement value from the config; other agent types send the
            // config's agree type.
            bundle.putString(
                "serviceAgreeType",
                if (DiagAgent.getAgentType(config.context) == 1) config.agreement.value as String? else config.agreeType
            )
            try {
                sdkVersion = 605083.toString()
            } catch (e: Exception) {
            }
            bundle.putString("sdkVersion", sdkVersion)
            val context = this.primary as Context
            var foreground = "No"
            // FOREGROUND is "Yes" only when a running process has importance 100 and this app's
            // package name; otherwise it stays "No".
            for (info in context.getSystemService(ActivityManager::class.java).runningAppProcesses) {
                if (info.importance == 100 && info.processName == context.packageName) {
                    foreground = "Yes"
                    break
                }
            }
            bundle.putString("FOREGROUND", foreground)
            bundle.putString("sdkType", "S")
            val memoryParam = JSONObject()
            // A JSON failure leaves the memory object partly filled, but the bundle is still built
            // with whatever was added.
            try {
                memoryParam.put("VM", Holder.vmMemoryInfo())
                memoryParam.put("NATIVE", Holder.nativeMemoryInfo())
                DiagLog.debug(memoryParam.toString())
            } catch (e2: JSONException) {
            }
            // The storage entry is stored as the string form of the holder's storage info.
            bundle.putString("memory", memoryParam.toString())
            bundle.putString("storage", Holder.storageInfo().toString())
            DiagLog.debug("Generated EventObject")
            return bundle
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * The system uid selects the V2 action and every other uid the APP action; the payload sits
     * under uploadMO as the nested bundles DradaLia, CFailLogUpload and Ext.
     */
    fun buildReportIntent(context: Context, config: DiagMonConfig, eventBuilder: Holder): Intent {
        val description = JSONObject()
        val intent = if (context.applicationInfo.uid == Process.SYSTEM_UID) {
            Intent("com.sec.android.diagmonagent.intent.REPORT_ERROR_V2")
        } else {
            Intent("com.sec.android.diagmonagent.intent.REPORT_ERROR_APP")
        }
        val bundle = Bundle()
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        bundle.putBundle("DradaLia", Bundle())
        bundle.getBundle("DradaLia")!!.putBundle("CFailLogUpload", Bundle())
        bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.putString("ServiceID", config.serviceId)
        bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.putBundle("Ext", Bundle())
        bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!
            .putString("ClientV", Versions.clientVersion(context))
        if (!TextUtils.isEmpty("")) {
            bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!.putString("RelayClient", "")
        }
        if (!TextUtils.isEmpty("")) {
            bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!.putString("RelayClientV", "")
        }
        bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!.putString("UiMode", "0")
        bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!
            .putString("ResultCode", eventBuilder.second as String?)
        if (!TextUtils.isEmpty("")) {
            bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!.putString("EventID", "")
        }
        // Description carries the fixed SDK version strings and empty tracking fields; a JSON
        // error is logged and the object built so far is still sent.
        try {
            description.put("SasdkV", "6.05.083")
            var sdkVersion = ""
            try {
                sdkVersion = 605083.toString()
            } catch (e: Exception) {
            }
            description.put("SdkV", sdkVersion)
            description.put("TrackingID", "")
            description.put("Description", "")
        } catch (e: JSONException) {
            DiagLog.error(e.message)
        }
        bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!
            .putString("Description", description.toString())
        // wifiOnly defaults to true when absent, giving "1"; only an explicit false in the extras
        // yields "0".
        if ((this.quaternary as Bundle).getBoolean("wifiOnly", true)) {
            bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!.putString("WifiOnlyFeature", "1")
        } else {
            bundle.getBundle("DradaLia")!!.getBundle("CFailLogUpload")!!.getBundle("Ext")!!.putString("WifiOnlyFeature", "0")
        }
        intent.putExtra("uploadMO", bundle)
        // setFlags replaces the flags added earlier, leaving only FLAG_INCLUDE_STOPPED_PACKAGES,
        // the same flag.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        DiagLog.info("EventObject is generated")
        return intent
    }

    /**
     * An empty method and these five method names throw here; any other non-empty name is stored
     * and later read by build.
     */
    fun setMethod(method: String, body: RequestBody?) {
        if (method.length <= 0) {
            throw IllegalArgumentException("method.isEmpty() == true")
        }
        if (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT") {
            throw IllegalArgumentException("method $method must have a request body.")
        }
        this.secondary = method
    }

    /**
     * The mode wrapper comes from the getMenuWrapper cache, while the item is wrapped anew on
     * every click.
     */
    fun onActionItemClicked2(mode: SupportActionMode, item: MenuItem): Boolean {
        return (this.primary as ActionMode.Callback).onActionItemClicked(
            getMenuWrapper(mode),
            MenuItemWrapper(this.secondary as Context, item as SupportMenuItem)
        )
    }

    fun onCreateActionMode(mode: SupportActionMode, menu: Menu): Boolean {
        val callback = this.primary as ActionMode.Callback
        val wrapper = getMenuWrapper(mode)
        val menus = this.tertiary as SimpleMap
        // The wrapper cache keeps one wrapper per native menu, so repeated create calls hand the
        // callback the same wrapped object.
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(this.secondary as Context, menu as MenuModel)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * The nested visitor and the collector share list; when the nested visitor ends it adds the
     * single collected annotation to this visitor's primary, so the list must then hold exactly
     * one item.
     */
    override fun visitAnnotation(classId: ClassId): ArgumentVisitor {
        val list = ArrayList<Any?>()
        val collector = (this.secondary as AnnotationLoader).visitorForSource(classId, SourceElement.none, list)
        return DradaLiaReporter(collector, this, list)
    }

    /**
     * Under the primary lock, removes the record's pending messages so it does not expire while
     * paused; pausing twice has no further effect.
     */
    fun pauseTimeout(callback: TimeoutTarget?) {
        synchronized(this.primary!!) {
            if (isCurrentCallback(callback)) {
                val current = this.quaternary as TimeoutRecord
                if (!current.paused) {
                    current.paused = true
                    (this.secondary as Handler).removeCallbacksAndMessages(current)
                }
            }
        }
    }

    /**
     * Moves ready calls into the running queue while fewer than 64 are running and the call's host
     * has fewer than 5; calls skipped for their host stay queued. E.g. 63 running, the first ready
     * call's host at 4: it is promoted and the loop stops at the next one.
     */
    fun promoteAsyncCalls() {
        val candidates = ArrayList<QueuedCall>()
        synchronized(this) {
            val it = (this.secondary as ArrayDeque<QueuedCall>).iterator()
            while (it.hasNext()) {
                val call = it.next()
                if ((this.quaternary as ArrayDeque<QueuedCall>).size >= 64) {
                    break
                }
                // At most five running calls per host
                if (call.hostCount.get() < 5) {
                    // Removal, the host count increment and the move to the running queue all
                    // happen under the lock, so the limits are checked and updated together.
                    it.remove()
                    call.hostCount.incrementAndGet()
                    candidates.add(call)
                    (this.quaternary as ArrayDeque<QueuedCall>).add(call)
                }
            }
            synchronized(this) {
                (this.quaternary as ArrayDeque<*>).size
                (this.tertiary as ArrayDeque<*>).size
            }
        }
        val size = candidates.size
        for (index in 0 until size) {
            val asyncCall = candidates[index]
            // The executor is created lazily under the lock: no core threads, no thread limit, a
            // 60 second idle keep-alive and a hand-off queue, so each submission runs at once on
            // an idle or new thread.
            val executor = synchronized(this) {
                if (this.primary as ThreadPoolExecutor? == null) {
                    this.primary = ThreadPoolExecutor(
                        0,
                        Int.MAX_VALUE,
                        60L,
                        TimeUnit.SECONDS,
                        SynchronousQueue(),
                        NamedThreadFactory(NetUtil.clientName + " Dispatcher", false)
                    )
                }
                this.primary as ThreadPoolExecutor
            }
            val call = asyncCall.call
            var success = false
            // Submission happens outside the lock; a rejected call is failed with an
            // InterruptedIOException, and its continuation is resumed with that failure unless the
            // call already completed.
            try {
                executor.execute(asyncCall)
                success = true
            } catch (e: RejectedExecutionException) {
                val ioException = InterruptedIOException("executor rejected")
                ioException.initCause(e)
                call.fail(ioException)
                val responseCallback = asyncCall.responseCallback
                if (!call.completed) {
                    (responseCallback.target as Continuation<Any?>).resumeWith(Result.failure(ioException))
                }
            } finally {
                // After a failed submission the call is finished through its client's dispatcher,
                // which undoes the host count and running-queue entry and promotes again.
                if (!success) {
                    call.client.dispatcher.finishAsyncCall(asyncCall)
                }
            }
        }
    }

    /**
     * Rescheduling uses the record's full duration, not the time left when it was paused.
     */
    fun restoreTimeout(callback: TimeoutTarget?) {
        synchronized(this.primary!!) {
            if (isCurrentCallback(callback)) {
                val current = this.quaternary as TimeoutRecord
                if (current.paused) {
                    current.paused = false
                    scheduleTimeout(current)
                }
            }
        }
    }

    fun scheduleTimeout(record: TimeoutRecord) {
        val handler = this.secondary as Handler
        var duration = record.duration
        // -2 never schedules an expiry; -1 maps to 1500 ms, any other value of zero or below to
        // 2750 ms, and positive values are used as given.
        if (duration == -2) {
            return
        }
        if (duration <= 0) {
            duration = if (duration == -1) 1500 else 2750
        }
        // Earlier messages for the same record are removed first, so at most one expiry per record
        // is pending.
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration.toLong())
    }

    /**
     * Sends the log path (the holder's first) to a content provider whose authority ends in the
     * service id; any failure is only logged, and the report still goes ahead.
     */
    fun sendLogPath() {
        try {
            val serviceId = (this.secondary as DiagMonConfig).serviceId
            val logInfo = "com.sec.android.log." + serviceId
            (this.primary as Context).contentResolver
                .call(
                    Uri.parse("content://$logInfo"), "update_path", (this.tertiary as Holder).first as String?, null
                )
        } catch (e: Exception) {
            DiagLog.warn("fail to send log path: ${e.message}")
        }
    }

    /**
     * Makes the queued record current; if its target is gone the current slot is cleared and no
     * further record is tried.
     */
    fun resumePending() {
        val next = this.tertiary as TimeoutRecord?
        if (next != null) {
            this.quaternary = next
            this.tertiary = null
            val callback = next.callback.get() as TimeoutTarget?
            if (callback != null) {
                val handler = TransientBar.handler
                handler.sendMessage(handler.obtainMessage(0, callback.owner))
                return
            }
            this.quaternary = null
        }
    }

    /**
     * Clears all four page actions, then adds only the ones that lead to an existing page: next
     * with forward when o is below itemCount - 1, previous with backward when o is above 0.
     */
    fun updatePageActions() {
        val backward = this.secondary as PageCommand
        val forward = this.primary as PageCommand
        val pager = this.tertiary as ViewPager2
        var previousAction = android.R.id.accessibilityActionPageLeft
        ViewSupport.removeAction(android.R.id.accessibilityActionPageLeft, pager)
        var isRtl = false
        ViewSupport.notifyState(0, pager)
        ViewSupport.removeAction(android.R.id.accessibilityActionPageRight, pager)
        ViewSupport.notifyState(0, pager)
        ViewSupport.removeAction(android.R.id.accessibilityActionPageUp, pager)
        ViewSupport.notifyState(0, pager)
        ViewSupport.removeAction(android.R.id.accessibilityActionPageDown, pager)
        ViewSupport.notifyState(0, pager)
        // A null adapter, zero items or disabled user input leave the pager with no page actions.
        if (pager.adapter != null) {
            val itemCount = pager.adapter!!.itemCount
            if (itemCount != 0 && pager.isUserInputEnabled) {
                // Orientation 0 uses left/right actions, swapped when isRtl is set; e.g. 3 items,
                // o at 0, isRtl false adds only PageRight with forward.
                if (pager.orientation == 0) {
                    if (pager.r.H() == 1) {
                        isRtl = true
                    }
                    val nextAction = if (isRtl) android.R.id.accessibilityActionPageLeft
                    else android.R.id.accessibilityActionPageRight
                    if (isRtl) {
                        previousAction = android.R.id.accessibilityActionPageRight
                    }
                    if (pager.o < itemCount - 1) {
                        ViewSupport.replaceAction(pager, ActionSpec(nextAction, null as String?), null, forward)
                    }
                    if (pager.o > 0) {
                        ViewSupport.replaceAction(pager, ActionSpec(previousAction, null as String?), null, backward)
                        return
                    }
                } else {
                    // Other orientations use down for forward and up for backward, with no
                    // direction swap.
                    if (pager.o < itemCount - 1) {
                        ViewSupport.replaceAction(pager, ActionSpec(android.R.id.accessibilityActionPageDown, null as String?), null, forward)
                    }
                    if (pager.o > 0) {
                        ViewSupport.replaceAction(pager, ActionSpec(android.R.id.accessibilityActionPageUp, null as String?), null, backward)
                    }
                }
            }
        }
    }

    /**
     * Listeners run only when the rebuilt policy is not equal to the stored one, and each gets the
     * new policy with the given reason.
     */
    fun updateTransitionPolicy(context: Context, reason: PolicyChangeReason?) {
        val newPolicy = createTransitionPolicy(context)
        if (!newPolicy.isEqualPolicy(this.primary as TransitionPolicy?)) {
            this.primary = newPolicy
            Logger.logInfo("TransitionPolicyManager", "policy updated to $newPolicy")
            (this.quaternary as ArrayList<Consumer<PolicyChange>>).forEach {
                it.accept(PolicyChange(newPolicy, reason))
            }
        }
    }

    /**
     * Parameter annotations are keyed by the member signature plus "@" and the index, e.g. "m" and
     * index 1 give "m@1"; the list is created on first use and shared by later annotations on that
     * parameter.
     */
    fun visitParameterAnnotation(index: Int, classId: ClassId, source: SourceInfo): ArgumentCollector {
        val signature = this.primary as MemberSignature
        val parameterSignature = MemberSignature(signature.signature + "@" + index)
        val holder = this.tertiary as Holder
        val annotations = holder.second as HashMap<MemberSignature, MutableList<Any?>>
        var list = annotations[parameterSignature]
        if (list == null) {
            list = ArrayList()
            annotations[parameterSignature] = list
        }
        return (holder.first as AnnotationLoader).visitorFor(classId, source, list)
    }

    /**
     * Member-level annotations go into secondary, which the tag-3 visitEnd stores under the member
     * signature.
     */
    override fun visitAnnotation(classId: ClassId, source: SourceInfo): ArgumentVisitor {
        return ((this.quaternary as Holder).first as AnnotationLoader).visitorFor(classId, source, this.secondary as ArrayList<Any?>)
    }

    /**
     * The immediate call goes through getTransitionPolicy and so refreshes first; the listener is
     * registered after it, so it is not yet notified of changes that call triggers.
     */
    fun addPolicyListener(fireImmediately: Boolean, callback: Consumer<PolicyChange>) {
        if (fireImmediately) {
            callback.accept(PolicyChange(getTransitionPolicy(), PolicyChangeReason.NONE))
        }
        (this.quaternary as ArrayList<Consumer<PolicyChange>>).add(callback)
    }

    /**
     * Throws while no URL is set; tags are copied into an unmodifiable snapshot, so later builder
     * changes do not reach the request, and an empty map becomes emptyMap. The body is always
     * null.
     */
    fun build(): HttpRequest {
        val url = this.primary as HttpAddress? ?: throw IllegalStateException("url == null")
        val method = this.secondary as String?
        val headers = (this.quaternary as kotlin.jvm.internal.B_2).e()
        val tags = this.tertiary as LinkedHashMap<*, *>
        val immutableTags: Map<*, *> = if (tags.isEmpty()) {
            emptyMap<Any?, Any?>()
        } else {
            Collections.unmodifiableMap(LinkedHashMap(tags))
        }
        return HttpRequest(url, method, headers, null, immutableTags)
    }

    fun setCacheControl(cacheControl: CacheSettings) {
        val value = cacheControl.toString()
        // An empty cache-control string takes a separate path that does not call putHeader, so no
        // empty value is stored.
        if (value.isEmpty()) {
            (this.quaternary as kotlin.jvm.internal.B_2).f("Cache-Control")
            return
        }
        putHeader("Cache-Control", value)
    }

    /**
     * Returns false and leaves pending messages untouched when the record's target is gone;
     * otherwise cancels the expiry and posts message 1 with event as arg1 to the shared handler.
     */
    fun cancelTimeout(record: TimeoutRecord, event: Int): Boolean {
        val callback = record.callback.get() as TimeoutTarget?
        if (callback != null) {
            (this.secondary as Handler).removeCallbacksAndMessages(record)
            val handler = TransientBar.handler
            handler.sendMessage(handler.obtainMessage(1, event, 0, callback.owner))
            return true
        }
        return false
    }

    /**
     * Fills a store-content expression: title from the cell content, a subtitle on API 35 and up
     * chosen by the flag's ordinal, an optional icon, then one entry per string in the JSON array.
     */
    override fun get(expressionBuilder: GtsExpressionBuilder): GtsExpressionRaw {
        val context = this.secondary as Context
        val titleExpression = this.primary as CellContent
        expressionBuilder.setTitle(titleExpression.getTitle())
        if (Build.VERSION.SDK_INT >= 35) {
            val resources = context.resources
            val flag = this.quaternary as WallpaperFlag
            // Only ordinals 0 to 2 are mapped; any other ordinal throws instead of leaving the
            // subtitle unset.
            val subTitleRes = when (flag.ordinal) {
                0 -> 2131886249
                1 -> 2131886259
                2 -> 2131886258
                else -> throw UnexpectedValueException(0)
            }
            val subTitleRaw = resources.getString(subTitleRes)
            expressionBuilder.setSubTitle(subTitleRaw)
        }
        val largeIcon: Bitmap? = titleExpression.getIcon(context)
        if (largeIcon != null) {
            expressionBuilder.setIconExpression(largeIcon, true)
        }
        val json = this.tertiary as String?
        val echoBanner = JsonParserBuilder().create().fromJson(
            json,
            TypeToken.get(object : TypeToken<ArrayList<String>>() {}.type)
        )
        val artifacts = ArrayList<GtsStoreContent>()
        // Matching ignores case: "MyWallpaper" becomes a theme-wallpaper entry, "Pack_StickerB2" a
        // sticker of TypeB2, and any other string a sticker of TypeC.
        for (eachString in echoBanner as ArrayList<String>) {
            val eachStringLower = eachString.lowercase(Locale.ROOT)
            val contains = eachStringLower.contains("wallpaper", false)
            if (contains) {
                artifacts.add(GtsStoreContent.GalaxyThemeWallpaper(eachString))
            } else {
                val typeLabel = eachString.lowercase(Locale.ROOT)
                val stickerType = if (typeLabel.contains("stickerb2", false)) "TypeB2" else "TypeC"
                artifacts.add(GtsStoreContent.GalaxyStoreSticker(eachString, stickerType))
            }
        }
        val iterator = artifacts.iterator()
        while (iterator.hasNext()) {
            expressionBuilder.addStoreContent(iterator.next())
        }
        // The version is set after all store entries are added, just before build.
        expressionBuilder.setVersion(5)
        return expressionBuilder.build()
    }

    // Re-reads the AOD settings and notifies the state owner when any of them changed
    fun refreshPolicyState() {
        // A null state does nothing; otherwise all four fields are updated first, and onChanged
        // runs at most once per refresh however many of them changed.
        val state = this.secondary as AodState?
        if (state != null) {
            val context = state.context
            val userEnabled = AodUtils.isUserEnabledAod(context)
            var changed = false
            if (state.userEnabled != userEnabled) {
                state.userEnabled = userEnabled
                changed = true
            }
            val orientation = AodUtils.getOrientation(context)
            if (state.orientation != orientation) {
                state.orientation = orientation
                changed = true
            }
            val clockType = AodUtils.getClockType(context)
            if (state.clockType != clockType) {
                state.clockType = clockType
                changed = true
            }
            val fullAodEnabled = AodUtils.isFullAodEnabled(context)
            if (state.fullAodEnabled != fullAodEnabled) {
                state.fullAodEnabled = fullAodEnabled
                changed = true
            }
            if (changed) {
                state.onChanged.run()
            }
        }
    }

    /**
     * Tag 3 stores the member's annotations, tag 4 hands its annotation to the parent array, and
     * every other tag finishes an array argument.
     */
    override fun visitEnd() {
        when (this.type) {
            3 -> {
                val collected = this.secondary as ArrayList<Any?>
                // An empty list is not stored, so members without annotations get no map entry.
                if (!collected.isEmpty()) {
                    ((this.quaternary as Holder).second as HashMap<Any?, Any?>).put(this.primary as MemberSignature, collected)
                }
            }
            4 -> {
                (this.secondary as ArgumentCollector).visitEnd()
                ((this.quaternary as DradaLiaReporter).primary as ArrayList<Any?>)
                    .add(AnnotationConstant((this.tertiary as ArrayList<*>).single() as AnnotationInfo))
            }
            else -> {
                // A null name drops the elements; if the annotation class declares the name, the
                // elements become a typed ArrayConstant.
                val target = this.tertiary as ArgumentCollector
                val name = this.quaternary as Name?
                val elements = this.primary as ArrayList<Any?>
                if (name != null) {
                    val parameter = ParamLookup.findParameter(name, target.annotationClass as ClassInfo)
                    if (parameter != null) {
                        val arguments = target.arguments as HashMap<Any?, Any?>
                        val list = ListUtils.compact(elements)
                        val valueType = (parameter as ValueParamImpl).getType()
                        arguments.put(name, ArrayConstant(list, valueType))
                    } else if ((target.loader as AnnotationLoader).isImplicitRepeatableContainer(target.annotationClassId as ClassId)
                        && name.asString() == "value"
                    ) {
                        val annotations = ArrayList<Any?>()
                        for (element in elements) {
                            if (element is AnnotationConstant) {
                                annotations.add(element)
                            }
                        }
                        val results = target.results as MutableList<Any?>
                        for (annotation in annotations as ArrayList<AnnotationConstant>) {
                            results.add(annotation.value as AnnotationInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * The tag-4 visitor forwards array, annotation, class-literal, enum and plain-value arguments
     * unchanged to the collector in primary.
     */
    override fun visitArray(name: Name?): ArrayArgumentVisitor? {
        return (this.primary as ArgumentCollector).visitArray(name)
    }

    override fun visitAnnotation(classId: ClassId, name: Name?): ArgumentVisitor? {
        return (this.primary as ArgumentCollector).visitAnnotation(classId, name)
    }

    override fun visitClassLiteral(name: Name?, value: ClassLiteral) {
        (this.primary as ArgumentCollector).visitClassLiteral(name, value)
    }

    /**
     * Each component uses its own spec from specAt; the result vector in secondary is allocated on
     * the first call and overwritten by every later one.
     */
    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        if (this.secondary as AnimationVector? == null) {
            this.secondary = initialValue.newInstance()
        }
        val valueVector = this.secondary as AnimationVector
        val size = valueVector.size()
        for (i in 0 until size) {
            (this.secondary as AnimationVector).set(
                (this.primary as FloatSpecs).specAt(i)
                    .valueAt(playTimeNanos, initialValue.get(i), targetValue.get(i), initialVelocity.get(i)),
                i
            )
        }
        return this.secondary as AnimationVector
    }

    /**
     * Uses the quaternary vector, the same one getDecayVelocityFromNanos fills, so the two outputs
     * overwrite each other.
     */
    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        if (this.quaternary as AnimationVector? == null) {
            this.quaternary = initialVelocity.newInstance()
        }
        val velocityVector = this.quaternary as AnimationVector
        val size = velocityVector.size()
        for (i in 0 until size) {
            (this.quaternary as AnimationVector).set(
                (this.primary as FloatSpecs).specAt(i)
                    .velocityAt(playTimeNanos, initialValue.get(i), targetValue.get(i), initialVelocity.get(i)),
                i
            )
        }
        return this.quaternary as AnimationVector
    }

    /**
     * End velocities are kept in tertiary, a vector separate from the value and velocity results.
     */
    override fun getEndVelocity(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        if (this.tertiary as AnimationVector? == null) {
            this.tertiary = initialVelocity.newInstance()
        }
        val endVelocityVector = this.tertiary as AnimationVector
        val size = endVelocityVector.size()
        for (i in 0 until size) {
            (this.tertiary as AnimationVector).set(
                (this.primary as FloatSpecs).specAt(i)
                    .endVelocityAt(initialValue.get(i), targetValue.get(i), initialVelocity.get(i)),
                i
            )
        }
        return this.tertiary as AnimationVector
    }

    /**
     * Tag-5 array element: the loader turns the raw value into a constant, using the array's name.
     */
    override fun visit(value: Any?) {
        (this.primary as ArrayList<Any?>).add(
            AnnotationLoader.createConstant(this.secondary as AnnotationLoader, this.quaternary as Name?, value)
        )
    }

    /**
     * Total duration is the longest component's, e.g. components of 300 and 500 ns give 500; a
     * zero-size vector gives 0.
     */
    override fun getDurationNanos(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): Long {
        val size = initialValue.size()
        var duration = 0L
        for (i in 0 until size) {
            duration = Math.max(
                duration,
                (this.primary as FloatSpecs).specAt(i)
                    .durationAt(initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
            )
        }
        return duration
    }

    override fun visitEnum(name: Name?, enumClassId: ClassId, enumEntryName: Name) {
        (this.primary as ArgumentCollector).visitEnum(name, enumClassId, enumEntryName)
    }

    override fun visit(name: Name?, value: Any?) {
        (this.primary as ArgumentCollector).visit(name, value)
    }

    /**
     * Returns null for ids not in this fragment; the source lookup is invoked, but the returned
     * data always carries SourceElement.none.
     */
    override fun findClassData(classId: ClassId): ClassData? {
        val classProto = (this.tertiary as LinkedHashMap<*, *>)[classId] as ClassProto? ?: return null
        val nameResolver = this.primary as Holder
        val version = this.secondary as BinaryVersion
        (this.quaternary as SourceLookup).invoke(classId)
        val source = SourceElement.none
        return ClassData(nameResolver, classProto, version, source)
    }

    /**
     * Does nothing when the agent is disabled; otherwise needs the log path to be a directory with
     * at least one entry, then picks the legacy path for agent type 1 and the provider path for
     * type 2.
     */
    override fun run() {
        val config = this.secondary as DiagMonConfig
        val context = this.primary as Context
        val eventBuilder = this.tertiary as Holder
        try {
            if (!DiagAgent.isDisabled()) {
                val logPath = eventBuilder.first as String?
                if (!TextUtils.isEmpty(logPath)) {
                    val file = File(logPath!!)
                    if (file.isDirectory) {
                        val files = file.listFiles()
                        // A missing path, a plain file or an empty directory all lead to the
                        // "properly set LogPath" warning with no report.
                        if (files != null && files.size >= 1) {
                            val agentType = DiagAgent.getAgentType(context)
                            val reported: Boolean
                            if (agentType != 0) {
                                if (agentType == 1) {
                                    DiagLog.debug("LEGACY DMA")
                                    reported = reportViaLegacyDma(context, config, eventBuilder)
                                } else if (agentType == 2) {
                                    reported = reportViaBroadcast(context, config, eventBuilder, this.quaternary as Bundle)
                                } else {
                                    DiagLog.warn("Exceptional case")
                                    DiagLog.warn("customEventReport is aborted")
                                    reported = false
                                }
                            } else {
                                DiagLog.warn("not installed")
                                reported = false
                            }
                            if (!reported) {
                                DiagLog.warn("failed to customEventReport")
                            }
                            return
                        }
                    }
                }
                DiagLog.warn("You have to properly set LogPath")
                return
            }
            return
        } catch (e: Exception) {
            DiagLog.warn("failed to customEventReport$e")
            return
        }
    }

    /**
     * The theme depends on night mode; the dialog cannot be cancelled by back or outside touches,
     * and it is kept in secondary so hideDialog can reach it.
     */
    fun showDialog() {
        val context = this.primary as Context
        val builder = DialogBuilder(
            context,
            if (context.resources.configuration.isNightModeActive) 2131952405 else 2131952412
        )
        val params = builder.params as AlertParams
        params.title = params.context.getText(2131886603)
        val adapter = this.tertiary as ArrayAdapter<*>
        val listener = OptionClickListener(0, this)
        params.adapter = adapter
        params.onClickListener = listener
        val dialog = builder.create()
        this.secondary = dialog
        val controller = dialog.controller
        controller.cancelable = false
        controller.canceledOnTouchOutside = false
        dialog.show()
    }

    /**
     * Tag-5 array element: an enum value is stored as its class id and entry name.
     */
    override fun visitEnum(enumClassId: ClassId, enumEntryName: Name) {
        (this.primary as ArrayList<Any?>).add(EnumConstant(enumClassId, enumEntryName))
    }

    // Depth-first walk that appends every node after its dependencies
    fun sortDependencies(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // A node already in result is skipped, so shared dependencies appear once; e.g. A→B and
        // B→C gives [C, B, A].
        if (result.contains(node)) {
            return
        }
        // A node met again while still being visited closes a cycle, e.g. A→B, B→A throws on the
        // second visit of A.
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        val dependencies = (this.secondary as SimpleMap).get(node) as ArrayList<Any?>?
        if (dependencies != null) {
            val size = dependencies.size
            for (i in 0 until size) {
                sortDependencies(dependencies[i], result, visiting)
            }
        }
        // The node leaves visiting only after all its dependencies are placed, so it is appended
        // after them.
        visiting.remove(node)
        result.add(node)
    }

    /**
     * Checks service id, agreement and result code in that order; only then does it send the log
     * path and broadcast the report, and any exception returns false.
     */
    fun reportViaLegacyDma(context: Context, config: DiagMonConfig, eventBuilder: Holder): Boolean {
        try {
            val isValidConfig: Boolean
            if (TextUtils.isEmpty(config.serviceId)) {
                DiagLog.warn("Service ID has to be set")
                isValidConfig = false
            } else if (config.isAgreed()) {
                isValidConfig = true
            } else {
                DiagLog.warn("You have to agree to terms and conditions")
                isValidConfig = false
            }
            if (!isValidConfig) {
                DiagLog.warn("Invalid DradaLiaConfiguration")
                return false
            }
            if (TextUtils.isEmpty(eventBuilder.second as String?)) {
                DiagLog.warn("No Result code - you have to set")
                DiagLog.warn("Invalid EventBuilder")
                return false
            }
            DiagLog.debug("Valid EventBuilder")
            sendLogPath()
            val intent = buildReportIntent(context, config, eventBuilder)
            context.sendBroadcast(intent)
            DiagLog.debug("Report your logs")
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Order matters: config, event bundle, extras validation and event validation all pass before
     * the logs are zipped, so a rejected report leaves no zip behind.
     */
    fun reportViaBroadcast(context: Context, config: DiagMonConfig?, eventBuilder: Holder, extras: Bundle): Boolean {
        try {
            if (config == null) {
                DiagLog.warn("No Configuration")
                DiagLog.warn("You have to set DradaLiaConfiguration")
                return false
            }
            val eventBundle = buildEventBundle(config, eventBuilder)
            if (eventBundle == null) {
                DiagLog.warn("No EventObject")
                return false
            }
            if (!DiagLog.isValidBundle(extras)) {
                DiagLog.warn("Invalid SR object")
                return false
            }
            if (!DiagLog.isValidBundle(eventBundle)) {
                DiagLog.warn("Invalid ER object")
                return false
            }
            DiagLog.info("Valid SR, ER object")
            DiagLog.info("Report your logs")
            DiagLog.info("networkMode : " + extras.getBoolean("wifiOnly", true))
            // The event bundle copies wifiOnly from the extras, again defaulting to true.
            eventBundle.putBoolean("wifiOnly", extras.getBoolean("wifiOnly", true))
            // A zipping failure throws past the inner try into the outer catch, so the method
            // returns false without a provider call.
            val zipFile: String = zipLogs(context, eventBuilder.first as String?)
            try {
                attachZipDescriptor(zipFile, eventBundle)
                DiagAgent.handleResult(
                    context.contentResolver.call(DiagAgent.contentUri, "event_report", "eventReport", eventBundle)
                )
            } finally {
                try {
                    // The descriptor is closed in finally, even when the provider call throws; a
                    // close failure is only logged.
                    eventBundle.getParcelable<ParcelFileDescriptor>("fileDescriptor")?.close()
                } catch (e: IOException) {
                    DiagLog.warn("fail to close descriptor: ${e.message}")
                }
                // The zip is removed only after the provider call has returned or thrown.
                if (zipFile.isNotEmpty()) {
                    deleteZipFile(zipFile)
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Throws AssertionError, which the Exception handlers elsewhere do not catch, when the call
     * was not in the given queue; promotion runs after the lock is released.
     */
    fun deleteAfterRelease(calls: ArrayDeque<*>, call: Any?) {
        synchronized(this) {
            if (!(calls as ArrayDeque<Any?>).remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        promoteAsyncCalls()
    }

    fun finishAsyncCall(call: QueuedCall) {
        // The host count is released before the running-queue entry is removed, so the promotion
        // that follows sees both the freed host slot and the freed running slot.
        call.hostCount.decrementAndGet()
        deleteAfterRelease(this.quaternary as ArrayDeque<*>, call)
    }

    /**
     * Finds a wrapper by identity of the mode and creates and caches one on a miss; nothing here
     * removes entries from the cache.
     */
    fun getMenuWrapper(mode: SupportActionMode): ActionModeWrapper {
        val wrappers = this.quaternary as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (i in 0 until size) {
            val wrapper = wrappers[i]
            if (wrapper != null && wrapper.mode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(this.secondary as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }
}
