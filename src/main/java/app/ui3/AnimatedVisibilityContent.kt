/*
 * Supplies the content for an animated-visibility scope by wrapping a CardContent, built from
 * snapshot, label and transition, in a keyed composable lambda.
 */
package app.ui3

class AnimatedVisibilityContent(
    @JvmField val snapshot: () -> Any?,
    @JvmField val label: String,
    @JvmField val transition: e0.b_2
) : Function3<D.o_2, W.l, Int, Unit> {

    override fun invoke(animatedVisibility: D.o_2, composer: W.l, changed: Int) {
        g1.a_2.b(
            e0.h_2.d(
                485170601,
                CardContent(snapshot, label, transition, 0),
                composer
            ),
            composer, 6
        )
    }
}
