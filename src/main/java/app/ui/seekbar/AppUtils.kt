/*
 * Collects static helpers of several unrelated kinds: reflective lookup and invocation of classes,
 * fields and methods, with failures logged and turned into null or a fallback; lower and upper
 * bound approximation for a Kotlin type model, where approximateTypeBounds recurses through
 * arguments and hands its results to substituteTypeArguments; a cookie-style date parser built on
 * findCharBoundary and the CookieParser patterns; an undispatched coroutine start helper; and
 * Compose switch, text and screen-size helpers. The switch composables form a chain: SeslSwitch
 * builds or reuses cached colors and passes thumb and track lambdas to BaseSwitch. Those content
 * composables draw painters from rememberSwitchIcons, or fall back to SwitchThumb and SwitchTrack.
 * packFloatsToLong and packedToRect share one bit layout, with x in the high 32 bits and y in the
 * low 32.
 */
package app.ui.seekbar

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process
import android.util.Log
import android.view.View
import androidx.appcompat.widget.SeslCheckedTextView
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.core.content.PermissionChecker
import approximation.ApproximationBounds
import approximation.TypeArgument
import builtins.BuiltInTypeChecks
import capture.CapturedTypeConstructor
import checker.TypeChecker
import com.samsung.android.wallpaper.live.sdk.utils.SdkLog
import com.samsung.sesl.compose.foundation.SeslTouchableModifierElement
import cookies.CookieParser
import coroutines.CompletedExceptionally
import coroutines.DispatchException
import coroutines.JobStates
import coroutines.JobSupport
import coroutines.TimeoutCancellation
import coroutinescope.ScopeCoroutine
import descriptors.CallableDescriptor
import descriptors.ClassDescriptor
import descriptors.ClassKind
import descriptorsimpl.ValueParameterDescriptor
import descriptorutil.descriptorBuiltIns
import descriptorutil.moduleOf
import http.HttpUtil
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Objects
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import app.resolve.ClassDescriptorImpl
import memberscopes.EmptyScope
import names.FqName
import names.Name
import painters.DrawablePainter
import painters.loadDrawablePainter
import reflectutil.descriptorOf
import resolve.DescriptorKinds
import screen.ScreenSizeClass
import switches.SwitchColors
import switches.SwitchDimensions
import switches.SwitchIcons
import theme.LocalSeslColorScheme
import tokens.SwitchColorToken
import typeutil.typeBuiltIns
import types.KotlinType
import types.NullabilityUtils
import types.TypeProjectionImpl
import types.Variance
import types.VarianceRules
import types.flexibleType
import types.inheritEnhancement
import types.isFlexible
import types.lowerIfFlexible
import types.replaceArguments
import types.upperIfFlexible
import utils.CompactList

object AppUtils {
    /**
     * Builds the name one level below packageFQName; for example, package a.b with child C gives
     * a.b.C.
     */
    @JvmStatic
    fun resolveChildClassId(
        packageFQName: FqName,
        childName: String,
    ): FqName = packageFQName.child(Name.identifier(childName))

    /**
     * Walks up the superclass chain looking for a supertype whose staticScope is a
     * ClassDescriptorImpl, and returns that scope or null.
     */
    @JvmStatic
    fun findOuterClassDescriptor(klass: ClassDescriptor): ClassDescriptorImpl? {
        // Any and Any? are skipped, so only a real class or enum class supertype counts;
        // interfaces and other classifier kinds are ignored, and only the first match is taken.
        val superClassifier = klass.defaultType.constructor.supertypes.firstOrNull { type ->
            !BuiltInTypeChecks.isAnyOrNullableAny(type) && type.constructor.declarationDescriptor.let { classifier ->
                DescriptorKinds.isKind(classifier, ClassKind.CLASS) || DescriptorKinds.isKind(classifier, ClassKind.ENUM_CLASS)
            }
        }

        // When no qualifying supertype exists, the search ends with null.
        val superClassDecl = (superClassifier ?: return null).constructor.declarationDescriptor as ClassDescriptor
        val superClassImpl = superClassDecl.staticScope as? ClassDescriptorImpl
        // When the supertype's staticScope is not a ClassDescriptorImpl, the search repeats from
        // that supertype, climbing the hierarchy until a match is found or a class with no class
        // supertype is reached.
        return superClassImpl ?: findOuterClassDescriptor(superClassDecl)
    }

    /**
     * Reads a platform feature string through a hidden static getter found by reflection, passing
     * a fixed key and value as the second argument. value comes back unchanged when the class or
     * method is missing, the call fails, or the result is not a String.
     */
    @JvmStatic
    fun getSemFloatingString(value: String): String {
        val method = getDeclaredMethodByName(
            "com.samsung.sesl.feature.SemFloatingFeature",
            "hidden_getString",
            String::class.java,
            String::class.java,
        )
        // The receiver is null because the getter is invoked statically; invokeReflectively
        // accepts that, unlike invokeWithSdkLog.
        return method?.let {
            invokeReflectively(
                null,
                it,
                "SEC_FLOATING_FEATURE_GRAPHICS_SUPPORT_3D_SURFACE_TRANSITION_FLAG",
                value,
            )
        } as? String ?: value
    }

    @JvmStatic
    fun invokeWithSdkLog(
        callerInstance: Any?,
        method: Method?,
        vararg args: Any?,
    ): Any? {
        // A null method and a null receiver both give null after a warning, so static methods
        // cannot be called through this helper. Exceptions other than the two caught ones, such as
        // IllegalArgumentException for wrong argument types, propagate to the caller.
        if (method == null || callerInstance == null) {
            SdkLog.w("SdkReflectUtils", "method or callerInstance is null")
            return null
        }
        return try {
            method.invoke(callerInstance, *args)
        } catch (e: InvocationTargetException) {
            // A failure inside the invoked method is logged by method name only, without the
            // exception. The caller then sees null, the same as from a method that returned null.
            SdkLog.e("SdkReflectUtils", "${method.name} invoke InvocationTargetException")
            null
        } catch (e: IllegalAccessException) {
            SdkLog.e("SdkReflectUtils", "${method.name} invoke IllegalAccessException")
            null
        }
    }

    /**
     * Unlike invokeWithSdkLog, a null callerInstance is passed through, so static methods work.
     * Wrong argument types are caught as well, and every caught failure is logged with its
     * exception and reported as null.
     */
    @JvmStatic
    fun invokeReflectively(
        callerInstance: Any?,
        method: Method,
        vararg args: Any?,
    ): Any? {
        return try {
            method.invoke(callerInstance, *args)
        } catch (e: IllegalAccessException) {
            Log.e("SeslBaseReflector", "${method.name} IllegalAccessException", e)
            null
        } catch (e: IllegalArgumentException) {
            Log.e("SeslBaseReflector", "${method.name} IllegalArgumentException", e)
            null
        } catch (e: InvocationTargetException) {
            Log.e("SeslBaseReflector", "${method.name} InvocationTargetException", e)
            null
        }
    }

    @JvmStatic
    fun filterValidItems(
        items: ArrayList<Any?>,
    ): CompactList<Any> =
        CompactList<Any>().apply {
            // Order is kept, and nulls and the EmptyScope singleton (compared by identity) are
            // dropped; an empty input, or one holding only those values, yields an empty
            // CompactList.
            items.forEach { item ->
                if (item != null && item !== EmptyScope.INSTANCE) add(item)
            }
        }

    /**
     * Rebuilds each old parameter for newOwner, replacing its type with the type at the same
     * position. zip stops at the shorter list, so extra types or extra parameters are dropped.
     * Index, name, annotations, default-value flag, crossinline and noinline flags and source are
     * copied, and null is passed as the second argument.
     */
    @JvmStatic
    fun copyValueParameters(
        newValueParameterTypes: ArrayList<KotlinType>,
        oldValueParameters: List<ValueParameterDescriptor>,
        newOwner: CallableDescriptor,
    ): ArrayList<ValueParameterDescriptor> =
        newValueParameterTypes.zip(oldValueParameters).map { (type, descriptor) ->
            ValueParameterDescriptor(
                newOwner,
                null,
                descriptor.index,
                descriptor.annotations,
                descriptor.name,
                type,
                descriptor.declaresDefaultValue(),
                descriptor.isCrossinline,
                descriptor.isNoinline,
                if (descriptor.varargElementType != null) {
                    // Only vararg parameters get an element type. It is recomputed from the new
                    // array type through the module's built-ins, so it follows the substituted
                    // type rather than the old one.
                    moduleOf(newOwner)
                        .builtIns
                        .getArrayElementType(type)
                } else {
                    null
                },
                descriptor.source,
            )
        } as ArrayList<ValueParameterDescriptor>

    @JvmStatic
    fun substituteTypeArguments(
        type: KotlinType,
        substitutions: ArrayList<TypeArgument>,
    ): KotlinType {
        // Each TypeArgument carries an in-bound and an out-bound for one type parameter; they are
        // folded into a single projection according to the parameter's declared variance.
        val arguments = substitutions.map { argument ->
            val outProjection = argument.outProjection
            val inProjection = argument.inProjection
            val typeParameter = argument.typeParameter
            TypeChecker.DEFAULT.isSubtypeOf(inProjection, outProjection)
            // Equal bounds, or a contravariant parameter, go to the else branch, which gives a
            // plain projection of the in-bound.
            if (inProjection != outProjection && typeParameter.variance != Variance.IN_VARIANCE) {
                // An in-bound of Nothing adds no lower limit, so the out-bound becomes an
                // out-projection. For a parameter already declared out, the projection is written
                // invariant, because the declaration supplies the variance. Example: invariant T
                // with bounds Nothing and String yields out String, while covariant T with the
                // same bounds yields String.
                if (BuiltInTypeChecks.isNothing(inProjection) && typeParameter.variance != Variance.IN_VARIANCE) {
                    val variance =
                        if (Variance.OUT_VARIANCE == typeParameter.variance) {
                            Variance.INVARIANT
                        } else {
                            Variance.OUT_VARIANCE
                        }
                    TypeProjectionImpl(outProjection, variance)
                } else if (BuiltInTypeChecks.isAnyOrNullableAny(outProjection) && outProjection.isMarkedNullable) {
                    val variance =
                        if (Variance.IN_VARIANCE == typeParameter.variance) {
                            Variance.INVARIANT
                        } else {
                            Variance.IN_VARIANCE
                        }
                    TypeProjectionImpl(inProjection, variance)
                } else {
                    // Otherwise both bounds are real. The out-bound is kept, with the same choice
                    // between invariant and out as in the Nothing case.
                    val variance =
                        if (Variance.OUT_VARIANCE == typeParameter.variance) {
                            Variance.INVARIANT
                        } else {
                            Variance.OUT_VARIANCE
                        }
                    TypeProjectionImpl(outProjection, variance)
                }
            } else {
                TypeProjectionImpl(inProjection)
            }
        }
        // Arguments are passed in the order of substitutions, so that list must follow the type's
        // own parameter order.
        return replaceArguments(type, arguments)
    }

    /**
     * Returns a PermissionChecker result code for this process. The runtime permission check comes
     * first, then the app op tied to that permission, if there is one.
     */
    @JvmStatic
    fun checkAppOpPermission(
        context: Context,
        permission: String,
    ): Int {
        val myPid = Process.myPid()
        val myUid = Process.myUid()
        var callerPackage = context.packageName
        // The check uses this process's own pid and uid.
        val result = context.checkPermission(permission, myPid, myUid)

        // A denied permission ends the check before the app op is looked at.
        if (result == PackageManager.PERMISSION_DENIED) {
            return PermissionChecker.PERMISSION_DENIED
        }

        // A permission with no associated app op is granted as soon as the first check passes.
        val op = AppOpsManager.permissionToOp(permission) ?: return PermissionChecker.PERMISSION_GRANTED

        // When the context reports no package name, the first package registered for this uid
        // stands in; a uid with no packages is denied.
        if (callerPackage == null) {
            val packages = context.packageManager.getPackagesForUid(myUid)
            if (packages == null || packages.isEmpty()) {
                return PermissionChecker.PERMISSION_DENIED
            }
            callerPackage = packages[0]
        }

        val identityCheck =
            if (Process.myUid() == myUid &&
                Objects.equals(
                    context.packageName,
                    callerPackage,
                )
            ) {
                // In this branch the op is only checked, not recorded. It is first checked for the
                // binder calling uid with callerPackage, and only when that is allowed is it
                // checked again for this uid under the context's op package, so both checks must
                // allow it.
                val appOpsService = context.getSystemService(AppOpsManager::class.java)
                val callingUid = Binder.getCallingUid()

                // A missing AppOpsManager counts as MODE_IGNORED, which later maps to
                // PERMISSION_DENIED_APP_OP.
                val mode =
                    appOpsService?.checkOpNoThrow(op, callingUid, callerPackage)
                        ?: AppOpsManager.MODE_IGNORED

                if (mode ==
                    AppOpsManager.MODE_ALLOWED
                ) {
                    appOpsService?.checkOpNoThrow(op, myUid, context.opPackageName)
                        ?: AppOpsManager.MODE_IGNORED
                } else {
                    mode
                }
            } else {
                // When the packages differ, the op is noted as a proxy operation for
                // callerPackage, which records the access rather than only checking it.
                context
                    .getSystemService(AppOpsManager::class.java)!!
                    .noteProxyOpNoThrow(op, callerPackage)
            }

        // Every mode other than MODE_ALLOWED, including ignored, errored and default, is reported
        // as an app-op denial.
        return if (identityCheck != AppOpsManager.MODE_ALLOWED) {
            PermissionChecker.PERMISSION_DENIED_APP_OP
        } else {
            PermissionChecker.PERMISSION_GRANTED
        }
    }

    /**
     * Stores the raw IEEE bits of x in the high 32 bits and those of y in the low 32, the layout
     * packedToRect reads back. y is masked so that sign extension of a negative y cannot overwrite
     * x. Example: x = 1.0f (0x3F800000) and y = -1.0f (0xBF800000) give 0x3F800000BF800000.
     */
    @JvmStatic
    fun packFloatsToLong(
        x: Float,
        y: Float,
    ): Long = (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(y).toLong() and 0xffffffffL)

    /**
     * Appends the touchable element after whatever the modifier already holds, passing enabled and
     * the shared interaction source together with an empty callback.
     */
    @JvmStatic
    fun applyTouchableModifier(
        interactionSource: MutableInteractionSource,
        modifier: Modifier,
        enabled: Boolean,
    ): Modifier =
        modifier.then(
            SeslTouchableModifierElement(
                enabled,
                interactionSource,
                {},
            ),
        )

    /**
     * Joins the method name, the descriptors of its parameter types inside parentheses with no
     * separator, and the descriptor of its return type, so overloads differ only in their
     * parenthesized part.
     */
    @JvmStatic
    fun methodSignature(method: Method): String {
        val name = method.name
        val params = method.parameterTypes.joinToString("", "(", ")") { descriptorOf(it) }
        val returnType = descriptorOf(method.returnType)
        return "$name$params$returnType"
    }

    /**
     * Class.forName also initializes the class. Only ClassNotFoundException becomes a logged null;
     * linkage errors and errors from static initializers propagate.
     */
    @JvmStatic
    fun loadClassByName(className: String): Class<*>? =
        try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            Log.w("SeslBaseReflector", "Fail to get class = $className")
            null
        }

    /**
     * Combines loadClassByName and getDeclaredMethod, so a missing class or method gives null.
     * getDeclaredMethod sees non-public methods but only those declared on that exact class, not
     * inherited ones. The result is made accessible so private members can be invoked.
     */
    @JvmStatic
    fun getDeclaredMethodByName(
        className: String,
        methodName: String,
        vararg parameterTypes: Class<*>,
    ): Method? =
        loadClassByName(className)?.let { clazz ->
            try {
                clazz.getDeclaredMethod(methodName, *parameterTypes).apply {
                    isAccessible = true
                }
            } catch (e: NoSuchMethodException) {
                Log.w("SeslBaseReflector", "Reflector did not find method = $methodName")
                null
            }
        }

    /**
     * Looks only at fields declared on targetClass itself and makes the field accessible. A
     * missing field is logged and gives null, which getSemPlatformInt checks for.
     */
    @JvmStatic
    fun getDeclaredFieldSafely(
        fieldName: String,
        targetClass: Class<*>,
    ): Field? =
        try {
            targetClass.getDeclaredField(fieldName).apply { isAccessible = true }
        } catch (e: NoSuchFieldException) {
            Log.w("SeslBaseReflector", "Reflector did not find field = $fieldName")
            null
        }

    /**
     * Same lookup as getDeclaredMethodByName, but for a class the caller already holds.
     */
    @JvmStatic
    fun getDeclaredMethodSafely(
        clazz: Class<*>,
        methodName: String,
        vararg parameterTypes: Class<*>,
    ): Method? =
        try {
            clazz.getDeclaredMethod(methodName, *parameterTypes).apply { isAccessible = true }
        } catch (e: NoSuchMethodException) {
            Log.w("SeslBaseReflector", "Reflector did not find method = $methodName")
            null
        }

    /**
     * getMethod finds public methods, including inherited ones. The result is not made accessible,
     * since public methods need no access override.
     */
    @JvmStatic
    fun getPublicMethodByName(
        className: String,
        methodName: String,
        vararg parameterTypes: Class<*>,
    ): Method? =
        loadClassByName(className)?.let { clazz ->
            try {
                clazz.getMethod(methodName, *parameterTypes)
            } catch (e: NoSuchMethodException) {
                Log.w("SeslBaseReflector", "Reflector did not find method = $methodName")
                null
            }
        }

    /**
     * A null class returns null without logging. A missing method is logged through SdkLog with
     * the exception message rather than the method name.
     */
    @JvmStatic
    fun getPublicMethodSafely(
        clazz: Class<*>?,
        methodName: String,
        vararg parameterTypes: Class<*>,
    ): Method? {
        if (clazz == null) {
            return null
        }
        return try {
            clazz.getMethod(methodName, *parameterTypes)
        } catch (e: NoSuchMethodException) {
            SdkLog.e("SdkReflectUtils", "Cannot load method: ${e.message}")
            null
        }
    }

    /**
     * Differs from getPublicMethodSafely only in taking a non-null class and logging through
     * android Log.
     */
    @JvmStatic
    fun getPublicMethod(
        clazz: Class<*>,
        methodName: String,
        vararg parameterTypes: Class<*>,
    ): Method? =
        try {
            clazz.getMethod(methodName, *parameterTypes)
        } catch (e: NoSuchMethodException) {
            Log.w("SeslBaseReflector", "Reflector did not find method = $methodName")
            null
        }

    /**
     * Reads a static field from Build.VERSION reflectively, with a null receiver because the field
     * is static. -1 is returned when the field is absent or its value is not an Int.
     */
    @JvmStatic
    fun getSemPlatformInt(): Int {
        val field = getDeclaredFieldSafely("SEM_PLATFORM_INT", Build.VERSION::class.java)
        return if (field != null && getFieldValue(null, field) is Int) {
            getFieldValue(null, field) as Int
        } else {
            -1
        }
    }

    /**
     * Pass null as view for a static field. Access and argument failures are logged and give null,
     * so a null result cannot be told apart from a field that holds null.
     */
    @JvmStatic
    fun getFieldValue(
        view: View?,
        field: Field,
    ): Any? =
        try {
            field.get(view)
        } catch (e: IllegalAccessException) {
            Log.e("SeslBaseReflector", "${field.name} IllegalAccessException", e)
            null
        } catch (e: IllegalArgumentException) {
            Log.e("SeslBaseReflector", "${field.name} IllegalArgumentException", e)
            null
        }

    /**
     * A null value for a primitive int field makes Field.set throw IllegalArgumentException. That
     * exception is logged and swallowed like the other failures, and the field keeps its old
     * value.
     */
    @JvmStatic
    fun setIntFieldValue(
        view: SeslCheckedTextView,
        field: Field,
        value: Int?,
    ) {
        try {
            field.set(view, value)
        } catch (e: IllegalAccessException) {
            Log.e("SeslBaseReflector", "${field.name} IllegalAccessException", e)
        } catch (e: IllegalArgumentException) {
            Log.e("SeslBaseReflector", "${field.name} IllegalArgumentException", e)
        }
    }

    /**
     * Computes a lower and an upper type to stand in for type, replacing captured types with the
     * bounds of their projections, by recursing into flexible bounds and type arguments.
     */
    @JvmStatic
    fun approximateTypeBounds(type: KotlinType): ApproximationBounds<KotlinType> {
        // A flexible type is split: its lower and upper bounds are approximated separately. The
        // two lower results and the two upper results are then rejoined as flexible types that
        // keep the original's enhancement.
        if (isFlexible(type)) {
            val outer = approximateTypeBounds(lowerIfFlexible(type))
            val inner = approximateTypeBounds(upperIfFlexible(type))

            val lower = inheritEnhancement(
                flexibleType(lowerIfFlexible(outer.lower), upperIfFlexible(inner.lower)),
                type,
            )
            val upper = inheritEnhancement(
                flexibleType(lowerIfFlexible(outer.upper), upperIfFlexible(inner.upper)),
                type,
            )

            return ApproximationBounds<KotlinType>(lower, upper)
        }

        val classifier = type.constructor

        if (type.constructor is CapturedTypeConstructor) {
            val typeProjection = (classifier as CapturedTypeConstructor).projection
            val projectionType = typeProjection.type
            // Example: a nullable capture of in String gives lower String? and upper Any?; a
            // non-null capture of out String gives lower Nothing and upper String.
            val boundType = NullabilityUtils.makeNullableAsSpecified(projectionType, type.isMarkedNullable)

            return when (typeProjection.projectionKind) {
                // An in-projection is bounded above by Any?
                Variance.IN_VARIANCE ->
                    ApproximationBounds<KotlinType>(boundType, typeBuiltIns(type).nullableAnyType)

                // An out-projection is bounded below by Nothing
                Variance.OUT_VARIANCE -> {
                    val nothingType =
                        NullabilityUtils.makeNullableAsSpecified(typeBuiltIns(type).nothingType, type.isMarkedNullable)
                    ApproximationBounds<KotlinType>(nothingType, boundType)
                }

                else -> throw AssertionError(
                    "Only nontrivial projections should have been captured, not: $typeProjection",
                )
            }
        }

        // A type with no arguments, or whose argument count does not match its constructor's
        // parameters, is returned unchanged as both bounds.
        if (type.arguments.isEmpty() ||
            type.arguments.size != classifier.parameters.size
        ) {
            return ApproximationBounds<KotlinType>(type, type)
        }

        val lowerArguments = ArrayList<TypeArgument>()
        val upperArguments = ArrayList<TypeArgument>()

        // Each argument's effective variance combines the parameter's declared variance with the
        // use-site projection; a star is treated as an out-projection.
        for ((projection, typeParameter) in type.arguments.zip(classifier.parameters)) {
            val variance =
                if (projection.isStarProjection) {
                    Variance.OUT_VARIANCE
                } else {
                    VarianceRules.combine(typeParameter.variance, projection.projectionKind)
                }

            // The TypeArgument records the range the argument may take. Invariant fixes both ends
            // to the projected type, in ranges from that type up to Any?, and out ranges from
            // Nothing up to it. For example, a star on parameter T gives in-bound Nothing and
            // out-bound the star's type.
            val argument =
                when (variance) {
                    Variance.INVARIANT ->
                        TypeArgument(typeParameter, projection.type, projection.type)

                    Variance.IN_VARIANCE ->
                        TypeArgument(
                            typeParameter,
                            projection.type,
                            descriptorBuiltIns(typeParameter).nullableAnyType,
                        )

                    Variance.OUT_VARIANCE ->
                        TypeArgument(
                            typeParameter,
                            descriptorBuiltIns(typeParameter).nothingType,
                            projection.type,
                        )
                }

            // A star projection needs no further approximation
            if (projection.isStarProjection) {
                lowerArguments.add(argument)
                upperArguments.add(argument)
                continue
            }

            // Both ends are approximated recursively. The lower result takes the narrowest range
            // (the upper of the in-end and the lower of the out-end), and the upper result takes
            // the widest.
            val inBounds = approximateTypeBounds(argument.inProjection)
            val outBounds = approximateTypeBounds(argument.outProjection)

            lowerArguments.add(TypeArgument(argument.typeParameter, inBounds.upper, outBounds.lower))
            upperArguments.add(TypeArgument(argument.typeParameter, inBounds.lower, outBounds.upper))
        }

        // A narrowed range is empty when its in-end is not a subtype of its out-end. No type fits
        // such a range, so the whole lower bound becomes Nothing.
        val hasInconsistentLowerArgument =
            lowerArguments.any {
                !TypeChecker.DEFAULT.isSubtypeOf(it.inProjection, it.outProjection)
            }

        val lowerBound =
            if (hasInconsistentLowerArgument) {
                typeBuiltIns(type).nothingType
            } else {
                substituteTypeArguments(type, lowerArguments)
            }

        // The upper bound is substituted without any such check.
        val upperBound = substituteTypeArguments(type, upperArguments)

        return ApproximationBounds<KotlinType>(lowerBound, upperBound)
    }

    /**
     * Parses a cookie-style date from dateString up to index value and returns UTC epoch
     * milliseconds. Tokens are separated by the delimiter characters defined by findCharBoundary,
     * and each token fills the first still-empty field whose pattern it matches. A missing or
     * out-of-range field makes require throw IllegalArgumentException.
     */
    @JvmStatic
    fun parseDateToMillis(
        value: Int,
        dateString: String,
    ): Long {
        // offset starts at the first date character, so leading delimiters are skipped.
        var offset = findCharBoundary(0, value, dateString, false)
        val matcher = CookieParser.TIME_PATTERN.matcher(dateString)

        var year = -1
        var month = -1
        var day = -1
        var hour = -1
        var minute = -1
        var second = -1

        while (offset < value) {
            // A token runs from offset to the next delimiter, and the matcher is limited to that
            // region, so each pattern must match the whole token. Example: for "ab, 12" starting
            // at 0, the boundary search returns 2 at the comma, the token is ab, and the next
            // offset is 4, where 1 begins.
            val endOffset = findCharBoundary(offset + 1, value, dateString, true)
            matcher.region(offset, endOffset)

            // Order matters: the time pattern is tried first, then day, month and year. A field
            // that is already set is skipped, so a second token of the same shape falls through to
            // the next pattern.
            if (hour == -1 && matcher.usePattern(CookieParser.TIME_PATTERN).matches()) {
                hour = matcher.group(1)!!.toInt()
                minute = matcher.group(2)!!.toInt()
                second = matcher.group(3)!!.toInt()
            } else if (day == -1 && matcher.usePattern(CookieParser.DAY_OF_MONTH_PATTERN).matches()) {
                day = matcher.group(1)!!.toInt()
            } else if (month ==
                -1 &&
                matcher.usePattern(CookieParser.MONTH_PATTERN).matches()
            ) {
                val monthName = matcher.group(1)!!
                // The month number is the lowercased name's position within the month pattern's
                // source text divided by 4. It is reduced by one when it is set on the calendar.
                month =
                    CookieParser.MONTH_PATTERN.pattern().indexOf(monthName.lowercase(Locale.US)) / 4
            } else if (year == -1 && matcher.usePattern(CookieParser.YEAR_PATTERN).matches()) {
                year = matcher.group(1)!!.toInt()
            }

            // The next token starts at the first date character after the delimiter that ended
            // this one.
            offset = findCharBoundary(endOffset + 1, value, dateString, false)
        }

        // Two-digit years are widened: 70 to 99 become 1970 to 1999, and 0 to 69 become 2000 to
        // 2069, so 95 gives 1995 and 5 gives 2005; other values are kept as they are.
        val yearAdjusted =
            when {
                year in 70..99 -> year + 1900
                year in 0..69 -> year + 2000
                else -> year
            }

        // An unset year is still -1 after adjustment and fails here, as does any year before 1601.
        // Only the day's range of 1 to 31 is checked, so a day too large for its month is left for
        // the calendar to reject.
        require(yearAdjusted >= 1601)
        require(month != -1)
        require(day in 1..31)
        require(hour in 0..23)
        require(minute in 0..59)
        require(second in 0..59)

        val calendar = GregorianCalendar(HttpUtil.UTC)
        // A non-lenient calendar throws when timeInMillis is computed for fields that do not form
        // a real date, instead of rolling them over into the next month.
        calendar.isLenient = false

        calendar.set(Calendar.YEAR, yearAdjusted)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar.timeInMillis
    }

    // Returns the first index from startIndex whose character is a delimiter (isDelimiter) or a date character (!isDelimiter)
    @JvmStatic
    fun findCharBoundary(
        startIndex: Int,
        endIndex: Int,
        content: String,
        isDelimiter: Boolean,
    ): Int {
        // Digits, ASCII letters, colon, non-ASCII characters and control characters other than tab
        // count as date characters; everything else, such as space, comma, hyphen and tab, is a
        // delimiter. When no match is found before endIndex, endIndex is returned, which ends the
        // caller's loop.
        var index = startIndex
        while (index < endIndex) {
            val char = content[index]
            val isSpecialChar =
                (char < ' ' && char != '\t') ||
                    char >= '\u007F' ||
                    (char in '0'..'9') ||
                    (char in 'a'..'z') ||
                    (char in 'A'..'Z') ||
                    (char == ':')
            if (isSpecialChar== !isDelimiter) return index
            index++
        }
        return endIndex
    }

    /**
     * Starts lambda undispatched on the current thread, with applier as receiver and coroutine as
     * its continuation, then completes coroutine from the immediate result. COROUTINE_SUSPENDED is
     * returned while the body or its children are still running.
     */
    @JvmStatic
    fun <T> runCoroutineBlock(
        coroutine: ScopeCoroutine<T>,
        isNode: Boolean,
        applier: ScopeCoroutine<T>,
        lambda: suspend ScopeCoroutine<T>.() -> T,
    ): Any? {
        val result: Any? =
            try {
                lambda.startCoroutineUninterceptedOrReturn(applier, coroutine)
            } catch (e: DispatchException) {
                // A DispatchException carries the real failure. The coroutine is completed
                // exceptionally with that cause, retrying on COMPLETING_RETRY, and the cause is
                // rethrown whether or not the completion took effect.
                val cause = e.originalCause
                val proposedUpdate = CompletedExceptionally(cause, false)
                while (true) {
                    val state = coroutine.tryMakeCompleting(JobSupport.stateUpdater.get(coroutine), proposedUpdate)
                    if (state !== JobStates.COMPLETING_ALREADY && state !== JobStates.COMPLETING_WAITING_CHILDREN) {
                        if (state === JobStates.COMPLETING_RETRY) continue
                        // afterCompletion runs only when this update actually finished the job,
                        // not when the job was already completing or is waiting for children.
                        coroutine.afterCompletion(state)
                    }
                    throw cause
                }
            } catch (e: Throwable) {
                // Any other throwable becomes an exceptional result, so it goes through the same
                // completion path as a normal value.
                CompletedExceptionally(e, false)
            }

        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

        // makeCompletingOnce moves the job toward completion with the body's result; a job that
        // must still wait for its children reports suspension.
        val state = coroutine.makeCompletingOnce(result)
        if (state === JobStates.COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED

        coroutine.afterCompletionUndispatched()

        if (state is CompletedExceptionally) {
            // For a non-node call, a timeout thrown by this same coroutine is settled from the
            // body's own result: its exception is rethrown or its value returned. Every other
            // failure rethrows the state's cause.
            if (!isNode) {
                val cause = state.cause
                // A timeout raised by this coroutine itself is not rethrown
                if (cause is TimeoutCancellation && cause.coroutine === coroutine) {
                    if (result is CompletedExceptionally) {
                        throw result.cause
                    }
                    return result
                }
            }
            throw state.cause
        }
        // A successful state is unboxed back to the plain value before it is returned.
        return JobStates.unboxState(state)
    }

    /**
     * Loads the nine switch painters once per context and keeps them across recompositions; a new
     * context reloads them. Each number is a resource id passed to loadDrawablePainter.
     */
    @JvmStatic
    @Composable
    fun rememberSwitchIcons(context: Context): SwitchIcons =
        remember(context) {
            val thumbCheckedIcon = loadDrawablePainter(context, 2131231351)
            val thumbUncheckedIcon = loadDrawablePainter(context, 2131231349)
            val thumbCheckingIcon = loadDrawablePainter(context, 2131231350)
            val thumbUncheckingIcon = loadDrawablePainter(context, 2131231348)

            val trackAnimatingCheckedIcon = loadDrawablePainter(context, 2131231341)
            val trackAnimatingUncheckedIcon = loadDrawablePainter(context, 2131231339)
            val trackCheckedIcon = loadDrawablePainter(context, 2131231340)
            val trackUncheckedIcon = loadDrawablePainter(context, 2131231338)
            val trackIcon = loadDrawablePainter(context, 2131231355)

            SwitchIcons(
                thumbCheckedIcon,
                thumbUncheckedIcon,
                thumbCheckingIcon,
                thumbUncheckingIcon,
                trackAnimatingCheckedIcon,
                trackAnimatingUncheckedIcon,
                trackCheckedIcon,
                trackUncheckedIcon,
                trackIcon,
            )
        }

    /**
     * progress runs from unchecked at 0 to checked at 1 and blends the thumb color linearly, so
     * 0.5 gives the midpoint of the two colors. A disabled switch blends the disabled pair
     * instead.
     */
    @JvmStatic
    @Composable
    fun SwitchThumb(
        progress: Float,
        colors: SwitchColors,
        interactionSource: MutableInteractionSource,
        modifier: Modifier,
        enabled: Boolean,
    ) {
        val isPressed by interactionSource.collectIsPressedAsState()
        // Example: a 20 dp thumb animates to 16 dp while pressed. The outer box keeps the full
        // size, so the thumb's footprint in the layout stays fixed during the animation.
        val thumbSize = SwitchDimensions.thumbSize
        // The thumb shrinks while it is pressed
        val animatedThumbSize by animateDpAsState(if (isPressed) 0.8f * thumbSize else thumbSize)
        val uncheckedColor = if (enabled) colors.uncheckedThumbColor else colors.disabledUncheckedThumbColor
        val checkedColor = if (enabled) colors.checkedThumbColor else colors.disabledCheckedThumbColor
        // The blended color is animated again, so sudden jumps in progress are smoothed.
        val thumbColor by animateColorAsState(lerp(uncheckedColor, checkedColor, progress))
        Box(modifier.size(thumbSize), contentAlignment = Alignment.Center) {
            Box(
                Modifier
                    .size(animatedThumbSize)
                    .padding(SwitchDimensions.thumbPadding)
                    .background(thumbColor, SwitchDimensions.thumbShape),
            )
        }
    }

    /**
     * Colors blend the same way as the thumb's while enabled. When disabled, the color switches at
     * progress 0.5: 0.4 shows the disabled unchecked color, 0.6 the disabled checked color, and
     * the change is animated.
     */
    @JvmStatic
    @Composable
    fun SwitchTrack(
        progress: Float,
        colors: SwitchColors,
        modifier: Modifier,
        enabled: Boolean,
    ) {
        val checkedColor = if (enabled) colors.checkedTrackColor else colors.disabledCheckedTrackColor
        val uncheckedColor = if (enabled) colors.uncheckedTrackColor else colors.disabledUncheckedTrackColor
        val blendedColor = lerp(uncheckedColor, checkedColor, progress)
        // A disabled track jumps between the two colors instead of blending
        val targetColor =
            if (enabled) {
                blendedColor
            } else if (progress < 0.5f) {
                uncheckedColor
            } else {
                checkedColor
            }
        val trackColor by animateColorAsState(targetColor)
        Box(
            modifier
                .size(SwitchDimensions.trackWidth, SwitchDimensions.trackHeight)
                .background(trackColor, SwitchDimensions.trackShape),
        )
    }

    /**
     * Draws the track painter with two overlays cross-faded by progress: the first fades in as
     * progress rises and the second fades out, and which pair is used depends on enabled. When the
     * track painter is the EMPTY painter, SwitchThumb is drawn with the same progress instead.
     */
    @JvmStatic
    @Composable
    fun SwitchThumbContent(
        progress: Float,
        colors: SwitchColors,
        interactionSource: MutableInteractionSource,
        enabled: Boolean,
    ) {
        val icons = rememberSwitchIcons(LocalContext.current)
        val trackIcon = icons.trackIcon
        val fadeInIcon = if (enabled) icons.trackAnimatingCheckedIcon else icons.trackAnimatingUncheckedIcon
        val fadeOutIcon = if (enabled) icons.trackCheckedIcon else icons.trackUncheckedIcon
        if (trackIcon != DrawablePainter.EMPTY) {
            Box(
                Modifier
                    .paint(trackIcon)
                    .paint(fadeInIcon, alpha = progress)
                    .paint(fadeOutIcon, alpha = 1 - progress),
            )
        } else {
            // Without drawables the thumb is drawn instead
            SwitchThumb(progress, colors, interactionSource, Modifier, enabled)
        }
    }

    /**
     * Cross-fades two thumb painters inside a box sized to fit every painter; both painters must
     * be present, or SwitchTrack is drawn instead. The base painter is fully opaque at progress 1
     * and the overlay at progress 0.
     */
    @JvmStatic
    @Composable
    fun SwitchTrackContent(
        progress: Float,
        colors: SwitchColors,
        enabled: Boolean,
    ) {
        val icons = rememberSwitchIcons(LocalContext.current)
        val baseIcon = if (enabled) icons.thumbCheckedIcon else icons.thumbUncheckedIcon
        val overlayIcon = if (enabled) icons.thumbCheckingIcon else icons.thumbUncheckingIcon
        val trackIcon = icons.trackIcon
        if (baseIcon != DrawablePainter.EMPTY && overlayIcon != DrawablePainter.EMPTY) {
            // The track painter's width is scaled by trackWidth over referenceIconWidth before the
            // comparison, while the height uses trackHeight directly. Example: with trackWidth 32
            // dp, referenceIconWidth 40 dp and a 50 dp track painter, the scaled width is 40 dp,
            // so a 44 dp base painter sets the width.
            val density = LocalDensity.current
            // The track is at least as large as the scaled track icon and both drawables
            val width = maxOf(
                maxOf(
                    SwitchDimensions.trackWidth / SwitchDimensions.referenceIconWidth *
                        with(density) { trackIcon.intrinsicSize.width.toDp() },
                    with(density) { baseIcon.intrinsicSize.width.toDp() },
                ),
                with(density) { overlayIcon.intrinsicSize.width.toDp() },
            )
            val height = maxOf(
                maxOf(
                    SwitchDimensions.trackHeight,
                    with(density) { baseIcon.intrinsicSize.height.toDp() },
                ),
                with(density) { overlayIcon.intrinsicSize.height.toDp() },
            )
            // Padding is applied before size, so it lies outside the computed width and height.
            val modifier = Modifier.padding(SwitchDimensions.thumbPadding).size(width, height)
            Box(
                modifier
                    .paint(baseIcon, contentScale = ContentScale.FillBounds, alpha = progress)
                    .paint(overlayIcon, contentScale = ContentScale.FillBounds, alpha = 1 - progress),
            )
        } else {
            // Without drawables the track is drawn instead
            SwitchTrack(progress, colors, Modifier, enabled)
        }
    }

    /**
     * The default colors are built once from the four tokens and stored on the current color
     * scheme, so later switches sharing that scheme reuse them. The disabled colors are the
     * enabled ones at 40 percent alpha.
     */
    @JvmStatic
    @Composable
    fun SeslSwitch(
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean,
        colors: SwitchColors =
            LocalSeslColorScheme.current.let { scheme ->
                scheme.cachedSwitchColors ?: run {
                    val trackOn = colorFromToken(SwitchColorToken.TrackOnColor)
                    val trackOff = colorFromToken(SwitchColorToken.TrackOffColor)
                    val thumbOn = colorFromToken(SwitchColorToken.ThumbOnColor)
                    val thumbOff = colorFromToken(SwitchColorToken.ThumbOffColor)
                    SwitchColors(
                        thumbOn,
                        thumbOff,
                        thumbOn.copy(alpha = 0.4f),
                        thumbOff.copy(alpha = 0.4f),
                        trackOn,
                        trackOff,
                        trackOn.copy(alpha = 0.4f),
                        trackOff.copy(alpha = 0.4f),
                    ).also { scheme.cachedSwitchColors = it }
                }
            },
        interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    ) {
        // The same interactionSource goes to BaseSwitch and to the thumb content, which collects
        // its pressed state.
        BaseSwitch(
            checked,
            onCheckedChange,
            modifier,
            { progress: Float -> SwitchThumbContent(progress, colors, interactionSource, enabled) },
            { progress: Float -> SwitchTrackContent(progress, colors, enabled) },
            enabled,
            interactionSource,
        )
    }

    /**
     * Forwards every parameter to Material 3 Text, with fontStyle and textDecoration fixed to null
     * so that they come only from style.
     */
    @JvmStatic
    @Composable
    fun SeslText(
        text: String,
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontWeight: FontWeight? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified,
        overflow: TextOverflow = TextOverflow.Clip,
        softWrap: Boolean = true,
        maxLines: Int = Int.MAX_VALUE,
        minLines: Int = 1,
        onTextLayout: (TextLayoutResult) -> Unit = {},
        style: TextStyle = LocalTextStyle.current,
    ) {
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            fontStyle = null,
            fontWeight = fontWeight,
            letterSpacing = letterSpacing,
            textDecoration = null,
            textAlign = textAlign,
            lineHeight = lineHeight,
            overflow = overflow,
            softWrap = softWrap,
            maxLines = maxLines,
            minLines = minLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Caps the font scale seen by content while keeping the pixel density. With the default cap, a
     * system scale of 1.5 becomes 1.3 and 1.1 passes through; only sizes given in sp are affected.
     */
    @JvmStatic
    @Composable
    fun LimitedFontScale(
        maxFontScale: Float = 1.3f,
        content: @Composable () -> Unit,
    ) {
        val density = LocalDensity.current
        val fontScale = density.fontScale
        val currentDensity = density.density
        val limitedScale = if (fontScale > maxFontScale) maxFontScale else fontScale
        CompositionLocalProvider(LocalDensity provides Density(currentDensity, limitedScale)) {
            content()
        }
    }

    /**
     * Classifies the screen by its smallest width in dp, checking the smallest class first;
     * orientation 2 is landscape. Example: 800 dp in landscape gives TabletLand, 600 dp gives
     * LargePhone in either orientation, and 300 dp gives Small even in landscape.
     */
    @JvmStatic
    @Composable
    fun currentScreenSizeClass(): ScreenSizeClass =
        with(LocalConfiguration.current) {
            when {
                smallestScreenWidthDp < 320 -> ScreenSizeClass.Small
                smallestScreenWidthDp >= 711 && orientation == 2 -> ScreenSizeClass.TabletLand
                smallestScreenWidthDp >= 711 -> ScreenSizeClass.Tablet
                smallestScreenWidthDp >= 589 -> ScreenSizeClass.LargePhone
                orientation == 2 -> ScreenSizeClass.PhoneLand
                else -> ScreenSizeClass.Phone
            }
        }

    /**
     * Returns a when b is empty, even if a is null, and returns b itself when a is null. Otherwise
     * the result is an insertion-ordered set without duplicates. A LinkedHashSet a is changed in
     * place and returned, so other holders of it see the additions; any other a is copied first
     * and left unchanged.
     */
    @JvmStatic
    fun mergeCollections(
        a: Collection<Any?>?,
        b: Collection<Any?>,
    ): Collection<Any?>? =
        when {
            b.isEmpty() -> a
            a == null -> b
            a is LinkedHashSet<Any?> -> a.apply { addAll(b) }
            else ->
                LinkedHashSet(a).apply {
                    addAll(b)
                }
        }

    /**
     * Reads x as left and top and y as width and height, in the layout packFloatsToLong writes,
     * then adds them to get right and bottom. Example: left 10, top 20, width 30 and height 40
     * give a Rect from (10, 20) to (40, 60).
     */
    @JvmStatic
    fun packedToRect(
        x: Long,
        y: Long,
    ): Rect =
        Rect(
            java.lang.Float.intBitsToFloat((x shr 32).toInt()),
            java.lang.Float.intBitsToFloat((x and 0xffffffffL).toInt()),
            java.lang.Float.intBitsToFloat((x shr 32).toInt()) + java.lang.Float.intBitsToFloat((y shr 32).toInt()),
            java.lang.Float.intBitsToFloat((x and 0xffffffffL).toInt()) +
                java.lang.Float.intBitsToFloat(
                    (y and 0xffffffffL).toInt(),
                ),
        )
}
