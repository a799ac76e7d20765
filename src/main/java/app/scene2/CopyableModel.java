/*
 * Models that can return an independent copy of themselves through clone.
 */
package app.scene2;

public interface CopyableModel {
    Object clone();
}
