/*
 * Lists the videos in the device's external media store, newest first, and returns the chosen
 * file's path to the calling activity as the "videoPath" extra. onCreate first resets the shared
 * thumbnail loader state. It then builds the list only when external storage is mounted
 * read-write; otherwise it shows a toast and leaves the screen without a layout. A view binder
 * fills each row by view id: a cached or newly queued thumbnail, a formatted duration, the file
 * size and the modification date. Both a row click and the back key finish with RESULT_OK, the
 * back key with an empty path.
 */
package com.dralatro.videotomp3;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.ThumbnailLoader;
import unnamed.MediaUtils;

/**
 * Activity to select a video from the device
 */
public class VideoLocalSelection extends ListActivity {

	/**
	 * Created only inside the mounted-storage branch; it stays null if the query step throws
	 * SecurityException or IllegalArgumentException.
	 */
	private SimpleCursorAdapter cursorAdapter;

	private static final String[] internalColumns = new String[] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		"mini_thumb_magic",
		MediaStore.Audio.Media.SIZE,
		MediaStore.Audio.Media.DATE_MODIFIED,
		"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
	};

	private static final String[] externalColumns = new String[] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		"mini_thumb_magic",
		MediaStore.Audio.Media.SIZE,
		MediaStore.Audio.Media.DATE_MODIFIED,
		"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
	};

	private boolean showAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showAll = false;

		// ThumbnailLoader is a singleton with public shared state. Replacing its host activity,
		// request queue and bitmap cache drops any thumbnails cached or queued by an earlier
		// screen. Any exception here is swallowed and the list is still built.
		try {
			//Used on the adapter to show the correct thumbnail
			ThumbnailLoader.getInstance();
			ThumbnailLoader.hostActivity = this;
			ThumbnailLoader.getInstance().pendingRequests = new LinkedList<ThumbnailLoader.ThumbnailRequest>();
			ThumbnailLoader.getInstance().bitmapCache = new HashMap<String, Bitmap>();
		} catch (Exception e1) {}

		// Check if we have an accessible SD Card:
		String status = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED reaches the list setup; read-only, shared and every other state end
		// onCreate after a toast, with no content view set.
		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			Toast.makeText(this, "SD Card is readOnly", Toast.LENGTH_LONG).show();
		} else if (status.equals(Environment.MEDIA_SHARED)) {
			Toast.makeText(this, "SD Card is shared", Toast.LENGTH_LONG).show();
		} else if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "No SD Card mounted", Toast.LENGTH_LONG).show();
		} else {
			setContentView(R.layout.media_select);

			try {

				ArrayList<String> searchPatterns = new ArrayList<String>();
				if (showAll) {
					// show all files
					searchPatterns.add("%");
				} else {
					searchPatterns.add("%");
				}

				final String[] projection = new String[] {
						MediaStore.Video.VideoColumns._ID,
						MediaStore.Video.VideoColumns.TITLE,
						MediaStore.Video.VideoColumns.DURATION,
						MediaStore.Video.VideoColumns.DATA,
						MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
						MediaStore.Video.VideoColumns.SIZE,
						MediaStore.Video.VideoColumns.DATE_MODIFIED
				};

				// managedQuery ties the cursor to the activity lifecycle, and rows come sorted by
				// most recently modified first. The audio DATE_MODIFIED constant names the same
				// date_modified column that the video table has.
				final Cursor cursor = managedQuery(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						projection,
						null,
						null,
						MediaStore.Audio.Media.DATE_MODIFIED + " DESC");

				String[] fields = new String[] {
						MediaStore.Video.VideoColumns.TITLE,
						MediaStore.Video.VideoColumns.DURATION,
						MediaStore.Video.VideoColumns.DATA,
						MediaStore.Video.VideoColumns._ID,
						MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
						MediaStore.Video.VideoColumns.SIZE,
						MediaStore.Video.VideoColumns.DATE_MODIFIED
				};

				// SimpleCursorAdapter pairs fields and view ids by position: TITLE with row_title,
				// DURATION with row_duration, DATA with row_information, _ID with row_icon and
				// MINI_THUMB_MAGIC with row_date. The binder below ignores the paired column for
				// row_information and row_date and reads SIZE and DATE_MODIFIED itself.
				cursorAdapter = new SimpleCursorAdapter(this, R.layout.media_select_row, cursor,
						fields, new int[] { R.id.row_title, R.id.row_duration, R.id.row_information, R.id.row_icon, R.id.row_date }
					);
				setListAdapter(cursorAdapter);

				// A click returns the clicked row's file path; any exception is only logged, and
				// the activity then stays open.
				getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public final void onItemClick(AdapterView<?> parentView,
							View childView, int position, long id) {
						try {
							MediaUtils.shouldShowInterstitial();
							// The cursor sits where the last bound row left it, so it is moved to
							// the clicked row before DATA is read.
							Cursor c = cursorAdapter.getCursor();
							c.moveToPosition(position);
							final String videoPath =
									c.getString(c.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

							Intent data = new Intent();
							data.putExtra("videoPath", videoPath);
							setResult(RESULT_OK, data);
							finish();
						} catch (Exception e) {
							Log.e("VideoLocalSelection", "Couldn't start editor");
						}
					}
				});

			} catch (SecurityException e) {
				//Ignore
			} catch (IllegalArgumentException e1) {
				//Ignore
			}

			try {
				// If the query step above threw, cursorAdapter is null here, and the resulting
				// exception leads to the error dialog below.
				cursorAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

					@Override
					public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {

						try {
							if (view.getId() == R.id.row_icon) {
								try {
									final String videoId = Long.toString(cursor.getLong(cursor
											.getColumnIndex(MediaStore.Video.VideoColumns._ID)));

									ThumbnailLoader thumbnailLoader = ThumbnailLoader.getInstance();
									ImageView imageView = ((ImageView) view);

									// Cached bitmaps are keyed by the video _ID written as a
									// decimal string and are shown at once.
									if (thumbnailLoader.bitmapCache.get(videoId) != null) {
										if (imageView != null) {
											imageView.setImageBitmap(thumbnailLoader.bitmapCache.get(videoId));
										}
									} else {
										// Clearing first keeps a reused row from showing the
										// previous video's thumbnail while its new request waits.
										imageView.setImageBitmap(null);

										//Remove a pending request for this view
										Iterator<ThumbnailLoader.ThumbnailRequest> it = thumbnailLoader.pendingRequests.iterator();
										if (imageView != null) {
											while (it.hasNext()) {
												if (it.next().targetView.equals(imageView)) {
													it.remove();
													break;
												}
											}
										} else if (videoId != null) {
											while (it.hasNext()) {
												if (it.next().videoId.equals(videoId)) {
													it.remove();
													break;
												}
											}
										}

										thumbnailLoader.pendingRequests.add(thumbnailLoader.new ThumbnailRequest(imageView, videoId));
										thumbnailLoader.processNextRequest();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								return true;
							} else if (view.getId() == R.id.row_duration) {
								try {
									//Convert to a nicer format
									Integer d = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
									int ms = d.intValue();

									TextView textView = (TextView) view;

									ms /= 1000;
									int s = ms % 60;
									ms /= 60;
									int m = ms % 60;
									ms /= 60;
									int h = ms;

									String hours = String.valueOf(h);
									String minutes = String.valueOf(m);
									String seconds = String.valueOf(s);

									if (hours.length() == 1) hours = "0" + hours;
									if (minutes.length() == 1) minutes = "0" + minutes;
									if (seconds.length() == 1) seconds = "0" + seconds;

									textView.setText(hours + ":" + minutes + ":" + seconds);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return true;
							} else if (view.getId() == R.id.row_date) {
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
									// DATE_MODIFIED holds seconds since the epoch, so it is scaled
									// to milliseconds for Date; SimpleDateFormat formats it in the
									// device's default time zone.
									Integer d = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
									long dateModifiedMS = d.longValue() * 1000;

									Date netDate = (new Date(dateModifiedMS));
									String dateText = sdf.format(netDate);

									TextView textView = (TextView) view;
									textView.setText(dateText);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return true;
							} else if (view.getId() == R.id.row_information) {
								try {
									// Shows the file size rather than the DATA path paired with
									// this view. The text is a bold label from R.string.size plus
									// MediaUtils.formatFileSize, rendered through
									// MediaUtils.fromHtml.
									Long l = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
									String strSize = "<b>" + getString(R.string.size) + "</b> ";
									strSize += MediaUtils.formatFileSize(l.doubleValue());

									TextView textView = (TextView) view;
									textView.setText(MediaUtils.fromHtml(strSize));
								} catch (Exception e) {
									e.printStackTrace();
								}
								return true;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						return false;
					}
				});
			} catch (Exception e) {
				MediaUtils.showErrorDialog(this, "Oops.. Internal error!");
			}

			registerForContextMenu(getListView());

		}
	}

	@Override
	public void onBackPressed() {
		// A cancelled pick also reports RESULT_OK, so the caller must test for an empty videoPath
		// rather than the result code.
		MediaUtils.shouldShowInterstitial();
		Intent data = new Intent();
		data.putExtra("videoPath", "");  // Sets a result to return
		setResult(RESULT_OK, data);
		finish();
	}

}
