/*
 * Looks up functions, a class kind or a property by ClassName, and lists the names known for each
 * of these three kinds.
 */
package app.resolve;

import elements.ItemKind;
import elements.PropertyElement;
import names.ClassName;

import java.util.Collection;
import java.util.Set;

public interface ClassResolver {
    Collection findFunctions(ClassName className);

    ItemKind resolveClass(ClassName className);

    PropertyElement resolveProperty(ClassName className);

    Set getClassNames();

    Set getFunctionNames();

    Set getPropertyNames();
}
