/*
 * Applies one fixed action, chosen by kind, to the value passed to accept. Kind 1 shows a scene
 * facade, kinds 0, 2 and 3 hide it, and any other kind fades a dimmed DimEffect back.
 */
package wallpaper2

import app.transition.facade.TransitionSceneFacade
import effect.DimEffect
import java.util.function.Consumer

class SceneActionConsumer(val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (value as TransitionSceneFacade).hideScene()
            1 -> (value as TransitionSceneFacade).showScene()
            2 -> (value as TransitionSceneFacade).hideScene()
            3 -> (value as TransitionSceneFacade).hideScene()
            else -> {
                val fade = value as DimEffect;
                val animator = fade.animator;
                // Only a dimmed effect is animated; a running animator on an undimmed effect is
                // left as it is. The fade starts from the current animated value, so an
                // interrupted dim does not jump.
                if (fade.isDimmed || animator.isRunning()) {
                    if (fade.isDimmed) {
                        fade.isDimmed = false;
                        if (animator.isRunning()) {
                            animator.cancel();
                        }
                        animator.setFloatValues(animator.getAnimatedValue() as Float, 1.0f);
                        animator.setDuration(350);
                        animator.setInterpolator(DimEffect.interpolator);
                        animator.start();
                    }
                }
            }
        }
    }
}
