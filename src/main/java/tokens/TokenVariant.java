/*
 * Three distinct instances with no state; without an equals override, they differ only by
 * identity.
 */
package tokens;

public final class TokenVariant implements KCallableUtils {
    public static final TokenVariant lightVariant = new TokenVariant();
    public static final TokenVariant darkVariant = new TokenVariant();
    public static final TokenVariant disabledVariant = new TokenVariant();
}
