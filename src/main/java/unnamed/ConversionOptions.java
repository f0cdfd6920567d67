/*
 * Serializable bundle of per-conversion switches, all false by default; outputName stays null
 * until set.
 */
package unnamed;

import java.io.Serializable;

public final class ConversionOptions implements Serializable
{
    public boolean keepBitrate;
    public boolean normalizeVolume;
    public boolean removeVideo;
    public String outputName;

    public ConversionOptions()
    {
        this.keepBitrate = false;
        this.removeVideo = false;
        this.normalizeVolume = false;
    }
}
