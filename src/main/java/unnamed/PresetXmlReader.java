package unnamed;

import android.util.Log;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads back a preset file as optionconvert.clickSavePreset writes it: one PRESET element holding
 * one child element per setting (preset_name, FileName, OutputDirectory, volume, cbr_bitrate,
 * channel, codec, frequency, audio_mode, audio_bitrate_vbr, date), each with plain text.
 */
public final class PresetXmlReader
{
    /**
     * The parsed file, or null when it is missing or not well-formed XML.
     */
    public Document readDocument(final String path)
    {
        try
        {
            // Any I/O or parse error ends in the catch and gives null.
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            // Adjacent text nodes are merged, so each setting's text is a single node.
            document.getDocumentElement().normalize();
            return document;
        }
        catch (Exception ex)
        {
            Log.e("PresetXmlReader", "cannot read " + path, ex);
            return null;
        }
    }

    /**
     * Text of the first child element named tag, or "" when there is none (so a missing number
     * still fails Integer.valueOf as the caller expects).
     */
    public static String getTagValue(final Element element, final String tag)
    {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        final NodeList nodes = element.getElementsByTagName(tag);
        if (nodes.getLength() == 0)
        {
            return "";
        }
        // Text of nested elements is included, and surrounding whitespace is returned as it
        // stands.
        return nodes.item(0).getTextContent();
    }
}
