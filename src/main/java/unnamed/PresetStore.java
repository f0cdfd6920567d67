package unnamed;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.jaudiotagger.tag.reference.GenreTypes;

/**
 * Lists behind optionconvert's spinners. The preset list is the built-in "Audio Output" followed
 * by the presets saved as AppState.presetDir + name + ".xml", by name. Values are kept as the
 * spinner text that ends up in a ConversionRequest: frequencies in Hz, bitrates in kbps, channels
 * "Mono" / "Stereo"; a VBR choice is used by its position, 0 being LAME's best quality (-q:a 0)
 * and 9 its smallest.
 */
public final class PresetStore
{
    private static final String BUILT_IN_PRESET = "Audio Output";
    // Genre names as tags carry them; the first entry "" stands for no genre.
    public static ArrayList<String> genres = new ArrayList<String>();

    public ArrayList<String> presetList = new ArrayList<String>();
    public int selectedPreset = 0;
    // Same order as optionconvert's audioFormatIcons and codecDescriptions.
    public ArrayList<String> codecs = new ArrayList<String>(Arrays.asList("AAC", "FLAC", "M4A", "MP3", "MP2", "OGG", "WAV", "WMA"));
    public ArrayList<String> frequencies = new ArrayList<String>(Arrays.asList("8000", "11025", "16000", "22050", "24000", "32000", "44100", "48000"));
    public ArrayList<String> channels = new ArrayList<String>(Arrays.asList("Mono", "Stereo"));
    public ArrayList<String> bitrates = new ArrayList<String>(Arrays.asList("32", "48", "64", "96", "112", "128", "160", "192", "224", "256", "320"));
    /**
     * Only the position is used. MP3 gets it as -q:a, Vorbis gets 9 minus it, and other encoders
     * take the "~" number as their bitrate.
     */
    public ArrayList<String> vbrBitrates = new ArrayList<String>(Arrays.asList("V0 (~245 kbps)", "V1 (~225 kbps)", "V2 (~190 kbps)",
            "V3 (~175 kbps)", "V4 (~165 kbps)", "V5 (~130 kbps)", "V6 (~115 kbps)", "V7 (~100 kbps)", "V8 (~85 kbps)", "V9 (~65 kbps)"));

    // The built-in preset's settings.
    public String selectedCodec = "MP3";
    public String selectedFrequency = "44100";
    public String selectedChannel = "Stereo";
    public String selectedBitrate = "192";
    public String selectedVbr = "V2 (~190 kbps)";

    /**
     * fileType is 1 for a video, 2 for audio; both start from the built-in preset.
     */
    public void initPresets(final int fileType)
    {
        this.selectedPreset = 0;
        reloadPresets();
    }

    public String[] getPresetNames()
    {
        return this.presetList.toArray(new String[this.presetList.size()]);
    }

    /**
     * Lists presetDir again, so presets saved or removed since are seen.
     */
    public void reloadPresets()
    {
        this.presetList.clear();
        // The built-in preset is always at index 0, so selectedPreset 0 is always valid.
        this.presetList.add(BUILT_IN_PRESET);
        try
        {
            final File[] files = new File(AppState.presetDir).listFiles(new ExtensionFilter(new String[]{".xml"}));
            // listFiles returns null for a missing or unreadable folder. Then only the built-in
            // preset is listed.
            if (files != null)
            {
                final ArrayList<String> names = new ArrayList<String>();
                for (File file : files)
                {
                    // "Podcast.xml" gives "Podcast". The filter ignores case, so ".XML" passes and
                    // loses its four letters the same way.
                    names.add(file.getName().substring(0, file.getName().length() - ".xml".length()));
                }
                // String order is used, so upper-case names sort before lower-case ones.
                Collections.sort(names);
                this.presetList.addAll(names);
            }
        }
        catch (Exception ex)
        {
            Log.e("PresetStore", "cannot list presets", ex);
        }
        // This runs even after a listing error, so the selection is brought back inside the
        // shorter list.
        syncSelections();
    }

    /**
     * Keeps the selected preset inside the list and each built-in setting one of its list's
     * values, falling back to the list's default.
     */
    public void syncSelections()
    {
        // A preset removed since it was chosen leaves an index past the end, which falls back to
        // the built-in preset.
        if (this.selectedPreset < 0 || this.selectedPreset >= this.presetList.size())
        {
            this.selectedPreset = 0;
        }
        // An unknown codec, for example from an old preset, resets to MP3, the same fallback
        // main_menu uses.
        if (!this.codecs.contains(this.selectedCodec)) this.selectedCodec = "MP3";
        if (!this.frequencies.contains(this.selectedFrequency)) this.selectedFrequency = "44100";
        if (!this.channels.contains(this.selectedChannel)) this.selectedChannel = "Stereo";
        if (!this.bitrates.contains(this.selectedBitrate)) this.selectedBitrate = "192";
        // Index 2 is "V2 (~190 kbps)", the built-in default.
        if (!this.vbrBitrates.contains(this.selectedVbr)) this.selectedVbr = this.vbrBitrates.get(2);
    }

    /**
     * Refills the shared list in place, so adapters built on it stay valid: "" then the ID3 genre
     * names in alphabetical order.
     */
    public static void initGenres()
    {
        genres.clear();
        // Added first so that position 0 means no genre.
        genres.add("");
        genres.addAll(GenreTypes.getInstanceOf().getAlphabeticalValueList());
    }

    /**
     * Appends a genre that the list lacks, e.g. a file's own genre text.
     */
    public static void addGenre(final String genre)
    {
        genres.add(genre);
    }
}
