/*
 * Lets the user browse folders and their audio files. The list shows subfolders first and audio
 * files after them, each group sorted with folders before files and by lowercase name. Tapping a
 * folder opens another instance of this activity for it with request code 124. A RESULT_OK from a
 * child is passed straight back up, so a pick made at any depth closes every level. Pick returns
 * the current folder path. A selection mode reuses the per-row ConversionOptions flags:
 * removeVideo shows the checkbox, and keepBitrate holds whether it is checked. Checked entries can
 * then be deleted after a confirmation dialog.
 */
package com.dralatro.videotomp3.directorypicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dralatro.videotomp3.R;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.ConversionOptions;
import unnamed.ExtensionFilter;
import unnamed.MediaUtils;

public class DirectoryPicker extends AppCompatActivity implements AbsListView.OnScrollListener {

	/**
	 * Used with listFiles. Files whose names match these extensions are appended after the
	 * folders.
	 */
	private static final ExtensionFilter AUDIO_EXTENSIONS = new ExtensionFilter(new String[]{".mp3", ".aac", ".m4a", ".flac", ".wav", ".ogg", ".vorbis", ".mpc", ".mp2", ".aiff", ".wma", ".ape"});
	/**
	 * files and entries are parallel lists rebuilt together by refreshList, so index i in one
	 * refers to the same row in the other.
	 */
	ArrayList<File> files;
	ArrayList<ConversionOptions> entries;
	private File currentDir;
	private FileListAdapter adapter;
	private ListView listView;
	// flag for displaying hidden files
	private boolean showHidden = false;
	// flag for filtering directories
	private boolean foldersOnly = true;
	/**
	 * Read from the "pickDirectory" extra and forwarded to every child instance. A value of 1
	 * switches the header texts to the pick-directory wording.
	 */
	int pickMode = 0;

	/**
	 * Finishes without calling setResult, so the parent receives a cancel and stays open on its
	 * own folder.
	 */
	public void clickCancel(View view) {
		MediaUtils.shouldShowInterstitial();
		finish();
	}

	public void clickPick(View view) {
		MediaUtils.shouldShowInterstitial();
		returnChosenDir(currentDir.getAbsolutePath());
	}

	/**
	 * Unchecks every row. The loop is bounded by files.size(), which equals entries.size() after
	 * refreshList.
	 */
	public void clickUnSelectAll(View view) {
		MediaUtils.shouldShowInterstitial();

		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(10L);

		for (int j = 0; j < files.size(); j++) {
			entries.get(j).keepBitrate = false;
		}
		adapter.notifyDataSetChanged();
		listView.invalidateViews();
	}

	/**
	 * Deletes children before the folder itself, because File.delete fails on a folder that is not
	 * empty. If listFiles returns null, the loop throws; the confirm handler catches this and its
	 * exists() check marks the entry as failed.
	 */
	final void deleteRecursively(File path) {
		if (path.isDirectory()) {
			File[] children = path.listFiles();
			for (File entry : children) { deleteRecursively(entry);  }
		}
		path.delete();
		MediaUtils.scanMediaFile(this, path);
	}

	/**
	 * Opens the confirmation dialog only when at least one row is checked; otherwise it shows the
	 * nothing-selected error.
	 */
	public void clickDeletedSelected(View view) {
		MediaUtils.shouldShowInterstitial();

		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(10L);

		try {
			boolean found = false;
			for (int p = 0; p < entries.size(); p++) {
				if (entries.get(p).keepBitrate) {
					found = true;
					break;
				}
			}

			if (found) {
				new SweetAlertDialog(com.dralatro.videotomp3.directorypicker.DirectoryPicker.this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.areyousure))
						.setContentText(getString(R.string.areyousurewarning))
						.setConfirmText(getString(R.string.yesdeleteselected))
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
							public void onClick(final SweetAlertDialog sDialog) {

								boolean failed = false;
								for (int i = 0; i < entries.size(); i++) {
									if (entries.get(i).keepBitrate) {
										try {
											if (files.get(i).isDirectory()) {
												deleteRecursively(files.get(i));
											}
											else {
												files.get(i).delete();
												MediaUtils.scanMediaFile(DirectoryPicker.this, files.get(i));
											}
										}
										catch (Exception e) { e.printStackTrace(); }
										// Checking exists() after the attempt covers both a delete
										// that returned false and one that threw. Any surviving
										// entry makes the whole operation report an error.
										failed |= files.get(i).exists();
									}
								}

								final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutMenuBar);
								layout.setVisibility(View.GONE);
								// refreshList rebuilds entries with every flag false. Together
								// with hiding the menu bar, this ends selection mode whether or
								// not the deletion succeeded.
								refreshList();
								if (failed) {
									sDialog.dismiss();
									MediaUtils.showErrorDialog(DirectoryPicker.this, getString(R.string.erroroccured));
									return;
								}
								// On success the same dialog is switched to a success message with
								// only an OK button.
								sDialog.setTitleText(getString(R.string.deleted))
										.setContentText(getString(R.string.deletedconfirmation))
										.setConfirmText(getString(R.string.ok))
										.showCancelButton(false)
										.setConfirmClickListener(null)
										.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
							}
						})
						.show();
			}
			else {
				MediaUtils.showErrorDialog(DirectoryPicker.this, getString(R.string.nothingselected));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles selection mode. Entering shows the checkboxes unchecked; leaving hides them. Both
	 * directions clear every check.
	 */
	public void clickSelect(View view) {
		MediaUtils.shouldShowInterstitial();

		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(10L);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutMenuBar);
		if (layout.getVisibility() == View.GONE) {
			layout.setVisibility(View.VISIBLE);

			for (int j = 0; j < files.size(); j++) {
				entries.get(j).removeVideo = true;
				entries.get(j).keepBitrate = false;
			}

		}
		else {
			layout.setVisibility(View.GONE);

			for (int j = 0; j < files.size(); j++) {
				entries.get(j).removeVideo = false;
				entries.get(j).keepBitrate = false;
			}

		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		try {
			MediaUtils.shouldShowInterstitial();
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutMenuBar);
			if (layout.getVisibility() == View.VISIBLE) {
				layout.setVisibility(View.GONE);

				for (int j = 0; j < entries.size(); j++) {
					entries.get(j).removeVideo = false;
					entries.get(j).keepBitrate = false;
				}
				adapter.notifyDataSetChanged();

			}
			else {
				super.onBackPressed();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks every row; the row views are then redrawn so the checkboxes show the new state.
	 */
	public void clickSelectAll(View view) {
		MediaUtils.shouldShowInterstitial();

		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(10L);

		for (int j = 0; j < files.size(); j++) {
			entries.get(j).keepBitrate = true;
		}
		adapter.notifyDataSetChanged();
		listView.invalidateViews();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			this.pickMode = extras.getInt("pickDirectory");
		}

		// set current directory to sdcard
		this.currentDir = Environment.getExternalStorageDirectory();

		// get various extras from intent
		if (extras != null) {
			final String preferredStartDir = extras.getString("startDir");
			if (preferredStartDir != null) {
				final File startDir = new File(preferredStartDir);
				if (startDir.isDirectory()) {
					DirectoryPicker.this.currentDir = startDir;
				}
			}
		}

		setContentView(R.layout.directorypicker_list);

		this.listView = (ListView) findViewById(R.id.listpicker);
		this.listView.setTextFilterEnabled(true);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		try {
			setSupportActionBar(toolbar);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		final CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		mCollapsingToolbarLayout.setTitle(" ");
		final AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
		mParams.setScrollFlags(0);

		((TextView) findViewById(R.id.headerSubPath)).setText(DirectoryPicker.this.currentDir.getAbsolutePath());

		setTitle(" ");

		// An empty name together with no read access shows the toast and skips the list and button
		// setup. Any other folder is listed.
		if (DirectoryPicker.this.currentDir.getName().length() == 0 && (!DirectoryPicker.this.currentDir.canRead())) {
			Toast.makeText(getApplicationContext(), "Could not read folder contents.", Toast.LENGTH_LONG).show();
		}
		else {
			refreshList();

			if (pickMode == 1) {
				((TextView) findViewById(R.id.headerText)).setText(getString(R.string.pick_directory_title));
				((TextView) findViewById(R.id.headerSubText)).setText(getString(R.string.pick_directory_subtitle));
				((TextView) findViewById(R.id.headerSubText2)).setText("");
			}

			((TextView) findViewById(R.id.textViewMyLibrary)).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					try {
						MediaUtils.shouldShowInterstitial();
						// Opens the parent folder as a new instance stacked on this one. At the
						// filesystem root getParent() is null, so the child gets no start folder
						// and falls back to external storage.
						final String path = DirectoryPicker.this.currentDir.getParent();
						final Intent intent = new Intent(DirectoryPicker.this, DirectoryPicker.class);
						intent.putExtra("startDir", path);
						intent.putExtra("pickDirectory", DirectoryPicker.this.pickMode);
						DirectoryPicker.this.startActivityForResult(intent, 124);
					}
					catch (Exception e) {
					}
				}
			});

			((TextView) findViewById(R.id.textViewCreateDirectory)).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					try {
						MediaUtils.shouldShowInterstitial();
						new LovelyTextInputDialog(com.dralatro.videotomp3.directorypicker.DirectoryPicker.this, R.style.EditTextTintTheme)
								.setTopColorRes(R.color.greenDark)
								.setTitle(getString(R.string.create_directory))
								.setMessage(getString(R.string.create_directory))
								.setIcon(R.drawable.dir_create)
								.setInputFilter(getString(R.string.renamefileerror),
										new LovelyTextInputDialog.TextFilter() {
											@Override
											public boolean check(String text) {
												// Allows ASCII letters, digits, space, hyphen,
												// underscore, parentheses and the listed accented
												// letters. Because of the star, an empty string also
												// passes. The path then becomes the current folder
												// plus a separator, which already exists, so the
												// user sees the "directory exists" error.
												return text.matches("[a-zA-Z0-9 \\-_()àèìòùÀÈÌÒÙáéíóúýÁÉÍÓÚÝâêîôûÂÊÎÔÛãñõÃÑÕäëïöüÿÄËÏÖÜŸçÇßØøÅåÆæœ]*");
											}
										})
								.setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
									@Override public void onTextInputConfirmed(String text) {
										final String path = DirectoryPicker.this.currentDir.getPath();
										File directory = new File(path + File.separator + text);
										// A name that already exists shows an error instead of
										// creating anything.
										if (!directory.exists()) {
											directory.mkdirs();
											refreshList();
										}
										else {
											MediaUtils.showErrorDialog(com.dralatro.videotomp3.directorypicker.DirectoryPicker.this, getString(R.string.create_directory_errror));
										}
									}
								})
								.show();
					}
					catch (Exception e) {
						MediaUtils.showErrorDialog(com.dralatro.videotomp3.directorypicker.DirectoryPicker.this, getString(R.string.erroroccured));
					}
				}
			});
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a child's chosen folder straight up, finishing this level as well.
		if (requestCode == 124 && resultCode == RESULT_OK) {
			this.returnChosenDir((String) data.getExtras().get("chosenDir"));
		}
	}

	/**
	 * Builds folders first (foldersOnly is true), then audio files, sorts each group, and creates
	 * a fresh unselected ConversionOptions for every row.
	 */
	private void refreshList() {
		this.files = filterFiles(this.currentDir.listFiles(), this.foldersOnly, this.showHidden);
		// filterFiles always returns a list, even for an unreadable folder where listFiles gives
		// null, so files is never null here.
		if (this.files != null) {
			Collections.sort(this.files, this.fileComparator);
		}

		final ArrayList<File> files2 = filterFiles(this.currentDir.listFiles(AUDIO_EXTENSIONS), false, this.showHidden);
		Collections.sort(files2, this.fileComparator);

		for (int i = 0; i < files2.size(); i++) {
			this.files.add(files2.get(i));
		}

		this.entries = null;
		this.entries = new ArrayList<ConversionOptions>();
		for (int j = 0; j < this.files.size(); j++) {
			final ConversionOptions entry = new ConversionOptions();
			entry.keepBitrate = false;
			entry.removeVideo = false;
			entry.normalizeVolume = false;

			// Each entry starts with all flags false and records the row's path.
			entry.outputName = this.files.get(j).getPath();
			this.entries.add(entry);
		}

		if (this.files != null) {
			this.adapter = new FileListAdapter(this, this.files);
			this.listView.setAdapter(this.adapter);
		}
		// Tapping a file does nothing. Tapping a folder opens a child picker for it under request
		// code 124.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view, final int which, final long id) {
				if (!DirectoryPicker.this.files.get(which).isDirectory()) {
					// do nothing - its a file
				}
				else {
					final String path = DirectoryPicker.this.files.get(which).getAbsolutePath();
					final Intent intent = new Intent(DirectoryPicker.this, DirectoryPicker.class);
					intent.putExtra("startDir", path);
					intent.putExtra("pickDirectory", DirectoryPicker.this.pickMode);
					DirectoryPicker.this.startActivityForResult(intent, 124);
				}
			}
		});
	}

	/**
	 * Returns the path under "chosenDir" with RESULT_OK. A parent picker's onActivityResult reads
	 * exactly that key.
	 */
	private void returnChosenDir(final String chosenDir) {
		Intent intent = new Intent();
		intent.putExtra("chosenDir", chosenDir);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Keeps only directories when dirOnly is set, and drops hidden entries unless showHidden is
	 * set. A null array throws in the loop and is caught, so the result is an empty list.
	 */
	private static ArrayList<File> filterFiles(final File[] allFiles, final boolean dirOnly, final boolean showHidden) {
		final ArrayList<File> fileList = new ArrayList<File>();
		try {
			for (File currentFile : allFiles) {
				if ((!dirOnly || currentFile.isDirectory()) && (showHidden || !currentFile.isHidden())) {
					fileList.add(currentFile);
				}
			}
			// Natural File order is by path. Callers re-sort the result with fileComparator.
			Collections.sort(fileList);
		}
		catch (Exception e) {
		}
		return fileList;
	}

	/**
	 * Puts directories before files and then compares lowercased names. For example, folder "b"
	 * comes before file "A.mp3", and "Alpha.mp3" comes before "beta.mp3".
	 */
	Comparator<? super File> fileComparator = new Comparator<File>() {
		public int compare(File f1, File f2) {
			// sort directories before files
			if (f1.isDirectory()) {
				if (!f2.isDirectory()) return -1;
			}
			else if (f2.isDirectory()) return 1;
			return String.valueOf(f1.getName().toLowerCase()).compareTo(f2.getName().toLowerCase());
		}
	};

	final class FileListAdapter extends ArrayAdapter<File> {

		/**
		 * The row at this index is highlighted; every other row gets a transparent background.
		 */
		private int selectedPosition = -1;
		private ArrayList<File> files;

		public FileListAdapter(final Context context, final ArrayList<File> files) {
			super(context, R.layout.directorypicker_list_item, files);
			try {
				this.files = files;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public final View getView(final int position, View convertView, final ViewGroup parent) {
			try {
				if (convertView == null) {
					final LayoutInflater vi = (LayoutInflater) DirectoryPicker.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.directorypicker_list_item, null);
				}
				final LinearLayout layoutGradient = ((LinearLayout) convertView.findViewById(R.id.LLRow));
				if (this.selectedPosition == position) {
					layoutGradient.setBackgroundColor(0xA0BDD1DD);
				}
				else {
					layoutGradient.setBackgroundColor(0x00000000);
				}

				final ConversionOptions info = DirectoryPicker.this.entries.get(position);

				final CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.checkBox));

				// The tag stores the row index, so a recycled view's click handler updates the row
				// it currently shows.
				checkBox.setTag(Integer.valueOf(position));

				if (info.removeVideo) {
					checkBox.setVisibility(View.VISIBLE);
				} else {
					checkBox.setVisibility(View.GONE);
				}

				if (info.keepBitrate) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}

				// Attach a listener to check for changes in state
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View buttonView) {
						final CheckBox checkBox = (CheckBox) buttonView;
						final int pos = (Integer) buttonView.getTag();
						DirectoryPicker.this.entries.get(pos).keepBitrate = checkBox.isChecked();
					}
				});

				// Now set our custom view contents
				// Get the data item for this position
				final File file = this.files.get(position);
				if (file != null) {
					final ImageView icon = (ImageView) convertView.findViewById(R.id.afc_folder);
					// Any entry that is not a directory gets the audio icon, since only
					// extension-matched audio files are listed next to folders.
					if (!file.isDirectory()) {
						icon.setImageResource(R.drawable.afc_file_audio);
					}
					else {
						icon.setImageResource(R.drawable.afc_folder);
					}

					final TextView itemName = (TextView) convertView.findViewById(R.id.afc_file_item_textview_filename);
					final TextView itemInfo = (TextView) convertView.findViewById(R.id.afc_file_item_textview_file_info);
					// Shows only the date part of the last-modified time.
					itemInfo.setText(DateUtils.formatDateTime(DirectoryPicker.this.getBaseContext(), file.lastModified(), DateUtils.FORMAT_SHOW_DATE));
					itemName.setText(file.getName());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
