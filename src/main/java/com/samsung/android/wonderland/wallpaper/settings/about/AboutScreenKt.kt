/*
 * Builds the About screen's UI out of functions that all follow one calling shape. Each one casts
 * the l? argument to p_2 and opens a group with composer.T(key). It then works out a change-state
 * slot for each argument from the caller's changed bits. Next it either takes the composer.N()
 * path or emits its content. Finally it hands a lambda holding the same arguments to the scope
 * returned by composer.r(). AboutContent builds an M2.g_2 loader and passes it, with the view
 * model, to the top bar and body content. DeviceInfo, InfoRow and TwoColumnRow nest the smaller
 * pieces defined here.
 */
package com.samsung.android.wonderland.wallpaper.settings.about

import B.E_2

import D.L_2
import D.N_2

import E.j0_2

import G0.i_2

import H0.Y_2
import H0.m0_2
import H0.v0_2

import J.I_2
import J.o_2

import app.seasons.AboutItemButtonLabel
import app.seasons.AboutItemButtonLambda
import app.seasons.AboutScreenContent
import app.seasons.AnimatedIconLambda
import app.seasons.AnimatedLabelContent
import app.seasons.AnimatedLabelLambda
import app.seasons.AppIconItem
import app.seasons.AppIconListContent
import app.seasons.AppIconListLambda
import app.seasons.ColorTokens
import app.seasons.ContextClickAction
import app.seasons.DeferredAction
import app.seasons.FeedbackItemLambda
import app.seasons.InfoRowLambda
import app.seasons.ItemRestartLambda
import app.seasons.ResourceTextLambda
import app.seasons.SeasonOrderComparator
import app.seasons.SectionTitleContent
import app.seasons.SectionTitleLambda
import app.seasons.TransformLambda
import app.seasons.TwoColumnRowLambda
import app.seasons.VersionRowLambda

import T0.t_2

import W.a0_2
import W.l
import W.p_2

import android.content.Context
import android.graphics.drawable.AnimatedImageDrawable
import android.telephony.TelephonyManager
import android.util.Log

import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.c_2

import d7.H_2

import app.util2.DeviceUtil

import app.ui.seekbar.s_2
import app.ui.seekbar.v_2

import i0.m_2
import i0.n_2

import java.util.Locale

import lambdas.AboutContentLambda

/**
 * Draws a button labelled from textRes that runs onClick. Each argument owns a slot in the changed
 * bits: modifier 0x6, textRes 0x30, onClick 0x180. A slot the caller already filled is kept as
 * given. Otherwise the argument is checked, and the slot gets the higher value (4, 32, 256) if
 * composer reports a change or the lower one (2, 16, 128) if not.
 */
fun AboutItemButton(modifier: m_2, textRes: Int, onClick: () -> Unit, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(1513463382)
    var dirty = if ((changed and 6) == 0) (if (composer.g(modifier)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.e(textRes)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.i(onClick)) 256 else 128)
    }
    // With all three slots unchanged, dirty holds 2 + 16 + 128 = 146. Masking with 0x93 also
    // requires bit 0 to be clear. Only then, and only when composer.x() returns true, is
    // composer.N() called instead of building the button.
    if ((dirty and 0x93) == 146 && composer.x()) {
        composer.N()
    } else {
        val spacing = ColorTokens.spacing
        val horizontalPadding = 20f
        // The chain is built inside out. It starts from the caller's modifier, then b_2.i with 20f
        // on both sides, then c_2.n with one dimension resource, and finally c_2.d with another.
        val buttonModifier = c_2.d(
            c_2.n(
                b_2.i(modifier, horizontalPadding, 0.0f, horizontalPadding, 0.0f, 10),
                Z6.a_2.q(composer, 2131165295)
            ),
            Z6.a_2.q(composer, 2131165527),
            0.0f,
            2
        )
        // The final flags move onClick's 0x180 slot right by 6 into 0x6, the slot of s_2.e's first
        // argument, which is also onClick. For example, a stable 0x100 becomes 0x4, so the change
        // state is carried over rather than computed again.
        s_2.e(
            onClick,
            n_2.a(buttonModifier, AboutScreenContent(0, onClick)),
            false,
            l6.h_2.a(0L, composer, 15),
            null,
            null,
            e0.h_2.d(-1678014258, AboutItemButtonLabel(textRes), composer),
            composer,
            dirty shr 6 and 0xe or 0x180000
        )
    }
    // This runs on both branches. When composer.r() returns a scope, its d field gets a lambda
    // capturing the same modifier, textRes, onClick and changed value.
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = AboutItemButtonLambda(modifier, textRes, onClick, changed)
    }
}

/**
 * Shows one line of text from a string resource at the start of a row. The row has 16f start
 * padding, then an 8f spacer from c_2.j, then the text in ColorTokens.primaryTextColor, with t_2.r
 * passed as the sixth text argument.
 */
fun ResourceText(modifier: m_2, textRes: Int, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(-41987471)
    var dirty = if ((changed and 6) == 0) (if (composer.g(modifier)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.e(textRes)) 32 else 16)
    }
    // 0x13 covers bit 0 plus the low bits of the modifier and textRes slots. 18 is 2 + 16, the
    // unchanged values of both.
    if ((dirty and 0x13) == 18 && composer.x()) {
        composer.N()
    } else {
        val rowModifier = c_2.e(b_2.i(modifier, 16f, 0.0f, 0.0f, 0.0f, 14), m5.a_2.a)
        val verticalAlignment = i0.b_2.v
        val measurePolicy = I_2.a(J.g_2.a, verticalAlignment, composer, 48)
        val currentCompositeKeyHash = composer.P
        val currentCompositionLocalMap = composer.m()
        val materialized = n_2.c(composer, rowModifier)
        val nodeFactory = i_2.b
        // This node sequence repeats throughout the file. It calls composer.V(), then
        // composer.l(nodeFactory) when composer.O is true or composer.f0() otherwise. It then
        // writes the measure policy, composition local map, key hash and materialized modifier
        // through the i_2 setters. The node is closed by the p(true) at the end of this branch.
        composer.V()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.f0()
        }
        W.w_2.s(composer, i_2.e, measurePolicy)
        W.w_2.s(composer, i_2.d, currentCompositionLocalMap)
        val setCompositeKeyHash = i_2.f
        // The key hash is rewritten only when composer.O is true, or when the value read from
        // composer.H() differs from the hash captured before the node was opened.
        if (composer.O || composer.H() != currentCompositeKeyHash) {
            E_2.p(currentCompositeKeyHash, composer, currentCompositeKeyHash, setCompositeKeyHash)
        }
        W.w_2.s(composer, i_2.c, materialized)
        e7.b_2.c(composer, c_2.j(8f))
        val text = H_2.U(composer, textRes)
        val color = ColorTokens.primaryTextColor(composer)
        // This S call is paired with the p(false) right after the size lookup. Every S in this
        // file is closed by a later p(false) before the next sibling is emitted.
        composer.S(-1233681571)
        // The text size comes from passing a dimension resource value through the o method of the
        // g1.d_2 read with m0_2.h. The same lookup recurs for every text size below.
        val fontSize = (composer.k(m0_2.h) as g1.d_2).o(Z6.a_2.q(composer, 2131165282))
        composer.p(false)
        T.H_2.b(text, null, color, fontSize, null, t_2.r, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026)
        composer.p(true)
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = ResourceTextLambda(modifier, textRes, changed)
    }
}

/**
 * Passes title and modifier into SectionTitleContent, which is wrapped for v_2.h. Only title gets
 * a fresh check (32 or 16). The modifier is never compared here, so the skip test leans on the
 * bits the caller passed. Note the argument order: changed comes first, title last.
 */
fun SectionTitle(changed: Int, composer: l?, modifier: m_2, title: String) {
    val composer = composer as p_2
    composer.T(1382792704)
    if ((((if (composer.g(title)) 32 else 16) or changed) and 0x13) == 18 && composer.x()) {
        composer.N()
    } else {
        v_2.h(
            0.0f,
            e0.h_2.d(-850819641, SectionTitleContent(0, title, modifier), composer),
            composer,
            48,
            1
        )
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = SectionTitleLambda(changed, 0, modifier, title)
    }
}

fun DeviceInfo(modifier: m_2, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(982072334)
    // Only modifier is examined, giving 4 or 2, and the result is masked with 3. Skipping
    // therefore needs an unchanged modifier and a clear bit 0.
    if (((changed or (if (composer.g(modifier)) 4 else 2)) and 3) == 2 && composer.x()) {
        composer.N()
    } else {
        val context = composer.k(Y_2.b) as Context
        // The column extends the caller's modifier with c_2.a, then adds padding taken from a
        // dimension resource through b_2.g.
        val columnModifier = b_2.g(modifier.d(c_2.a), 0.0f, Z6.a_2.q(composer, 2131165349), 1)
        val horizontalAlignment = i0.b_2.x
        val measurePolicy = o_2.a(J.g_2.b, horizontalAlignment, composer, 48)
        val currentCompositeKeyHash = composer.P
        val currentCompositionLocalMap = composer.m()
        val materialized = n_2.c(composer, columnModifier)
        val nodeFactory = i_2.b
        composer.V()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.f0()
        }
        W.w_2.s(composer, i_2.e, measurePolicy)
        W.w_2.s(composer, i_2.d, currentCompositionLocalMap)
        val setCompositeKeyHash = i_2.f
        if (composer.O || composer.H() != currentCompositeKeyHash) {
            E_2.p(currentCompositeKeyHash, composer, currentCompositeKeyHash, setCompositeKeyHash)
        }
        W.w_2.s(composer, i_2.c, materialized)
        val distribution = i0.j_2.a
        val titleModifier = b_2.e(distribution, 12f)
        // The title string comes from a fixed resource and is drawn with titleModifier from
        // b_2.e(distribution, 12f) and its own text size.
        val titlePart = H_2.U(composer, 2131886727)
        composer.S(574092780)
        val labelSize = (composer.k(m0_2.h) as g1.d_2).o(Z6.a_2.q(composer, 2131165216))
        composer.p(false)
        T.H_2.b(titlePart, titleModifier, 0L, labelSize, null, null, 0L, null, a1.k_2(3), 0L, 0, false, 0, 0, null, null, composer, 48, 0, 130548)
        // FeedbackItem is always emitted, directly under the title. Whether LicenseItem appears
        // depends on the checks that follow.
        FeedbackItem(composer, 0)
        // This group opens before the license decision and is closed by the first p(false) after
        // it. Every branch, including the one that emits nothing, therefore stays inside the same
        // group.
        composer.S(574097806)
        DeviceUtil(context)
        // The license item is shown for the Korean locale, Korean SIMs and Korean carrier builds.
        if (Locale.getDefault().language != Locale.KOREA.language) {
            // The system service registered under "phone" is cast to TelephonyManager, and its
            // simOperator string is split after the third character.
            val telephonyManager = context.getSystemService("phone") as TelephonyManager
            val simOperator = telephonyManager.simOperator
            val mcc: String
            val mnc: String
            // Splitting needs more than three characters. For example, "12345" gives mcc "123" and
            // mnc "45". A null, empty or exactly three-character operator leaves both parts as
            // empty strings.
            if (simOperator != null && simOperator.length > 3) {
                mcc = simOperator.substring(0, 3)
                mnc = simOperator.substring(3)
            } else {
                mcc = ""
                mnc = ""
            }
            Log.v("DeviceUtil", "MCC - " + mcc)
            Log.v("DeviceUtil", "MNC - " + mnc)
            // If o8.n_2.J does not match mcc against "450", the decision falls back to the sales
            // code read next. On a match, the license item is shown without reading it.
            if (!o8.n_2.J(mcc, "450", false)) {
                // The value starts as "FAIL", so any exception from the reflective lookup leaves
                // it unchanged. "FAIL" is not one of the accepted codes.
                var salesCode = "FAIL"
                try {
                    // android.os.SystemProperties is reached through reflection. Its static
                    // get(String) method is invoked for "ro.csc.sales_code", and the receiver
                    // passed to invoke is ignored because the method is static.
                    val clsForName = Class.forName("android.os.SystemProperties")
                    val value = clsForName.getMethod("get", String::class.java).invoke(clsForName, "ro.csc.sales_code")
                    // A null or non-String result makes this cast throw. The empty catch then
                    // keeps "FAIL".
                    salesCode = value as String
                } catch (e: Exception) {
                }
                // An empty property becomes "NONE", so only a non-empty value can match the list
                // below.
                if (salesCode.length == 0) {
                    salesCode = "NONE"
                }
                Log.v("DeviceUtil", "CSC - " + salesCode)
                // These are exact, case-sensitive comparisons against four codes. Any other value,
                // including "FAIL" and "NONE", shows no license item.
                if (salesCode == "LUC" || salesCode == "KTC" || salesCode == "SKT" || salesCode == "KOO") {
                    // All three LicenseItem calls pass the same modifier, b_2.g with 10f, and
                    // changed value 6. The button is identical whichever condition admits it.
                    LicenseItem(b_2.g(distribution, 0.0f, 10f, 1), composer, 6)
                }
            } else {
                LicenseItem(b_2.g(distribution, 0.0f, 10f, 1), composer, 6)
            }
        } else {
            LicenseItem(b_2.g(distribution, 0.0f, 10f, 1), composer, 6)
        }
        // Closes the license-decision group first, then the column node opened above.
        composer.p(false)
        composer.p(true)
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = ItemRestartLambda(modifier, changed, 0)
    }
}

/**
 * Lays out a row with AnimatedIcon first, then a column with 16f start padding holding two
 * AnimatedLabel calls, a title and a summary. Both labels and the icon share the same visible
 * flag. The labels get delayMillis 100 and 200 respectively.
 */
fun InfoRow(modifier: m_2, title: String, summary: String, icon: t0.c_2, visible: Boolean, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(1359402603)
    // Unlike the other functions here, every slot is filled from a fresh check without testing
    // changed first: title 0x30, summary 0x180, icon 0xc00, visible 0x6000. The modifier slot is
    // left as the caller sent it.
    val dirty = changed or (if (composer.g(title)) 32 else 16) or (if (composer.g(summary)) 256 else 128) or
        (if (composer.i(icon)) 2048 else 1024) or (if (composer.h(visible)) 16384 else 8192)
    // 9362 is 0x2492, the sum of the unchanged values 2, 16, 128, 1024 and 8192. The 2 for the
    // modifier can come only from changed.
    if ((dirty and 0x2493) == 9362 && composer.x()) {
        composer.N()
    } else {
        val measurePolicy = I_2.a(J.g_2.a, i0.b_2.u, composer, 0)
        val currentCompositeKeyHash = composer.P
        val currentCompositionLocalMap = composer.m()
        val materialized = n_2.c(composer, modifier)
        val nodeFactory = i_2.b
        composer.V()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.f0()
        }
        val setMeasurePolicy = i_2.e
        W.w_2.s(composer, setMeasurePolicy, measurePolicy)
        val setCompositionLocalMap = i_2.d
        W.w_2.s(composer, setCompositionLocalMap, currentCompositionLocalMap)
        val setCompositeKeyHash = i_2.f
        if (composer.O || composer.H() != currentCompositeKeyHash) {
            E_2.p(currentCompositeKeyHash, composer, currentCompositeKeyHash, setCompositeKeyHash)
        }
        val setModifier = i_2.c
        W.w_2.s(composer, setModifier, materialized)
        // Shifting right by 6 moves icon's 0xc00 slot to 0x30 and visible's 0x6000 slot to 0x180,
        // which are AnimatedIcon's icon and visible slots. The 0x3f0 mask keeps only those two.
        AnimatedIcon(null, icon, visible, composer, dirty shr 6 and 0x3f0)
        val baseModifier = i0.j_2.a
        val columnModifier = b_2.i(baseModifier, 16f, 0.0f, 0.0f, 0.0f, 14)
        val columnMeasurePolicy = o_2.a(J.g_2.b, i0.b_2.w, composer, 0)
        val currentCompositeKeyHash2 = composer.P
        val currentCompositionLocalMap2 = composer.m()
        val materialized2 = n_2.c(composer, columnModifier)
        // The inner column reuses nodeFactory and the same setters. The first of the two p(true)
        // calls at the end closes it, and the second closes the outer row.
        composer.V()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.f0()
        }
        W.w_2.s(composer, setMeasurePolicy, columnMeasurePolicy)
        W.w_2.s(composer, setCompositionLocalMap, currentCompositionLocalMap2)
        if (composer.O || composer.H() != currentCompositeKeyHash2) {
            E_2.p(currentCompositeKeyHash2, composer, currentCompositeKeyHash2, setCompositeKeyHash)
        }
        W.w_2.s(composer, setModifier, materialized2)
        val titleColor = ColorTokens.primaryTextColor(composer)
        composer.S(-1895946123)
        val localDensity = m0_2.h
        val titleSize = (composer.k(localDensity) as g1.d_2).o(Z6.a_2.q(composer, 2131165260))
        composer.p(false)
        // Moves visible's 0x6000 slot left by 3 to 0x30000, AnimatedLabel's visible slot. Both
        // labels use this value.
        val visibleFlag = dirty shl 3 and 0x70000
        // For the title label, title's 0x30 slot already matches AnimatedLabel's text slot. 0xc00
        // marks the literal delay 100 as given, so it isn't checked. Defaults 1 makes
        // AnimatedLabel substitute i0.j_2.a for the null modifier.
        AnimatedLabel(null, title, titleColor, 100, titleSize, visible, composer, dirty and 0x70 or 0xc00 or visibleFlag, 1)
        val summaryModifier = b_2.i(baseModifier, 0.0f, 5f, 0.0f, 0.0f, 13)
        val summaryColor = ColorTokens.secondaryTextColor(composer)
        composer.S(-1895934507)
        val summarySize = (composer.k(localDensity) as g1.d_2).o(Z6.a_2.q(composer, 2131165227))
        composer.p(false)
        // For the summary label, summary's 0x180 slot shifted right by 3 becomes 0x30, the text
        // slot. 0xc06 marks both summaryModifier and the delay 200 as given. Defaults 0 keeps
        // summaryModifier.
        AnimatedLabel(summaryModifier, summary, summaryColor, 200, summarySize, visible, composer, dirty shr 3 and 0x70 or 0xc06 or visibleFlag, 0)
        composer.p(true)
        composer.p(true)
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = InfoRowLambda(modifier, title, summary, icon, visible, changed)
    }
}

/**
 * Shows items grouped by AppIconItem.group inside e7.b_2.b. Each item gets a painter, and the list
 * state is restored through a saver. The sorted groups feed the state's init lambda, the content
 * lambda and, through listState, the effect registered at the end.
 */
fun AppIconList(list: List<AppIconItem>, imageLoader: M2.g_2, modifier: m_2, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(1634036695)
    val dirty = changed or (if (composer.i(list)) 4 else 2)
    val loaderChanged = composer.i(imageLoader)
    // Slots are list 0x6, imageLoader 0x30 and modifier 0x180, and all unchanged gives 146. The
    // changed argument is ORed in without being tested, so all three are checked on every call.
    if (((dirty or (if (loaderChanged) 32 else 16) or (if (composer.g(modifier)) 256 else 128)) and 0x93) == 146 && composer.x()) {
        composer.N()
    } else {
        val context = composer.k(Y_2.b) as Context
        // This caching step recurs below. If composer.H() returns the W.k_2.a sentinel, a new
        // value is built and handed to composer.c0. Otherwise the stored value is reused.
        var scopeValue = composer.H()
        val empty = W.k_2.a
        if (scopeValue === empty) {
            scopeValue = W.w_2.i(composer)
            composer.c0(scopeValue)
        }
        val coroutineScope = scopeValue as q8.t_2
        // For example, items with groups A, B, A give two entries: A with two items and B with
        // one. Item order within each group is kept, and entry order comes only from
        // SeasonOrderComparator.
        val groups = list.groupBy { it.group }.entries.sortedWith(SeasonOrderComparator())
        val noInputs = arrayOf<Any>()
        composer.S(1849434622)
        var saveValue = composer.H()
        if (saveValue === empty) {
            saveValue = FeedbackItemLambda(1)
            composer.c0(saveValue)
        }
        val save = saveValue as (Any?, Any?) -> Any?
        composer.p(false)
        composer.S(1849434622)
        var restoreValue = composer.H()
        if (restoreValue === empty) {
            restoreValue = TransformLambda(1)
            composer.c0(restoreValue)
        }
        val restore = restoreValue as (Any?) -> Any?
        composer.p(false)
        // The saver combines the save lambda, wrapped by T.v_2, with the restore lambda. Both are
        // built only when their slot holds the sentinel, since they capture nothing.
        val listSaver = T.v_2(save, 1)
        val saverMarker = f0.n_2.a
        val saver = a0_2(18, listSaver, restore)
        composer.S(-1633490746)
        // The init lambda is rebuilt when groups or list report a change, unlike save and restore,
        // because DeferredAction captures both.
        val inputsChanged = composer.i(groups) or composer.i(list)
        var initValue = composer.H()
        if (inputsChanged || initValue === empty) {
            initValue = DeferredAction(1, groups, list)
            composer.c0(initValue)
        }
        val init = initValue as () -> Any?
        composer.p(false)
        // a.a_2.G receives an empty inputs array, so only the saver and the init lambda feed
        // listState.
        val listState = a.a_2.G(noInputs, saver, init, composer, 0) as g0.q_2
        composer.S(-1648730894)
        // Each item maps to a painter, and getDrawable runs for every item whenever this branch
        // runs. Items equal under equals share one key, and associateWith keeps the last painter
        // computed for it.
        val painters = list.associateWith { item ->
            val drawableRes = item.drawableRes
            val drawable = context.getDrawable(drawableRes)
            // A null drawable yields a null class name, which never equals the animated class
            // name, so it takes the plain painter path.
            val drawableClassName = if (drawable != null) drawable::class.qualifiedName else null
            val painter: t0.c_2
            // Animated drawables go through the image loader; everything else uses a plain painter.
            if (drawableClassName == AnimatedImageDrawable::class.qualifiedName) {
                composer.S(1738169736)
                val builder = X2.h_2(context)
                builder.c = drawableRes
                val originalSize = Y2.g_2.c
                builder.m = Y2.e_2()
                builder.o = null
                builder.p = null
                builder.q = null
                // Repeat count 0 is stored in the extras under "coil#repeat_count" together with
                // its string form. The extras holder is created with C.b_2(2) first when builder.l
                // is null.
                val repeatCount: Int = 0
                val repeatCountKey = repeatCount.toString()
                var extras = builder.l
                if (extras == null) {
                    extras = C.b_2(2)
                    builder.l = extras
                }
                extras.a.put("coil#repeat_count", X2.n_2(repeatCount, repeatCountKey))
                builder.j = true
                val request = builder.a()
                composer.O(-2020614074, 0, null, null)
                val loaderMarker = N2.l.a
                val data = request.b
                // Before a painter is made, data that is itself an X2.h_2 builder throws. p0.d_2,
                // u0.e_2 and t0.c_2 data send a type name to e7.b_2.c0. A non-null request.c
                // target also throws.
                if (data is X2.h_2) {
                    throw IllegalArgumentException("Unsupported type: ImageRequest.Builder. Did you forget to call ImageRequest.Builder.build()?")
                }
                if (data is p0.d_2) {
                    e7.b_2.c0("ImageBitmap")
                }
                if (data is u0.e_2) {
                    e7.b_2.c0("ImageVector")
                }
                if (data is t0.c_2) {
                    e7.b_2.c0("Painter")
                }
                if (request.c != null) {
                    throw IllegalArgumentException("request.target must be null.")
                }
                composer.O(-492369756, 0, null, null)
                // The N2.j_2 painter is created only when its slot holds the sentinel. Later runs
                // reuse it, and the lines below refresh its fields, loader and request on every
                // run.
                var painterValue = composer.H()
                if (painterValue === empty) {
                    painterValue = N2.j_2(request, imageLoader)
                    composer.c0(painterValue)
                }
                composer.p(false)
                val asyncPainter = painterValue as N2.j_2
                painter = asyncPainter
                asyncPainter.x = N2.a_2.l
                asyncPainter.y = E0.i_2.a
                asyncPainter.z = 1
                // Field A is read from the Boolean at v0_2.a each time, so a change there reaches
                // the reused painter.
                asyncPainter.A = composer.k(v0_2.a) as Boolean
                asyncPainter.D.setValue(imageLoader)
                asyncPainter.C.setValue(request)
                // Called only after loader and request have been written, so a() sees the current
                // pair.
                asyncPainter.a()
                // These two calls close the O(-2020614074) group and the S(1738169736) group. The
                // inner O(-492369756) group was already closed after the painter lookup.
                composer.p(false)
                composer.p(false)
            } else {
                composer.S(1738175187)
                painter = H8.k_2.b0(composer, drawableRes)
                composer.p(false)
            }
            painter
        }
        composer.p(false)
        val listModifier = modifier.d(c_2.c)
        composer.S(-1746271574)
        // The content lambda is rebuilt when groups, listState or painters report a change.
        val contentChanged = composer.i(groups) or composer.g(listState) or composer.i(painters)
        var contentValue = composer.H()
        if (contentChanged || contentValue === empty) {
            contentValue = AppIconListContent(groups, listState, painters, 0)
            composer.c0(contentValue)
        }
        val content = contentValue as (Any?) -> Unit
        composer.p(false)
        // e7.b_2.b receives the modifier extended with c_2.c and the content lambda. The remaining
        // arguments are null, false or 0.
        e7.b_2.b(listModifier, null, null, null, null, null, false, null, content, composer, 0)
        composer.S(-1633490746)
        // The effect captures coroutineScope and listState and is rebuilt when either changes. It
        // is passed to W.w_2.f only after the list itself has been emitted.
        val effectChanged = composer.i(coroutineScope) or composer.g(listState)
        var effectValue = composer.H()
        if (effectChanged || effectValue === empty) {
            effectValue = DeferredAction(2, coroutineScope, listState)
            composer.c0(effectValue)
        }
        val effect = effectValue as () -> Unit
        composer.p(false)
        W.w_2.f(effect, composer)
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = AppIconListLambda(list, imageLoader, modifier, changed, 0)
    }
}

/**
 * Takes no arguments besides the composer, so the skip path requires changed to be exactly 0 and
 * composer.x() to be true.
 */
fun FeedbackItem(composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(-501616152)
    if (changed == 0 && composer.x()) {
        composer.N()
    } else {
        val context = composer.k(Y_2.b) as Context
        composer.S(5004770)
        val contextChanged = composer.i(context)
        var clickValue = composer.H()
        // The click lambda is rebuilt when the Context read from Y_2.b changes, or when nothing is
        // stored yet. It passes 1 to ContextClickAction, whereas LicenseItem passes 0.
        if (contextChanged || clickValue === W.k_2.a) {
            clickValue = ContextClickAction(context, 1)
            composer.c0(clickValue)
        }
        val onClick = clickValue as () -> Unit
        composer.p(false)
        // Changed 6 fills the modifier slot, so AboutItemButton takes i0.j_2.a as given. textRes
        // and onClick are still checked there.
        AboutItemButton(i0.j_2.a, 2131886140, onClick, composer, 6)
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = FeedbackItemLambda(changed, 0)
    }
}

/**
 * Builds an M2.g_2 from the D4.w_2 holder for the current Context and passes it through W.w_2.r.
 * It then shows s_2.b with AboutTopBarContent, which captures only the view model, and
 * AboutBodyContent, which gets both the view model and that result. Only viewModel is checked for
 * change.
 */
fun AboutContent(viewModel: AboutActivity.AboutViewModel, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(176443711)
    if ((((if (composer.g(viewModel)) 4 else 2) or changed) and 3) == 2 && composer.x()) {
        composer.N()
    } else {
        val context = composer.k(Y_2.b) as Context
        val settings = D4.w_2(context)
        // Five lists go into M2.a_2 through e7.b_2.Z. Only accessibilitySettings gets an entry, an
        // O2.s_2 instance, and the other four stay empty.
        val settingsActivity = ArrayList<Any>()
        val replay = ArrayList<Any>()
        val settingsSupportActivity = ArrayList<Any>()
        val scroller = ArrayList<Any>()
        val accessibilitySettings = ArrayList<Any>()
        accessibilitySettings.add(O2.s_2())
        settings.o = M2.a_2(
            e7.b_2.Z(settingsActivity),
            e7.b_2.Z(replay),
            e7.b_2.Z(settingsSupportActivity),
            e7.b_2.Z(scroller),
            e7.b_2.Z(accessibilitySettings)
        )
        // The loader is built from fields of settings, each cast to the type M2.g_2 takes. A null
        // settings.o falls back to an M2.a_2 of five empty lists, while a field of any other type
        // makes its cast throw.
        val localViewerContext = W.w_2.r(
            M2.g_2(
                settings.m as Context,
                settings.n as X2.c_2,
                H8.k_2.a0(M2.c_2(settings, 0)),
                H8.k_2.a0(M2.c_2(settings, 1)),
                H8.k_2.a0(M2.d_2.l),
                (settings.o as M2.a_2?) ?: M2.a_2(emptyList(), emptyList(), emptyList(), emptyList(), emptyList()),
                settings.p as b3.f_2
            ),
            composer
        )
        val surface = H8.c_2.u(composer, 2131101252)
        val semantics = J.V_2(3)
        val screenModifier = n_2.a(i0.j_2.a, semantics)
        // 3078 is 0xc06, which sets the slots of the first and fourth arguments, the two content
        // lambdas.
        s_2.b(
            e0.h_2.d(-1371498191, AboutTopBarContent(viewModel), composer),
            screenModifier,
            surface,
            e0.h_2.d(476382504, AboutBodyContent(viewModel, localViewerContext), composer),
            composer,
            3078,
            0
        )
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = AboutContentLambda(viewModel, changed)
    }
}

/**
 * Has the same shape as FeedbackItem but takes a modifier, uses ContextClickAction(context, 0) and
 * a different label resource. The skip test reads only the caller's bits: with the 6 DeviceInfo
 * passes, 6 and 3 is 2, so skipping is decided by composer.x().
 */
fun LicenseItem(modifier: m_2, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(-740539681)
    if ((changed and 3) == 2 && composer.x()) {
        composer.N()
    } else {
        val context = composer.k(Y_2.b) as Context
        composer.S(5004770)
        val contextChanged = composer.i(context)
        var clickValue = composer.H()
        if (contextChanged || clickValue === W.k_2.a) {
            clickValue = ContextClickAction(context, 0)
            composer.c0(clickValue)
        }
        val onClick = clickValue as () -> Unit
        composer.p(false)
        AboutItemButton(modifier, 2131886823, onClick, composer, 6)
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        // The stored ItemRestartLambda has 1 as its last argument. DeviceInfo stores the same
        // class with 0.
        scopeUpdateScope.d = ItemRestartLambda(modifier, changed, 1)
    }
}

/**
 * Builds a column holding a row (a 10f spacer, then a bold title) and, below it, a line made of a
 * string resource, one space and version. The arguments come in the order changed, composer,
 * modifier, version, which is how TwoColumnRow calls it.
 */
fun VersionRow(changed: Int, composer: l?, modifier: m_2, version: String) {
    val composer = composer as p_2
    composer.T(2039178785)
    var dirty = if ((changed and 6) == 0) changed or (if (composer.g(modifier)) 4 else 2) else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(version)) 32 else 16)
    }
    // 0x13 and 18 test bit 0 and the modifier and version slots, the same as ResourceText.
    if ((dirty and 0x13) == 18 && composer.x()) {
        composer.N()
    } else {
        val rowModifier = c_2.e(modifier.d(c_2.a), m5.a_2.a(composer))
        val horizontalAlignment = i0.b_2.x
        val measurePolicy = o_2.a(J.g_2.c, horizontalAlignment, composer, 54)
        val currentCompositeKeyHash = composer.P
        val currentCompositionLocalMap = composer.m()
        val materialized = n_2.c(composer, rowModifier)
        val nodeFactory = i_2.b
        composer.V()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.f0()
        }
        val setMeasurePolicy = i_2.e
        W.w_2.s(composer, setMeasurePolicy, measurePolicy)
        val setCompositionLocalMap = i_2.d
        W.w_2.s(composer, setCompositionLocalMap, currentCompositionLocalMap)
        val setCompositeKeyHash = i_2.f
        if (composer.O || composer.H() != currentCompositeKeyHash) {
            E_2.p(currentCompositeKeyHash, composer, currentCompositeKeyHash, setCompositeKeyHash)
        }
        val setModifier = i_2.c
        W.w_2.s(composer, setModifier, materialized)
        // The inner row wraps only the spacer and the title. It is closed by the first p(true),
        // before the version text is added to the outer column.
        val innerMeasurePolicy = I_2.a(J.g_2.a, i0.b_2.u, composer, 0)
        val currentCompositeKeyHash2 = composer.P
        val currentCompositionLocalMap2 = composer.m()
        val baseModifier = i0.j_2.a
        val materialized2 = n_2.c(composer, baseModifier)
        composer.V()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.f0()
        }
        W.w_2.s(composer, setMeasurePolicy, innerMeasurePolicy)
        W.w_2.s(composer, setCompositionLocalMap, currentCompositionLocalMap2)
        if (composer.O || composer.H() != currentCompositeKeyHash2) {
            E_2.p(currentCompositeKeyHash2, composer, currentCompositeKeyHash2, setCompositeKeyHash)
        }
        W.w_2.s(composer, setModifier, materialized2)
        e7.b_2.c(composer, c_2.j(10f))
        val title = H_2.U(composer, 2131886082)
        val titleColor = ColorTokens.primaryTextColor(composer)
        val bold = t_2.r
        composer.S(93290519)
        val localDensity = m0_2.h
        val titleSize = (composer.k(localDensity) as g1.d_2).o(Z6.a_2.q(composer, 2131165504))
        composer.p(false)
        T.H_2.b(title, null, titleColor, titleSize, null, bold, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026)
        composer.p(true)
        val versionModifier = b_2.e(baseModifier, 7f)
        // For version "2.1.0", the text is the resource string, a space, then "2.1.0". An empty
        // version leaves a trailing space.
        val versionText = H_2.U(composer, 2131886144) + " " + version
        val versionColor = ColorTokens.secondaryTextColor(composer)
        composer.S(2073473299)
        val versionSize = (composer.k(localDensity) as g1.d_2).o(Z6.a_2.q(composer, 2131165227))
        composer.p(false)
        // T0.p_2(0) fills the fifth text argument, which the title call leaves null. Flags 48 set
        // the slot of versionModifier.
        T.H_2.b(versionText, versionModifier, versionColor, versionSize, T0.p_2(0), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131040)
        composer.p(true)
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = VersionRowLambda(modifier, version, changed)
    }
}

/**
 * Puts ResourceText and VersionRow side by side in one container, with shares of weight and 1 -
 * weight. For example, weight 0.35 gives 0.35 and 0.65. The two shares always sum to 1, but a
 * weight outside 0..1 makes one of them negative.
 */
fun TwoColumnRow(modifier: m_2, weight: Float, textRes: Int, version: String, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(-558462869)
    var dirty = if ((changed and 6) == 0) (if (composer.g(modifier)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.d(weight)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.e(textRes)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(version)) 2048 else 1024)
    }
    // 0x493 covers bit 0 and the low bit of each of the four slots. 1170 is 2 + 16 + 128 + 1024,
    // meaning all four are unchanged.
    if ((dirty and 0x493) == 1170 && composer.x()) {
        composer.N()
    } else {
        val measurePolicy = J.k_2.d(i0.b_2.l, false)
        val currentCompositeKeyHash = composer.P
        val currentCompositionLocalMap = composer.m()
        val materialized = n_2.c(composer, modifier)
        val nodeFactory = i_2.b
        composer.V()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.f0()
        }
        W.w_2.s(composer, i_2.e, measurePolicy)
        W.w_2.s(composer, i_2.d, currentCompositionLocalMap)
        val setCompositeKeyHash = i_2.f
        if (composer.O || composer.H() != currentCompositeKeyHash) {
            E_2.p(currentCompositeKeyHash, composer, currentCompositeKeyHash, setCompositeKeyHash)
        }
        W.w_2.s(composer, i_2.c, materialized)
        val baseModifier = i0.j_2.a
        val leftModifier = g1.a_2.e(baseModifier, weight)
        // Moving textRes's 0x180 slot right by 3 gives 0x30, ResourceText's textRes slot. The
        // modifier slot stays 0, so ResourceText checks the built modifier itself.
        ResourceText(androidx.compose.foundation.layout.a_2.a.a(leftModifier), textRes, composer, dirty shr 3 and 0x70)
        // version's 0xc00 slot shifted right by 6 becomes 0x30, VersionRow's version slot, passed
        // as VersionRow's first argument.
        VersionRow(dirty shr 6 and 0x70, composer, g1.a_2.e(baseModifier, 1 - weight), version)
        composer.p(true)
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = TwoColumnRowLambda(modifier, weight, textRes, version, changed)
    }
}

/**
 * Shows icon in a box built from c_2.g with 104f and g1.f_2.f with O.e_2.a(16), and toggles it
 * with androidx.compose.animation.a_2.c on visible. The modifier slot is always set to 6 without a
 * check. Only icon (0x30) and visible (0x180) are compared.
 */
fun AnimatedIcon(modifier: m_2?, icon: t0.c_2, visible: Boolean, composer: l?, changed: Int) {
    val composer = composer as p_2
    composer.T(919987011)
    var currentModifier = modifier
    var dirty = changed or 6
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.i(icon)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(visible)) 256 else 128)
    }
    if ((dirty and 0x93) == 146 && composer.x()) {
        composer.N()
    } else {
        val iconSize = 104f
        val baseModifier = i0.j_2.a
        val boxModifier = g1.f_2.f(c_2.g(baseModifier, iconSize), O.e_2.a(16))
        val measurePolicy = J.k_2.d(i0.b_2.l, false)
        val currentCompositeKeyHash = composer.P
        val currentCompositionLocalMap = composer.m()
        val materialized = n_2.c(composer, boxModifier)
        val nodeFactory = i_2.b
        composer.V()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.f0()
        }
        W.w_2.s(composer, i_2.e, measurePolicy)
        W.w_2.s(composer, i_2.d, currentCompositionLocalMap)
        val setCompositeKeyHash = i_2.f
        if (composer.O || composer.H() != currentCompositeKeyHash) {
            E_2.p(currentCompositeKeyHash, composer, currentCompositeKeyHash, setCompositeKeyHash)
        }
        W.w_2.s(composer, i_2.c, materialized)
        composer.S(1849434622)
        var easingValue = composer.H()
        if (easingValue === W.k_2.a) {
            // The easing from E.x_2(4) is built once, when its slot holds the sentinel.
            // AnimatedLabel builds its own with 2 and 3.
            easingValue = E.x_2(4)
            composer.c0(easingValue)
        }
        val easing = easingValue as E.w_2
        composer.p(false)
        // The spec is built from 300, 2 and the cached easing. visible's 0x180 slot shifted right
        // by 6 becomes 0x6, the first argument's slot, which matches visible's position.
        androidx.compose.animation.a_2.c(
            visible,
            null,
            D.y.b(E.e_2.k(300, 2, easing), 2),
            null,
            null,
            e0.h_2.d(1500490913, AboutScreenContent(2, icon), composer),
            composer,
            dirty shr 6 and 0xe or 0x30000,
            26
        )
        composer.p(true)
        // The restart lambda receives i0.j_2.a when the body ran. On the skip path it keeps the
        // modifier that was passed in.
        currentModifier = baseModifier
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = AnimatedIconLambda(currentModifier, icon, visible, changed)
    }
}

/**
 * Shows text with the given colour and size through AnimatedLabelContent, driven by visible. The
 * entrance value combines D.D_2 around an offset spec with D.y.a(0.0f, ...). Each part is given
 * j0_2(300, delayMillis, ...) with its own cached easing, so both share the same duration value
 * and delay. Bit 1 of defaults marks the modifier as omitted.
 */
fun AnimatedLabel(modifier: m_2?, text: String, color: Long, delayMillis: Int, fontSize: Long, visible: Boolean, composer: l?, changed: Int, defaults: Int) {
    val composer = composer as p_2
    composer.T(751152400)
    val modifierDefault = defaults and 1
    var dirty: Int
    var currentModifier: m_2?
    if (modifierDefault != 0) {
        // With the default requested, the modifier slot is forced to 6 and modifier is not
        // checked. The replacement happens only on the executing branch.
        dirty = changed or 6
        currentModifier = modifier
    } else if ((changed and 6) == 0) {
        currentModifier = modifier
        dirty = (if (composer.g(modifier)) 4 else 2) or changed
    } else {
        currentModifier = modifier
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(text)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(color)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.e(delayMillis)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.f(fontSize)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composer.h(visible)) 131072 else 65536)
    }
    // 0x12493 tests bit 0 and the low bit of all six slots. 74898 is 0x12492, meaning every slot
    // is unchanged.
    if ((0x12493 and dirty) == 74898 && composer.x()) {
        composer.N()
    } else {
        if (modifierDefault != 0) {
            // On the skip path, currentModifier stays null when defaults bit 1 is set. That null
            // and defaults both go into the restart lambda, so the substitution is repeated on its
            // next run.
            currentModifier = i0.j_2.a
        }
        composer.S(1849434622)
        var slideEasingValue = composer.H()
        val empty = W.k_2.a
        if (slideEasingValue === empty) {
            slideEasingValue = E.x_2(2)
            composer.c0(slideEasingValue)
        }
        val slideEasing = slideEasingValue as E.w_2
        composer.p(false)
        // The first j0_2 spec pairs 300 and delayMillis with the E.x_2(2) easing.
        val slideSpec = j0_2(300, delayMillis, slideEasing)
        composer.S(1849434622)
        var offsetValue = composer.H()
        if (offsetValue === empty) {
            offsetValue = TransformLambda(0)
            composer.c0(offsetValue)
        }
        val initialOffset = offsetValue as (Any?) -> Any?
        composer.p(false)
        val defaultSpec = D.y.a
        // D.x_2 receives 0 and the cached TransformLambda(0) as its initial-offset function.
        val slideOffset = D.x_2(0, initialOffset)
        val slideIn = D.D_2(N_2(null, L_2(slideOffset, slideSpec), null, null, null, 61))
        composer.S(1849434622)
        var fadeEasingValue = composer.H()
        if (fadeEasingValue === empty) {
            fadeEasingValue = E.x_2(3)
            composer.c0(fadeEasingValue)
        }
        val fadeEasing = fadeEasingValue as E.w_2
        composer.p(false)
        androidx.compose.animation.a_2.c(
            visible,
            currentModifier,
            slideIn.a(D.y.a(0.0f, j0_2(300, delayMillis, fadeEasing))),
            null,
            null,
            e0.h_2.d(217005368, AnimatedLabelContent(text, color, fontSize, 0), composer),
            composer,
            dirty shr 15 and 0xe or 0x30000 or (dirty shl 3 and 0x70),
            24
        )
    }
    val scopeUpdateScope = composer.r()
    if (scopeUpdateScope != null) {
        scopeUpdateScope.d = AnimatedLabelLambda(currentModifier, text, color, delayMillis, fontSize, visible, changed, defaults)
    }
}
