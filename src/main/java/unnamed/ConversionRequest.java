package unnamed;

import java.io.Serializable;

/**
 * What optionconvert hands back under "conversionEntryFormat": the input, the output folder and
 * the audio and tag settings read from its controls. Spinner values are kept as their text
 * (codec "MP3", frequency "44100", channel "Stereo", bitrate "192" in kbps, as PresetStore lists
 * them); the VBR choice is its position in PresetStore.vbrBitrates. Text fields start "" so a
 * request whose metadata copy failed half-way still reads as empty values.
 */
public final class ConversionRequest implements Serializable
{
    /**
     * Fixed version id, since the object travels as a Serializable Intent extra from optionconvert
     * to main_menu.
     */
    private static final long serialVersionUID = 1L;
    public String presetName = "";
    public String inputFile = "";
    public String outputDir = "";
    public int fileType;
    public boolean customSettings;
    public String codec = "";
    public String frequency = "";
    public String channel = "";
    public String bitrate = "";
    // 0 CBR (bitrate), 1 VBR (vbrIndex)
    public int audioMode;
    /**
     * Read only when audioMode is 1. For encoders other than LAME and Vorbis, an index outside
     * vbrBitrates throws in convert and shows the error dialog.
     */
    public int vbrIndex;
    // Raw SeekBar progress: the volume multiplier is volume / 10.0
    public int volume;
    // 0 keep the source's tags, 1 write the fields below
    public int metadataMode;
    public String title = "";
    public String artist = "";
    public String album = "";
    public String track = "";
    public String year = "";
    public String genre = "";
    // "" means no cover picture
    public String coverPath = "";
}
