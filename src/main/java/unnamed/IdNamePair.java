/*
 * Immutable pairing of an int index with a text label.
 */
package unnamed;

public final class IdNamePair
{
    final int index;
    private final String label;

    IdNamePair(int index, String label)
    {
        this.index = index;
        this.label = label;
    }
}
