package app.ui2

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.CollectionItemInfo

/**
 * This reports the row index with span 1 in column 0, which matches the one-column CollectionInfo
 * set in showSection.
 */
class SemanticsSetter(val index: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p: SemanticsPropertyReceiver) {
        // Marks the element as the item at this index of its collection.
        p[SemanticsProperties.CollectionItemInfo] = CollectionItemInfo(index, 1, 0, 1)
    }
}
