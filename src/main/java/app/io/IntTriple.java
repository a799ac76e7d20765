/*
 * Immutable holder for three int values, which are set only in the constructor.
 */
package app.io;

public final class IntTriple
{
    public final int first, second, third;

    public IntTriple(final int first, final int second, final int third) {
        this.first  = first;
        this.second = second;
        this.third = third;
    }
}
