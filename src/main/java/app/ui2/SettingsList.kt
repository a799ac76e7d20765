/*
 * Builds a scrolling settings screen from a mixed list of UI data: standalone items, standalone
 * titles and titled groups of items. showList walks the list in order and sends each entry by type
 * to showItem, showTitle or showSection, and showSection reuses showTitle and showItem. For
 * accessibility, a group is exposed as one merged collection node that announces its title, and
 * each row folds its icon and texts into a single description.
 */
package app.ui2

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.collectionInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.samsung.android.wonderland.wallpaper.R

object SettingsList {

    /**
     * Draws a title in a fixed 14sp colour style with 8dp of space below it, added after any
     * modifier the caller passes.
     */
    @Composable
    fun showTitle(
        title: String,
        modifier: Modifier = Modifier
    ) {
        val titleModifier = modifier.padding(bottom = 8.0.dp)
        val fontSize = 14.sp
        // The title uses the primary colour, the same palette blue in the light and dark themes.
        val color = Color(0xFF387AFF)
        Text(
            text = title,
            modifier = titleModifier,
            style = TextStyle(color = color, fontSize = fontSize)
        )
    }

    @Composable
    fun showSection(
        list: ItemGroup,
        modifier: Modifier = Modifier
    ) {
        val items = list.items
        // The header text is computed from the item count, so a group of three items calls
        // header.text(3).
        val title = list.header.text(items.size)
        // An empty group draws nothing at all, not even its title.
        if (items.isNotEmpty()) {
            // Descendants merge into this node, which carries the title as its description and a
            // collection of items.size rows by one column, matching the row index each item gets
            // below.
            val sectionModifier = modifier.semantics(mergeDescendants = true) {
                contentDescription = title
                collectionInfo = CollectionInfo(items.size, 1)
            }
            Column(modifier = sectionModifier) {
                // The section itself announces the title.
                showTitle(title, Modifier.Companion.clearAndSetSemantics { })
                items.forEachIndexed { index, kind ->
                    val setter = remember(index) { SemanticsSetter(index) }
                    showItem(kind, Modifier.Companion.semantics(mergeDescendants = true, properties = setter))
                }
            }
        }
    }

    @Composable
    fun showItem(
        kind: ItemKind,
        modifier: Modifier = Modifier
    ) {
        val title = stringResource(R.string.settings_list_item_title)
        val subtitle = stringResource(R.string.settings_list_item_summary)

        // clearAndSetSemantics drops the icon's and both texts' own semantics, so a screen reader
        // hears one description joining title and summary with a comma.
        val rowModifier = modifier
            .fillMaxWidth()
            .clearAndSetSemantics { contentDescription = "$title, $subtitle" }
        Row(modifier = rowModifier, verticalAlignment = Alignment.Companion.CenterVertically) {
            // The icon's paddings and its 28dp size make the row at least 62dp tall (16 + 28 +
            // 18).
            val iconModifier = Modifier.Companion
                .padding(top = 16.0.dp, bottom = 18.0.dp)
                .size(28.0.dp)
            val painter = painterResource(R.drawable.ic_settings_list_item)
            val tint = colorResource(R.color.settings_list_title_color)
            Icon(
                painter = painter,
                contentDescription = stringResource(R.string.settings_list_item_title),
                modifier = iconModifier,
                tint = tint
            )
            // The title is cut to one line and the summary to two, each ending in an ellipsis when
            // too long.
            Column(modifier = Modifier.Companion.padding(start = 18.0.dp, top = 9.0.dp, bottom = 11.0.dp)) {
                Text(
                    text = stringResource(R.string.settings_list_item_title),
                    color = colorResource(R.color.settings_list_title_color),
                    fontSize = 17.sp,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = stringResource(R.string.settings_list_item_summary),
                    color = colorResource(R.color.settings_list_summary_color),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }

    @Composable
    fun showList(
        uiDataList: List<UiData>,
        modifier: Modifier = Modifier,
        scrollState: ScrollState = rememberScrollState()
    ) {
        // A plain Column with verticalScroll composes every entry at once rather than lazily. The
        // default scroll state is remembered here unless the caller supplies its own.
        Column(modifier = modifier.verticalScroll(scrollState)) {
            for (ptr in uiDataList) {
                // Entries of none of the three types are skipped, and if an entry matches more
                // than one type, the first matching branch wins.
                when (ptr) {
                    is ItemKind -> {
                        showItem(ptr)
                    }

                    is ImmersiveScrollUpdateListener -> {
                        // A standalone title takes its text with a count of 1.
                        val title = ptr.text(1)
                        showTitle(title)
                    }

                    is ItemGroup -> {
                        showSection(ptr)
                    }
                }
            }
        }
    }
}
