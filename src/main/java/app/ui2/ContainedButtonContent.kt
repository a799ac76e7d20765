/*
 * Wraps a label string in one of two composable lambdas, chosen by kind. Kind 0 hands the label to
 * the permission layout scope's Message with no second argument; other kinds render it as Text
 * inside SearchTextFieldImpl.setText with a 17sp, weight-600 palette-blue style.
 */
package app.ui2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.button.ContainedButtonScope
import app.ui.dialog.SearchTextFieldImpl
import tokens.ColorPalette

// Kind 0 yields the permission layout message; other kinds yield the contained button label.
fun ContainedButtonContent(label: String, kind: Int): Any = when (kind) {
    0 -> @Composable { scope: PermissionLayoutScope ->
        scope.Message(label, null)
    }
    else -> @Composable { _: ContainedButtonScope ->
        val height = 17.sp
        val weight = FontWeight(600)
        val color = ColorPalette.getPaletteBlue()
        // The style is built fresh on each composition from the values above and passed along with
        // the Text block.
        SearchTextFieldImpl.setText(TextStyle(color = color, fontSize = height, fontWeight = weight)) {
            Text(text = label)
        }
    }
}
