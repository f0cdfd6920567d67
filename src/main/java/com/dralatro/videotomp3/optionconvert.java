/*
 * Shows the conversion options screen for one input file, or for a batch, and returns the chosen
 * settings to the calling activity as a ConversionRequest. onCreate reads the intent extras and
 * builds the spinners from a PresetStore. It then selects the current preset, whose listener fills
 * the codec, frequency, channel, bitrate, VBR, mode and volume controls, either from the store's
 * selected values or from a preset XML file. Radio-group listeners keep the audioMode and
 * metadataMode fields in step with the visible panels. onActivityResult stores a picked output
 * folder or cover image. goConvert gathers every control into the request and finishes; presets
 * are saved, loaded and deleted as XML files named after the preset in AppState.presetDir.
 */
package com.dralatro.videotomp3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Xml;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dralatro.videotomp3.directorypicker.DirectoryPicker;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import unnamed.AppState;
import unnamed.ConversionRequest;
import unnamed.Converter;
import unnamed.MediaUtils;
import unnamed.PresetStore;
import unnamed.PresetXmlReader;

/**
 * The caller receives RESULT_OK with a "conversionEntryFormat" extra only from goConvert.
 * clickCancel and the back path finish without setResult, so the caller gets the default Activity
 * result, RESULT_CANCELED.
 */
public class optionconvert extends AppCompatActivity {

    private static int requestCodeBase = 15;
    Spinner presetSpinner;
    Spinner codecSpinner;
    Spinner frequencySpinner;
    Spinner channelSpinner;
    Spinner bitrateSpinner;
    Spinner bitrateVbrSpinner;
    Spinner genreSpinner;
    /**
     * Set to 1, meaning video, before the extras are read, then replaced by the FileType extra. It
     * picks the preset set in initPresets, tints the header for video, and is copied into the
     * request.
     */
    int fileType;

    /**
     * Owns the option lists and the remembered selections that every spinner adapter and the
     * preset listener read. It must be filled by initPresets before any adapter is built.
     */
    PresetStore presetStore;
    ArrayAdapter<String> frequencyAdapter;
    ArrayAdapter<String> channelAdapter;
    ArrayAdapter<String> bitrateAdapter;
    ArrayAdapter<String> bitrateVbrAdapter;
    ArrayAdapter<String> presetAdapter;
    ArrayAdapter<String> codecAdapter;
    ArrayAdapter<String> genreAdapter;
    /**
     * Created only when FileToAdd is non-empty. Otherwise it stays null, and onCreate skips
     * prefilling the tag fields.
     */
    metaVideoRetriever metadataRetriever;
    String inputFile;
    Converter converter;
    SharedPreferences preferences;

    /**
     * An empty string means no cover. It is set to the temp cover.jpg path only after a picked
     * image has been written; clearing the picture or opening the chooser resets it.
     */
    private String coverPath;
    /**
     * True only when the batchmode extra equals 1. It hides editMetadataPart4, locks the title
     * field, and keeps the title from being overwritten by tags.
     */
    boolean batchMode = false;
    /**
     * Written only by the audio mode radio listener and copied into the request as audioMode.
     */
    int audioMode = 0; // 0 CBR, 1 VBR
    /**
     * Written only by the metadata radio listener and copied into the request as metadataMode.
     */
    int metadataMode = 0; // 0 keep metadata, 1 edit metadata
    boolean pictureChanged = false;
    /**
     * Request code that links clickChangeMetadataPicture to the image branch of onActivityResult.
     */
    private int pictureRequestCode = 99;

    /**
     * Indexed by codec position in CodecAdapter, so it must list one icon per entry of
     * presetStore.codecs, in the same order. There are eight entries here; a ninth codec would
     * index past the end.
     */
    int[] audioFormatIcons = new int[]{
            R.drawable.audio_format_aac,
            R.drawable.audio_format_flac,
            R.drawable.audio_format_m4a,
            R.drawable.audio_format_mp3,
            R.drawable.audio_format_mp2,
            R.drawable.audio_format_ogg,
            R.drawable.audio_format_wav,
            R.drawable.audio_format_wma,
    };
    /**
     * Matched to codecs by position, exactly like audioFormatIcons: the same order and count are
     * required.
     */
    String[] codecDescriptions = new String[]{
            "Advanced Audio Coding",
            "Free Lossless Audio Codec",
            "MPEG 4 Audio",
            "MPEG-1/2 Audio Layer III",
            "MPEG-1 Audio Layer II",
            "Open source format",
            "WAVEform audio format",
            "Windows Media Audio",
    };
    /**
     * Only element 0 is used, so every preset row gets the same icon.
     */
    int[] presetIcons = new int[]{
            R.drawable.list24,
    };

    /**
     * Draws every preset row, in both the closed spinner and the dropdown, with the same layout.
     * The label is taken from presetStore.getPresetNames() at call time rather than from the array
     * given to super, so the two must hold the same names in the same order.
     */
    public final class PresetAdapter extends ArrayAdapter<String> {
        public PresetAdapter(Context context, String[] values) {
            super(context, R.layout.row_audio_preset, values);
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getRowView(position, parent);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            return getRowView(position, parent);
        }

        /**
         * Inflates a fresh row on each call, ignoring convertView. If the name lookup throws, for
         * example because the names array is shorter than position, the exception is printed and
         * the row is returned with its layout defaults.
         */
        private View getRowView(int position, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.row_audio_preset, parent, false);
            try {
                TextView vendor = (TextView) row.findViewById(R.id.company);
                vendor.setText(presetStore.getPresetNames()[position]);
                ImageView image = (ImageView) row.findViewById(R.id.image);
                image.setImageResource(presetIcons[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }
    }

    /**
     * Draws each codec row with the name from presetStore.codecs plus the description and icon at
     * the same index. This adapter has no try block, so a codec list longer than the two arrays
     * throws while the spinner is being drawn.
     */
    public final class CodecAdapter extends ArrayAdapter<String> {
        public CodecAdapter(Context context, String[] values) {
            super(context, R.layout.row_audio_codec, values);
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getRowView(position, parent);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            return getRowView(position, parent);
        }

        /**
         * The same position indexes three separate sources: the codec list, codecDescriptions and
         * audioFormatIcons. For example, position 3 takes the fourth codec name, the "MPEG-1/2
         * Audio Layer III" text and the mp3 icon.
         */
        private View getRowView(int position, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.row_audio_codec, parent, false);
            TextView vendor = (TextView) row.findViewById(R.id.company);
            vendor.setText(presetStore.codecs.get(position));
            TextView sub = (TextView) row.findViewById(R.id.sub);
            sub.setText(codecDescriptions[position]);
            ImageView image = (ImageView) row.findViewById(R.id.image);
            image.setImageResource(audioFormatIcons[position]);
            return row;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.optionconvertmenu, menu);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stops a running converter before the activity goes away and clears the reference. Any
     * failure is printed so that super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (converter != null) {
                converter.stop();
                converter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Opens DirectoryPicker in directory mode with request code 124. onActivityResult reads its
     * "chosenDir" extra in the matching branch.
     */
    public void clickPick(View v) {
        Intent intent = new Intent(this, DirectoryPicker.class);
        Bundle b = new Bundle();
        b.putInt("pickDirectory", 1);
        intent.putExtras(b);
        startActivityForResult(intent, 124);
    }

    /**
     * The order matters here. The extras and presetStore come first, then the preset spinner and
     * its listener, then the codec and option adapters. Only after all of them does the initial
     * preset selection run. The radio, metadata, volume and genre setup follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_convert2);
        fileType = 1; // 1 = video

        try {
            presetStore = new PresetStore();
            Bundle extras = getIntent().getExtras();
            // getInt gives 0 when FileType is absent, so a missing extra ends up as non-video. The
            // earlier default of 1 survives only if getExtras itself throws.
            fileType = extras.getInt("FileType");
            inputFile = extras.getString("FileToAdd");
            if (extras.getInt("batchmode") == 1) {
                batchMode = true;
            } else {
                batchMode = false;
            }
            ((TextView) findViewById(R.id.editTextoutput)).setText(AppState.musicOutputDir);
            // An empty path skips metadata extraction and leaves coverPath at its null default.
            // The tag prefill near the end of onCreate is then skipped.
            if (inputFile.length() > 0) {
                metadataRetriever = new metaVideoRetriever();
                metadataRetriever.extractMediaInfo(inputFile);

                TextView textTitlePreset = (TextView) findViewById(R.id.textTitlePreset);
                TextView textTitleAudioDetail = (TextView) findViewById(R.id.textTitleAudioDetail);
                if (fileType == 1) {
                    RelativeLayout layoutHeader = (RelativeLayout) findViewById(R.id.layoutHeader);
                    layoutHeader.setBackgroundColor(ContextCompat.getColor(optionconvert.this, R.color.videobackground));
                }
                coverPath = "";
            }
            // Kept for onActivityResult, which writes the chosen folder under FOLDER_APP.
            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //region PRESET
        presetStore.initPresets(fileType);
        this.presetAdapter = new PresetAdapter(optionconvert.this, presetStore.getPresetNames());
        presetSpinner = (Spinner) findViewById(R.id.spinnerPreset);
        presetSpinner.setAdapter(this.presetAdapter);
        // Applies the chosen preset to all the other controls. "Audio Output" restores the store's
        // selected values. Any other name loads presetDir + name + ".xml" and applies its tags.
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String select = presetSpinner.getSelectedItem().toString();
                // This listener also uses codecAdapter and codecSpinner, which are only created
                // further down in onCreate: the initial setSelection comes after them, since a
                // Spinner may deliver the callback during setSelection.
                frequencyAdapter.notifyDataSetChanged();
                channelAdapter.notifyDataSetChanged();
                bitrateAdapter.notifyDataSetChanged();
                bitrateVbrAdapter.notifyDataSetChanged();
                presetStore.syncSelections();
                TextView textViewRemovePreset = (TextView) findViewById(R.id.textViewRemovePreset);
                // "Audio Output" cannot be deleted, so the remove link is hidden. Its volume is
                // reset to 10, which the seek bar label shows as x1.0.
                if (select.compareTo("Audio Output") == 0) {
                    if (textViewRemovePreset != null) {
                        textViewRemovePreset.setVisibility(View.GONE);
                    }
                    // The match is an exact, case-sensitive string compare with no break, so the
                    // last equal item wins. If nothing matches, the spinner keeps its current
                    // selection. The four loops below work the same way.
                    for (int i = 0; i < codecAdapter.getCount(); i++) {
                        String selectedCodec = presetStore.selectedCodec;
                        if (codecAdapter.getItem(i).compareTo(selectedCodec) == 0) {
                            codecSpinner.setSelection(i);
                        }
                    }
                    for (int i = 0; i < frequencyAdapter.getCount(); i++) {
                        String selectedFrequency = presetStore.selectedFrequency;
                        if (frequencyAdapter.getItem(i).compareTo(selectedFrequency) == 0) {
                            frequencySpinner.setSelection(i);
                        }
                    }
                    for (int i = 0; i < channelAdapter.getCount(); i++) {
                        String selectedChannel = presetStore.selectedChannel;
                        if (channelAdapter.getItem(i).compareTo(selectedChannel) == 0) {
                            channelSpinner.setSelection(i);
                        }
                    }
                    for (int i = 0; i < bitrateAdapter.getCount(); i++) {
                        String selectedBitrate = presetStore.selectedBitrate;
                        if (bitrateAdapter.getItem(i).compareTo(selectedBitrate) == 0) {
                            bitrateSpinner.setSelection(i);
                        }
                    }
                    for (int i = 0; i < bitrateVbrAdapter.getCount(); i++) {
                        String selectedVbr = presetStore.selectedVbr;
                        if (bitrateVbrAdapter.getItem(i).compareTo(selectedVbr) == 0) {
                            bitrateVbrSpinner.setSelection(i);
                        }
                    }
                    // Checking CBR lets the audio mode group listener, once it is attached, show
                    // the CBR panel and set audioMode to 0.
                    RadioButton radioButtonCBR = (RadioButton) findViewById(R.id.radioButtonCBR);
                    radioButtonCBR.setChecked(true);
                    SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarVolume);
                    seekBar.setProgress(10);
                } else {
                    try {
                        if (textViewRemovePreset != null) {
                            textViewRemovePreset.setVisibility(View.VISIBLE);
                        }
                        // The same path rule is used by save and delete. For example, a preset
                        // named "Podcast" is read from presetDir + "Podcast.xml".
                        String filename = AppState.presetDir + select + ".xml";
                        PresetXmlReader preset = new PresetXmlReader();
                        Document doc = preset.readDocument(filename);
                        // An unreadable or missing file leaves every control as it was, though the
                        // remove link is already visible.
                        if (doc == null) {
                            return;
                        }
                        // Only the first PRESET element is read; the tag names here must match
                        // those written in clickSavePreset.
                        NodeList presetModel = doc.getElementsByTagName("PRESET");
                        Element presetElement = (Element) presetModel.item(0);
                        String presetName = PresetXmlReader.getTagValue(presetElement, "preset_name");
                        String pFileName = PresetXmlReader.getTagValue(presetElement, "FileName");
                        String outputDir = PresetXmlReader.getTagValue(presetElement, "OutputDirectory");
                        String volume = PresetXmlReader.getTagValue(presetElement, "volume");
                        String bitrate = PresetXmlReader.getTagValue(presetElement, "cbr_bitrate");
                        String channel = PresetXmlReader.getTagValue(presetElement, "channel");
                        String codec = PresetXmlReader.getTagValue(presetElement, "codec");
                        String frequency = PresetXmlReader.getTagValue(presetElement, "frequency");
                        String audiomode = PresetXmlReader.getTagValue(presetElement, "audio_mode");
                        String vbr = PresetXmlReader.getTagValue(presetElement, "audio_bitrate_vbr");
                        String date = PresetXmlReader.getTagValue(presetElement, "date");
                        for (int i = 0; i < codecAdapter.getCount(); i++) {
                            if (codecAdapter.getItem(i).compareTo(codec) == 0) {
                                codecSpinner.setSelection(i);
                            }
                        }
                        for (int i = 0; i < frequencyAdapter.getCount(); i++) {
                            if (frequencyAdapter.getItem(i).compareTo(frequency) == 0) {
                                frequencySpinner.setSelection(i);
                            }
                        }
                        for (int i = 0; i < channelAdapter.getCount(); i++) {
                            if (channelAdapter.getItem(i).compareTo(channel) == 0) {
                                channelSpinner.setSelection(i);
                            }
                        }
                        for (int i = 0; i < bitrateAdapter.getCount(); i++) {
                            if (bitrateAdapter.getItem(i).compareTo(bitrate) == 0) {
                                bitrateSpinner.setSelection(i);
                            }
                        }
                        // The VBR value is stored as a spinner position, not a label, because the
                        // save code writes getSelectedItemPosition. A non-numeric value throws
                        // here, and the catch then skips the mode, volume and folder steps below.
                        bitrateVbrSpinner.setSelection(Integer.valueOf(vbr));

                        // audio_mode 0 checks CBR; any other number checks VBR. Both buttons are
                        // set explicitly, so the group reports the new one and its listener
                        // updates audioMode and the panels.
                        if (Integer.valueOf(audiomode) == 0) {
                            RadioButton radioButtonCBR = (RadioButton) findViewById(R.id.radioButtonCBR);
                            radioButtonCBR.setChecked(true);
                            RadioButton radioButtonVBR = (RadioButton) findViewById(R.id.radioButtonVBR);
                            radioButtonVBR.setChecked(false);
                        } else {
                            RadioButton radioButtonCBR = (RadioButton) findViewById(R.id.radioButtonCBR);
                            radioButtonCBR.setChecked(false);
                            RadioButton radioButtonVBR = (RadioButton) findViewById(R.id.radioButtonVBR);
                            radioButtonVBR.setChecked(true);
                        }
                        // Volume is the raw seek bar progress. For example, a stored "15" shows as
                        // x1.5.
                        int progress = Integer.valueOf(volume);
                        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarVolume);
                        seekBar.setProgress(progress);
                        // The saved folder is applied, to both the field and
                        // AppState.musicOutputDir, only if it still exists as a directory.
                        // Otherwise a warning shows the path and the current folder is kept.
                        File folderPath = new File(outputDir);
                        if (folderPath.exists() && folderPath.isDirectory()) {
                            ((TextView) findViewById(R.id.editTextoutput)).setText(outputDir);
                            AppState.musicOutputDir = outputDir;
                        } else {
                            new SweetAlertDialog(optionconvert.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText("Check your output path. This one d'ont exists.\n" + outputDir)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        codecSpinner = (Spinner) findViewById(R.id.spinnerAudioCodec);
        String[] array = new String[presetStore.codecs.size()];
        String[] codecs = presetStore.codecs.toArray(array);
        this.codecAdapter = new CodecAdapter(optionconvert.this, codecs);
        codecSpinner.setAdapter(this.codecAdapter);
        // Compares the codec name ignoring case. FLAC and WAV hide the bitrate section, and only
        // MP3 shows the cover picture section, so those controls appear just for codecs that use
        // them.
        codecSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String select = codecSpinner.getSelectedItem().toString();
                if (select.compareToIgnoreCase("FLAC") == 0 || select.compareToIgnoreCase("WAV") == 0) {
                    LinearLayout audioBitratePartVisible = (LinearLayout) findViewById(R.id.audioBitratePartVisible);
                    audioBitratePartVisible.setVisibility(View.GONE);
                } else {
                    LinearLayout audioBitratePartVisible = (LinearLayout) findViewById(R.id.audioBitratePartVisible);
                    audioBitratePartVisible.setVisibility(View.VISIBLE);
                }
                if (select.compareToIgnoreCase("MP3") == 0) {
                    LinearLayout editMetadataPicture = (LinearLayout) findViewById(R.id.editMetadataPicture);
                    editMetadataPicture.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout editMetadataPicture = (LinearLayout) findViewById(R.id.editMetadataPicture);
                    editMetadataPicture.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // These adapters are built from presetStore's lists, and the preset listener calls
        // notifyDataSetChanged on them so they redraw after the store changes.
        frequencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, presetStore.frequencies);
        frequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequencySpinner = (Spinner) findViewById(R.id.spinnerAudioFrequency);
        frequencySpinner.setAdapter(frequencyAdapter);
        channelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, presetStore.channels);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner = (Spinner) findViewById(R.id.spinnerAudioChannel);
        channelSpinner.setAdapter(channelAdapter);
        bitrateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, presetStore.bitrates);
        bitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bitrateSpinner = (Spinner) findViewById(R.id.spinnerAudioBitrate);
        bitrateSpinner.setAdapter(bitrateAdapter);
        bitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String select = bitrateSpinner.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        bitrateVbrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, presetStore.vbrBitrates);
        bitrateVbrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bitrateVbrSpinner = (Spinner) findViewById(R.id.spinnerAudioBitrateVBR);
        bitrateVbrSpinner.setAdapter(bitrateVbrAdapter);
        bitrateVbrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String select = bitrateVbrSpinner.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after every adapter exists. selectedPreset is a position in getPresetNames(), and
        // selecting it fires the preset listener, which applies that preset.
        presetStore.syncSelections();
        presetSpinner.setSelection(presetStore.selectedPreset);
        //endregion
        SegmentedGroup segmentedGroupAudio = (SegmentedGroup) findViewById(R.id.radioGroupAudioMode);
        segmentedGroupAudio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(i);
                 if (checkedRadioButton != null && i>=0) {
                    if (checkedRadioButton.getText().toString().compareTo("CBR") == 0) {
                        LinearLayout bitratePart = (LinearLayout) findViewById(R.id.audioBitratePartVBR);
                        bitratePart.setVisibility(View.GONE);
                        bitratePart = (LinearLayout) findViewById(R.id.audioBitratePartCBR);
                        bitratePart.setVisibility(View.VISIBLE);
                        audioMode = 0;
                    } else {
                        LinearLayout bitratePart = (LinearLayout) findViewById(R.id.audioBitratePartVBR);
                        bitratePart.setVisibility(View.VISIBLE);
                        bitratePart = (LinearLayout) findViewById(R.id.audioBitratePartCBR);
                        bitratePart.setVisibility(View.GONE);
                        audioMode = 1;
                    }
                }
            }
        });
        // Set after the listener is attached, so a state change here goes through it and keeps
        // audioMode and the panels consistent.
        RadioButton radioButtonCBR = (RadioButton) findViewById(R.id.radioButtonCBR);
        radioButtonCBR.setChecked(true);
        //region METADATA
        RadioGroup segmentedGroupMetadata = (RadioGroup) findViewById(R.id.radioGroupMetadataMode);
        segmentedGroupMetadata.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(i);
                if (checkedRadioButton != null && i >= 0) {
                    if (checkedRadioButton.getText().toString().compareTo(getString(R.string.KeepMetadata)) == 0) {
                        LinearLayout editMetadataPart = (LinearLayout) findViewById(R.id.editMetadataPart);
                        editMetadataPart.setVisibility(View.GONE);
                        metadataMode = 0;
                    } else {
                        LinearLayout editMetadataPart = (LinearLayout) findViewById(R.id.editMetadataPart);
                        editMetadataPart.setVisibility(View.VISIBLE);
                        metadataMode = 1;
                    }
                }
            }
        });
        // Keep is the default, so the edit panel starts hidden and metadataMode starts at 0.
        RadioButton radioButtonMetadataKeep = (RadioButton) findViewById(R.id.radioButtonMetadataKeep);
        radioButtonMetadataKeep.setChecked(true);

        // In batch mode the title field holds fixed placeholder text and cannot be edited.
        // goConvert still copies that text into the request's title.
        if (batchMode) {
            LinearLayout editMetadataPart4 = (LinearLayout) findViewById(R.id.editMetadataPart4);
            editMetadataPart4.setVisibility(View.GONE);
            EditText editTextMetdataTitle = (EditText) findViewById(R.id.editTextMetdataTitle);
            editTextMetdataTitle.setText("Using file's name");
            editTextMetdataTitle.setFocusable(false);
            editTextMetdataTitle.setEnabled(false);
            editTextMetdataTitle.setCursorVisible(false);
            editTextMetdataTitle.setKeyListener(null);
            editTextMetdataTitle.setBackgroundColor(Color.TRANSPARENT);
        }
        try {
            SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarVolume);
            // The label shows progress divided by 10 with one decimal. For example, progress 25
            // becomes "x2.5" and 10 becomes "x1.0".
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ((TextView) findViewById(R.id.textDetailVolumeMultiplier)).setText("x" + String.valueOf(progress / 10.0));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The genre list is static on PresetStore and must be initialised before the adapter wraps
        // it.
        PresetStore.initGenres();
        this.genreAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PresetStore.genres);
        genreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genreSpinner = (Spinner) findViewById(R.id.spinnerMetadataGenre);
        genreSpinner.setAdapter(genreAdapter);

        // Prefills the edit fields from the input file's tags. In batch mode the title is not
        // overwritten, so the placeholder text stays.
        if (metadataRetriever != null && metadataRetriever.hasTags) {
            EditText editTextMetdataTitle = (EditText) findViewById(R.id.editTextMetdataTitle);
            if (!batchMode) editTextMetdataTitle.setText(metadataRetriever.trackName);
            EditText editTextMetdataAlbum = (EditText) findViewById(R.id.editTextMetdataAlbum);
            editTextMetdataAlbum.setText(metadataRetriever.album);
            EditText editTextMetdataArtist = (EditText) findViewById(R.id.editTextMetdataArtist);
            editTextMetdataArtist.setText(metadataRetriever.performer);
            EditText editTextMetdataTrack = (EditText) findViewById(R.id.editTextMetdataTrack);
            editTextMetdataTrack.setText(metadataRetriever.trackNumber);
            EditText editTextMetdataYear = (EditText) findViewById(R.id.editTextMetdataYear);
            editTextMetdataYear.setText(metadataRetriever.recordedDate);
            // An empty genre leaves the spinner at its first item. Otherwise the first exact match
            // is selected and the loop stops there.
            if (metadataRetriever.genre.length() > 0) {
                boolean found = false;
                for (int i = 0; i < genreAdapter.getCount(); i++) {
                    if (genreAdapter.getItem(i).compareTo(metadataRetriever.genre) == 0) {
                        genreSpinner.setSelection(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    PresetStore.addGenre(metadataRetriever.genre);
                    // select the genre just appended
                    genreSpinner.setSelection(genreAdapter.getCount() - 1);
                }
            }
        }
    }

    /**
     * Resets the preview to the no-cover image and clears coverPath, so goConvert sends an empty
     * cover path.
     */
    public void clickClearMetadataPicture(View v) {
        try {
            coverPath = "";
            ((ImageView) findViewById(R.id.metadataPicture)).setBackground(ContextCompat.getDrawable(optionconvert.this, R.drawable.nocover));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * coverPath is cleared before the chooser opens and set again only when a picked image is
     * decoded and written. Backing out of the chooser therefore leaves no cover path.
     */
    public void clickChangeMetadataPicture(View v) {
        try {
            coverPath = "";
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), pictureRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three kinds of result. Request code 10001 is forwarded to the converter. Code 124 is
     * the directory picker, and pictureRequestCode is the image chooser. Other codes, and picker
     * results that are not RESULT_OK, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            converter.handleResult(requestCode, resultCode, data);
        } else if (requestCode == 124 && resultCode == RESULT_OK) {
            try {
                String chosenDir = (String) data.getExtras().get("chosenDir");

                // Ensures a trailing slash so that later file names can be appended directly. For
                // example, "/sdcard/Music" becomes "/sdcard/Music/". An empty string makes
                // substring throw, and the catch returns without changes.
                int len = chosenDir.length();
                String cutlast = chosenDir.substring(len - 1, len);
                if (cutlast.compareTo("/") != 0) {
                    chosenDir = chosenDir + "/";
                }
                TextView myEdit = (TextView) findViewById(R.id.editTextoutput);
                File folderPath = new File(chosenDir);
                // A path that is not a directory returns early. Neither the field,
                // AppState.musicOutputDir nor the stored preference is touched.
                if (folderPath.isDirectory()) {
                    len = chosenDir.length();
                    cutlast = chosenDir.substring(len - 1, len);
                    if (cutlast.compareTo("/") != 0) {
                        chosenDir = chosenDir + "/";
                    }
                    myEdit.setText(chosenDir);
                    AppState.musicOutputDir = chosenDir;
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                // Saves the new folder under FOLDER_APP. A failure here is swallowed, so the
                // folder still applies for this session.
                SharedPreferences.Editor editPref = preferences.edit();
                editPref.putString("FOLDER_APP", AppState.musicOutputDir);
                editPref.commit();
            } catch (Exception e) {
            }


        } else if (requestCode == pictureRequestCode && resultCode == RESULT_OK && null != data) {
            // Decodes the picked image and shows it. It then writes it as a JPEG at quality 100 to
            // tempDir + "cover.jpg", so each pick replaces the same file. coverPath is set only
            // after the stream closes without error.
            Bitmap bitmap = null;
            try {
                InputStream image_stream = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                ((ImageView) findViewById(R.id.metadataPicture)).setBackground(bitmapDrawable);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(AppState.tempDir + "cover.jpg");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    coverPath = AppState.tempDir + "cover.jpg";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Ends the screen without calling setResult.
     */
    public void clickCancel(View v) {
        finish();
    }
    /**
     * Asks for confirmation before deleting. On confirm it removes the selected preset's XML file
     * and its presetList entry, rebuilds the preset adapter from reloadPresets, and turns the same
     * dialog into a success message.
     */
    public void clickRemovePreset(View v) {
        new SweetAlertDialog(optionconvert.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.areyousure))
                .setContentText(getString(R.string.noablerecoverPreset))
                .setConfirmText(getString(R.string.yesdelete))
                .setCancelText(getString(R.string.cancel))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The name is read when the user confirms, so it is the preset selected at
                        // that moment. It maps to the same presetDir + name + ".xml" path used
                        // when loading.
                        String select = presetSpinner.getSelectedItem().toString();
                        File file = new File(AppState.presetDir + select+".xml");
                        if (file.exists()) {
                            file.delete();
                        }
                        presetStore.presetList.remove(select);
                        // The selection is moved to selectedPreset before the reload. The new
                        // adapter set just below then replaces the spinner's contents.
                        presetSpinner.setSelection(presetStore.selectedPreset);
                        presetStore.reloadPresets();
                        presetAdapter = new PresetAdapter(optionconvert.this, presetStore.getPresetNames());
                        presetSpinner = (Spinner) findViewById(R.id.spinnerPreset);
                        presetSpinner.setAdapter(presetAdapter);
                        sDialog.setTitleText(getString(R.string.deleted))
                                .setContentText(getString(R.string.deletedpresetconfirmation))
                                .setConfirmText(getString(R.string.ok))
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                })
                .show();
    }
    /**
     * Asks for a name and writes the current settings as an XML preset. The built-in "Audio
     * Output" name is offered as an empty field, so the user must type a new one.
     */
    public void clickSavePreset(View v) {
        String select = presetSpinner.getSelectedItem().toString();
        if (select.compareTo("Audio Output") == 0) {
            select = "";
        }
        LovelyTextInputDialog textInputDialog = new LovelyTextInputDialog(optionconvert.this, R.style.EditTextTintTheme)
                .setTopColorRes(R.color.greenDark)
                .setTitle(getString(R.string.savepreset))
                .setMessage(getString(R.string.namepreset))
                .setIcon(R.drawable.rename)
                .setInitialInput(select)
                .setInputFilter(getString(R.string.renamefileerror), new LovelyTextInputDialog.TextFilter() {


                    // Accepts letters, digits, spaces, the listed accented letters, underscore and
                    // parentheses. Separators such as '/' or '.' are refused, so the name stays a
                    // single file name. An empty string passes the filter but is ignored on
                    // confirm.
                    public boolean check(String text) {
                        return text.matches("[a-zA-Z0-9 àèìòùÀÈÌÒÙáéíóúýÁÉÍÓÚÝâêîôûÂÊÎÔÛãñõÃÑÕäëïöüÿÄËÏÖÜŸçÇßØøÅåÆæœ_()]*");
                    }
                })
                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    public void onTextInputConfirmed(String text) {
                        if (text.length() > 0) {

                            try {
                                // A request object is used here only to collect the control values
                                // that are then written to the file.
                                ConversionRequest cr = new ConversionRequest();
                                cr.presetName = presetSpinner.getSelectedItem().toString();
                                cr.outputDir = AppState.musicOutputDir;
                                cr.inputFile = inputFile;
                                cr.customSettings = true;
                                if (cr.customSettings) {
                                    cr.codec = codecSpinner.getSelectedItem().toString();
                                    cr.frequency = frequencySpinner.getSelectedItem().toString();
                                    cr.channel = channelSpinner.getSelectedItem().toString();
                                    cr.bitrate = bitrateSpinner.getSelectedItem().toString();
                                    cr.audioMode = audioMode;
                                    cr.vbrIndex = bitrateVbrSpinner.getSelectedItemPosition();
                                    SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarVolume);
                                    cr.volume = seekBar.getProgress();
                                }
                                // The path follows the load rule, so saving under an existing name
                                // replaces that preset. The old file is deleted first.
                                String filename = AppState.presetDir + text + ".xml";

                                FileOutputStream fileOutputStream = null;
                                try {
                                    File f = new File(filename);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    File xml = new File(filename);
                                    xml.createNewFile();
                                    fileOutputStream = new FileOutputStream(xml);
                                    // Writes one PRESET element whose child tag names match those
                                    // the preset listener reads. volume is the seek bar progress,
                                    // audio_mode is 0 or 1, and audio_bitrate_vbr is the VBR
                                    // spinner position.
                                    XmlSerializer xmlSerializer = Xml.newSerializer();
                                    xmlSerializer.setOutput(fileOutputStream, "UTF-8");
                                    xmlSerializer.startDocument("UTF-8", true);
                                    xmlSerializer.startTag(null, "PRESET");
                                    {
                                        xmlSerializer.startTag(null, "preset_name");
                                        xmlSerializer.text(text);
                                        xmlSerializer.endTag(null, "preset_name");
                                        xmlSerializer.startTag(null, "FileName");
                                        xmlSerializer.text(filename);
                                        xmlSerializer.endTag(null, "FileName");
                                        xmlSerializer.startTag(null, "OutputDirectory");
                                        xmlSerializer.text(cr.outputDir);
                                        xmlSerializer.endTag(null, "OutputDirectory");
                                        xmlSerializer.startTag(null, "volume");
                                        xmlSerializer.text(String.valueOf(cr.volume));
                                        xmlSerializer.endTag(null, "volume");
                                        xmlSerializer.startTag(null, "cbr_bitrate");
                                        xmlSerializer.text(cr.bitrate);
                                        xmlSerializer.endTag(null, "cbr_bitrate");
                                        xmlSerializer.startTag(null, "channel");
                                        xmlSerializer.text(cr.channel);
                                        xmlSerializer.endTag(null, "channel");
                                        xmlSerializer.startTag(null, "codec");
                                        xmlSerializer.text(cr.codec);
                                        xmlSerializer.endTag(null, "codec");
                                        xmlSerializer.startTag(null, "frequency");
                                        xmlSerializer.text(cr.frequency);
                                        xmlSerializer.endTag(null, "frequency");
                                        xmlSerializer.startTag(null, "audio_mode");
                                        xmlSerializer.text(String.valueOf(cr.audioMode));
                                        xmlSerializer.endTag(null, "audio_mode");
                                        xmlSerializer.startTag(null, "audio_bitrate_vbr");
                                        xmlSerializer.text(String.valueOf(cr.vbrIndex));
                                        xmlSerializer.endTag(null, "audio_bitrate_vbr");
                                        xmlSerializer.startTag(null, "date");
                                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                        xmlSerializer.text(sdf.format(Calendar.getInstance().getTime()));
                                        xmlSerializer.endTag(null, "date");
                                    }
                                    xmlSerializer.endTag(null, "PRESET");
                                    xmlSerializer.endDocument();
                                    xmlSerializer.flush();
                                    fileOutputStream.close();
                                } catch (Exception e) {
                                    // On failure the stream is closed and an error dialog shown,
                                    // and the exception is rethrown. The outer catch then prints
                                    // it, so the success dialog below is skipped.
                                    if (fileOutputStream != null) fileOutputStream.close();
                                    MediaUtils.showErrorDialog(optionconvert.this, getString(R.string.erroroccured));
                                    throw e;
                                }
                                // The success dialog is shown only when the file was written; a
                                // failure shows the error and goes on to the outer catch.
                                new SweetAlertDialog(optionconvert.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(getString(R.string.savepreset))
                                        .setContentText(getString(R.string.presetsaved))
                                        .setConfirmText(getString(R.string.ok))
                                        .showCancelButton(false)
                                        .setConfirmClickListener(null)
                                        .show();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs whether or not the write succeeded. A new adapter replaces the
                            // old one, so the spinner selection goes back to the adapter's default
                            // position.
                            presetStore.reloadPresets();
                            presetAdapter = new PresetAdapter(optionconvert.this, presetStore.getPresetNames());
                            presetSpinner = (Spinner) findViewById(R.id.spinnerPreset);
                            presetSpinner.setAdapter(presetAdapter);

                        }
                    }
                });
        textInputDialog.show();
    }

    /**
     * Vibrates for 40 ms, fills a ConversionRequest from every control, returns it as
     * "conversionEntryFormat" with RESULT_OK, and closes. putExtra with this object compiles only
     * because ConversionRequest is Serializable or Parcelable.
     */
    public void goConvert(View v) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(40);
        ConversionRequest cr = new ConversionRequest();
        // Preset to empty so the request carries "" if the metadata block below throws before it
        // copies coverPath.
        cr.coverPath = "";
        cr.presetName = presetSpinner.getSelectedItem().toString();
        cr.fileType = fileType;
        cr.outputDir = AppState.musicOutputDir;
        cr.inputFile = inputFile;
        cr.customSettings = true;
        if (cr.customSettings) {
            cr.codec = codecSpinner.getSelectedItem().toString();
            cr.frequency = frequencySpinner.getSelectedItem().toString();
            cr.channel = channelSpinner.getSelectedItem().toString();
            cr.bitrate = bitrateSpinner.getSelectedItem().toString();
            cr.audioMode = audioMode;
            cr.vbrIndex = bitrateVbrSpinner.getSelectedItemPosition();
            SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarVolume);
            cr.volume = seekBar.getProgress();
            // Any exception here is dropped. Fields already copied stay set, and the ones after
            // the failing line keep their defaults.
            try {
                cr.metadataMode = metadataMode;
                EditText editTextMetdataTitle = (EditText) findViewById(R.id.editTextMetdataTitle);
                cr.title = editTextMetdataTitle.getText().toString();
                cr.genre = genreSpinner.getSelectedItem().toString();
                EditText editTextMetdataAlbum = (EditText) findViewById(R.id.editTextMetdataAlbum);
                cr.album = editTextMetdataAlbum.getText().toString();
                EditText editTextMetdataTrack = (EditText) findViewById(R.id.editTextMetdataTrack);
                cr.track = editTextMetdataTrack.getText().toString();
                cr.coverPath = coverPath;
                EditText editTextMetdataArtist = (EditText) findViewById(R.id.editTextMetdataArtist);
                cr.artist = editTextMetdataArtist.getText().toString();
                EditText editTextMetdataYear = (EditText) findViewById(R.id.editTextMetdataYear);
                cr.year = editTextMetdataYear.getText().toString();
            } catch (Exception e) {
            }
        }
        Intent intent = new Intent();
        intent.putExtra("conversionEntryFormat", cr);
        setResult(RESULT_OK, intent);
        finish();
    }
}
