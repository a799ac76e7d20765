@file:JvmName("AboutScreenKt")

package com.samsung.android.wonderland.wallpaper.settings.about

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.seasons.AboutDialogAction
import app.seasons.ColorTokens
import app.seasons.DevMember
import app.seasons.SeasonItem
import app.seasons.SeasonOrderComparator
import app.util2.DeviceUtil
import kotlinx.coroutines.delay
import java.util.Locale

// The About page's composables. The text colours come from ColorTokens (accent = primary text,
// tint = secondary text); sizes and labels are the app's resources.

@Composable
private fun primaryTextColor(): Color = Color(ColorTokens.resolveAccentColor(currentComposer).toULong())

@Composable
private fun secondaryTextColor(): Color = Color(ColorTokens.resolveTintColor(currentComposer).toULong())

@Composable
private fun textSize(dimenRes: Int): TextUnit = with(LocalDensity.current) { dimensionResource(dimenRes).toSp() }

@Composable
fun AboutItemButton(modifier: Modifier, textRes: Int, onClick: () -> Unit) {
    val horizontalPadding = 20f
    val buttonModifier = modifier
        .padding(start = horizontalPadding.dp, end = horizontalPadding.dp)
        .defaultMinSize(minHeight = dimensionResource(2131165295))
        .width(dimensionResource(2131165527))
    TextButton(onClick = onClick, modifier = buttonModifier) {
        Text(stringResource(textRes))
    }
}

@Composable
fun ResourceText(modifier: Modifier, textRes: Int) {
    Row(modifier = modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(textRes),
            color = primaryTextColor(),
            fontSize = textSize(2131165282),
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun SectionTitle(modifier: Modifier, title: String) {
    Text(text = title, modifier = modifier, color = secondaryTextColor(), fontWeight = FontWeight.Bold)
}

@Composable
fun DeviceInfo(modifier: Modifier) {
    val context = LocalContext.current
    Column(
        modifier = modifier.fillMaxWidth().padding(vertical = dimensionResource(2131165349)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(2131886727),
            modifier = Modifier.padding(12.dp),
            fontSize = textSize(2131165216),
            textAlign = TextAlign.Center
        )
        // The feedback button is always shown; the license button can only follow it.
        FeedbackItem()
        DeviceUtil(context)
        // The license item is shown for the Korean locale, Korean SIMs and Korean carrier builds.
        if (Locale.getDefault().language != Locale.KOREA.language) {
            val telephonyManager = context.getSystemService("phone") as TelephonyManager
            val simOperator = telephonyManager.simOperator
            val mcc: String
            val mnc: String
            // Only operators longer than three characters are split. For example, "45005" gives
            // mcc "450" and mnc "05", while a null or shorter value leaves both empty.
            if (simOperator != null && simOperator.length > 3) {
                mcc = simOperator.substring(0, 3)
                mnc = simOperator.substring(3)
            } else {
                mcc = ""
                mnc = ""
            }
            Log.v("DeviceUtil", "MCC - " + mcc)
            Log.v("DeviceUtil", "MNC - " + mnc)
            if (!mcc.startsWith("450")) {
                // "FAIL" survives any exception from the reflective lookup, including a null
                // result failing the cast to String, and the exception is dropped.
                var salesCode = "FAIL"
                try {
                    val clsForName = Class.forName("android.os.SystemProperties")
                    val value = clsForName.getMethod("get", String::class.java).invoke(clsForName, "ro.csc.sales_code")
                    salesCode = value as String
                } catch (e: Exception) {
                }
                // An empty property becomes "NONE", so it and "FAIL" stay distinct from the four
                // codes tested below and both leave the license item out.
                if (salesCode.length == 0) {
                    salesCode = "NONE"
                }
                Log.v("DeviceUtil", "CSC - " + salesCode)
                if (salesCode == "LUC" || salesCode == "KTC" || salesCode == "SKT" || salesCode == "KOO") {
                    LicenseItem(Modifier.padding(vertical = 10.dp))
                }
            } else {
                LicenseItem(Modifier.padding(vertical = 10.dp))
            }
        } else {
            LicenseItem(Modifier.padding(vertical = 10.dp))
        }
    }
}

@Composable
fun InfoRow(modifier: Modifier, title: String, summary: String, icon: Painter, visible: Boolean) {
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        AnimatedIcon(Modifier, icon, visible)
        Column(modifier = Modifier.padding(start = 16.dp)) {
            // The title fades in after 100 ms and the summary after 200 ms.
            AnimatedLabel(Modifier, title, primaryTextColor(), 100, textSize(2131165260), visible)
            AnimatedLabel(Modifier.padding(top = 5.dp), summary, secondaryTextColor(), 200, textSize(2131165227), visible)
        }
    }
}

/**
 * Lists the members grouped by season, newest season first, each row revealed in turn.
 */
@Composable
fun AppIconList(list: List<DevMember>, modifier: Modifier) {
    // groupBy keeps items in list order inside each group. SeasonOrderComparator then orders the
    // groups themselves.
    @Suppress("UNCHECKED_CAST")
    val groups = list.groupBy { it.devGroup }.entries
        .sortedWith(SeasonOrderComparator() as Comparator<Map.Entry<SeasonItem, List<DevMember>>>)
    // One reveal flag per member, all false at first; saved across configuration changes.
    val listState = rememberSaveable(
        groups, list,
        saver = listSaver<SnapshotStateList<Boolean>, Boolean>(
            save = { it.toList() },
            restore = { mutableStateListOf<Boolean>().apply { addAll(it) } }
        )
    ) {
        mutableStateListOf<Boolean>().apply { repeat(list.size) { add(false) } }
    }
    val painters = list.associateWith { item -> painterResource(item.profile) }
    LazyColumn(modifier = modifier.fillMaxSize()) {
        for (group in groups) {
            item {
                SectionTitle(Modifier.padding(bottom = 10.dp), stringResource(group.key.resId))
            }
            itemsIndexed(group.value) { index, item ->
                InfoRow(
                    Modifier.padding(bottom = 10.dp),
                    stringResource(item.name),
                    stringResource(item.comment),
                    painters.getValue(item),
                    listState[index]
                )
            }
        }
    }
    LaunchedEffect(listState) {
        for (index in listState.indices) {
            if (!listState[index]) {
                delay(50L)
                listState[index] = true
            }
        }
    }
}

@Composable
fun FeedbackItem() {
    val context = LocalContext.current
    // FeedbackItem and LicenseItem differ only in the dialog kind (1 here, 0 there) and in the
    // label resource.
    val onClick = remember(context) { AboutDialogAction(context, 1) }
    AboutItemButton(Modifier, 2131886140) { onClick.invoke() }
}

@Composable
fun AboutContent(viewModel: AboutActivity.AboutViewModel) {
    Scaffold(
        modifier = Modifier.semantics { },
        topBar = {
            Text(
                text = stringResource(viewModel.titleResId),
                modifier = Modifier.padding(16.dp),
                color = primaryTextColor(),
                fontSize = textSize(2131165504)
            )
        },
        containerColor = colorResource(2131101252)
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            DeviceInfo(Modifier.background(colorResource(2131101252)))
            AppIconList(viewModel.items, Modifier)
        }
    }
}

@Composable
fun LicenseItem(modifier: Modifier) {
    val context = LocalContext.current
    val onClick = remember(context) { AboutDialogAction(context, 0) }
    AboutItemButton(modifier, 2131886823) { onClick.invoke() }
}

@Composable
fun VersionRow(modifier: Modifier, version: String) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Spacer(Modifier.width(10.dp))
            Text(
                text = stringResource(2131886082),
                color = primaryTextColor(),
                fontSize = textSize(2131165504),
                fontWeight = FontWeight.Bold
            )
        }
        // The label resource, a space, then version; for example, version "1.2.0" gives "<label>
        // 1.2.0".
        Text(
            text = stringResource(2131886144) + " " + version,
            modifier = Modifier.padding(top = 7.dp),
            color = secondaryTextColor(),
            fontSize = textSize(2131165227)
        )
    }
}

/**
 * The left column takes [weight] of the width and the right the rest, for example 0.6 and 0.4.
 */
@Composable
fun TwoColumnRow(modifier: Modifier, weight: Float, textRes: Int, version: String) {
    Box(modifier = modifier) {
        ResourceText(Modifier.fillMaxWidth(weight).align(Alignment.CenterStart), textRes)
        VersionRow(Modifier.fillMaxWidth(1 - weight).align(Alignment.CenterEnd), version)
    }
}

@Composable
fun AnimatedIcon(modifier: Modifier, icon: Painter, visible: Boolean) {
    val iconSize = 104f
    Box(modifier = modifier.size(iconSize.dp).clip(RoundedCornerShape(16))) {
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(tween(300, 0, FastOutSlowInEasing))
        ) {
            Image(painter = icon, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}

@Composable
fun AnimatedLabel(modifier: Modifier = Modifier, text: String, color: Color, delayMillis: Int, fontSize: TextUnit, visible: Boolean) {
    // Slide and fade both last 300 ms and start after delayMillis, so they run together.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(tween(300, delayMillis, FastOutSlowInEasing)) { it / 2 } +
            fadeIn(tween(300, delayMillis, FastOutSlowInEasing))
    ) {
        Text(text = text, color = color, fontSize = fontSize)
    }
}
