/*
 * Serializable list entry for a converted file, with favorite, selection and hidden flags.
 * compareTo reverses the date order, so sorting puts the newest dateAdded first; both items need a
 * non-null date.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

public final class HistoryItem implements Serializable, Comparable
{
    private static final long serialVersionUID = 1L;
    public String title;
    public Date dateAdded;
    public String fileSize;
    public boolean isFavorite;
    public boolean isSelected;
    public boolean isHidden;

    public HistoryItem()
    {
        this.isFavorite = false;
        this.isSelected = false;
        this.isHidden   = false;
    }

    @Override
    public final int compareTo(final Object o)
    {
        return ((HistoryItem) o).dateAdded.compareTo(this.dateAdded);
    }
}
