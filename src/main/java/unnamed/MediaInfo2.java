/*
 * Tag fields for one media file plus cover and edit flags; recentFiles is one static list shared
 * by all instances and stays null unless assigned.
 */
package unnamed;

import java.util.ArrayList;

public final class MediaInfo2
{
    public static ArrayList<String> recentFiles;
    public String sourcePath;
    public String title;
    public String artist;
    public String album;
    public String genre;
    public String year;
    public String trackNumber;
    public String outputPath;
    public boolean hasCover;
    public boolean isEdited;

    public MediaInfo2()
    {
        this.hasCover = false;
        this.isEdited = false;
    }

    /**
     * True when any of sourcePath, title, artist, album, genre or year is non-empty; trackNumber
     * and outputPath are not consulted, and each checked field must be non-null.
     */
    public final boolean hasAnyValue()
    {
        boolean b2;
        final boolean b = b2 = (this.sourcePath.length() > 0);

        if (this.title.length() > 0)
        {
            b2 = true;
        }

        boolean b3 = b2;

        if (this.artist.length() > 0)
        {
            b3 = true;
        }

        boolean b4 = b3;

        if (this.album.length() > 0)
        {
            b4 = true;
        }

        boolean b5 = b4;

        if (this.genre.length() > 0)
        {
            b5 = true;
        }

        boolean b6 = b5;

        if (this.year.length() > 0)
        {
            b6 = true;
        }

        return b6;
    }
}
