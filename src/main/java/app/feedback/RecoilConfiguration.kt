/*
 * Value holder for a recoil effect's look; equals and hashCode use the same two fields, so equal
 * configurations hash alike.
 */
package app.feedback

import androidx.compose.ui.graphics.Color

// Color and feedback alpha of a recoil effect, compared by value.
internal class RecoilConfiguration(
    val color: Color,
    val feedbackAlpha: FeedbackAlpha,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecoilConfiguration) return false
        if (color != other.color) return false
        if (feedbackAlpha != other.feedbackAlpha) return false
        return true
    }

    /**
     * Uses the usual 31-multiplier combination: color hash c and alpha hash a give c * 31 + a.
     */
    override fun hashCode(): Int =
        (color.hashCode() * 31) + feedbackAlpha.hashCode()

    override fun toString(): String =
        "SeslRecoilConfiguration(color=$color, feedbackAlpha=$feedbackAlpha)"
}
