package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through files whose name ends with one of the extensions (given with their dot, e.g.
 * ".mp3"), whatever the case of the name. Folders never pass: DirectoryPicker lists folders
 * separately and adds these files after them.
 */
public final class ExtensionFilter implements FileFilter
{
    private final String[] extensions;

    public ExtensionFilter(final String[] extensions)
    {
        this.extensions = extensions;
    }

    @Override
    public final boolean accept(final File file)
    {
        if (file.isDirectory())
        {
            return false;
        }
        // Both sides are lower-cased, so "Song.MP3" passes for ".mp3".
        final String name = file.getName().toLowerCase();
        // The first matching extension ends the search. An empty array lets no file through.
        for (String extension : this.extensions)
        {
            if (name.endsWith(extension.toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }
}
