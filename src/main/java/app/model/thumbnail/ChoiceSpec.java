package app.model.thumbnail;

/**
 * Type of the picker's choice modes (ChoiceMode.ENABLED / DISABLED).
 */
public interface ChoiceSpec {
}
