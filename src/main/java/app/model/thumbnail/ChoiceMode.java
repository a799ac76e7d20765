/*
 * Two shared ChoiceSpec instances; with no equals override, only identity tells them apart.
 */
package app.model.thumbnail;

public final class ChoiceMode implements ChoiceSpec {

    public static final ChoiceMode ENABLED = new ChoiceMode();

    public static final ChoiceMode DISABLED = new ChoiceMode();
}
