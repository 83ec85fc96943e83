/*
 * Fills a list of image file paths with square thumbnails, each sized to half the screen width
 * minus 30 pixels. The adapter keeps its own copy of the path list, so removals change only that
 * copy. Tapping a thumbnail stores its position and URI in PFPE_Utills, opens
 * PFPE_ViewImageActivity with the path and finishes the host activity. The delete button asks for
 * confirmation, then deletes the file and its MediaStore row before dropping the entry and
 * refreshing.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PFPE_GalleryImageAdapter extends BaseAdapter {
	String id;
	ImageLoader imageLoader;
	ArrayList<String> data = new ArrayList<String>();

	private LayoutInflater inflater;
	private final Context ctx;
	String bkt;
	/**
	 * Thumbnail side length; e.g. a 1080-pixel-wide screen gives 540 - 30 = 510.
	 */
	int w = 0, h;

	public PFPE_GalleryImageAdapter(Context c, ArrayList<String> data,
			ImageLoader im) {
		ctx = c;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Copies the entries, so later changes to the caller's list do not reach the adapter.
		this.data.addAll(data);
		imageLoader = im;
		w = (this.ctx.getResources().getDisplayMetrics().widthPixels / 2) - 30;
		h = w;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int p) {
		return data.get(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	private class ViewHolder {
		ImageView ivThumb;
		Button btnDel;
	}

	/**
	 * Updates only the list; callers must call notifyDataSetChanged afterwards.
	 */
	void remove(int position) {
		data.remove(position);
	}

	@Override
	public View getView(final int position, View vw, ViewGroup parent) {
		ViewHolder vh = null;

		// A recycled row reuses the ViewHolder kept in its tag; a new row gets its thumbnail size
		// set once.
		if (vw == null) {
			vw = inflater.inflate(R.layout.pfpe_row_list_file, null);
			vh = new ViewHolder();

			vh.ivThumb = (ImageView) vw.findViewById(R.id.ivImageThumb);
			vh.ivThumb.setLayoutParams(new FrameLayout.LayoutParams(w, h));

			vh.btnDel = (Button) vw.findViewById(R.id.btnDelete);

			vw.setTag(vh);
		} else {
			vh = (ViewHolder) vw.getTag();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.trans)
				.showImageForEmptyUri(R.color.trans).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(
				Uri.parse("file://" + data.get(position)).toString(),
				vh.ivThumb);

		// Listeners are set again on every bind, so the captured position follows the row's
		// current entry after a refresh shifts the entries.
		vh.ivThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ctx must be an Activity, because the host is finished after the viewer starts.
				Intent i = new Intent(ctx, PFPE_ViewImageActivity.class);

				PFPE_Utills.position = position;
				PFPE_Utills.viewUri = Uri.parse(data.get(position));

				i.putExtra("ImagePath", data.get(position));
				ctx.startActivity(i);
				((Activity) ctx).finish();

			}
		});
		vh.btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				DialogInterface.OnClickListener dc = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {

						// Only the positive button deletes; the negative one just closes the
						// dialog.
						switch (button) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteTmpFile(position);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				};
				AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
				adb.setMessage("Delete this Photo?")
						.setPositiveButton("Yes", dc)
						.setNegativeButton("No", dc).show();

			}
		});
		return vw;
	}

	public void deleteTmpFile(int position) {

		String str = data.get(position);
		File file = new File(str);
		// The list and the media index are touched when the file is gone or its delete succeeds.
		if (!file.exists() || file.delete()) {
			deleteFileFromMediaStore(ctx.getContentResolver(), file);
			remove(position);
			notifyDataSetChanged();
			Toast.makeText(ctx, "Delete Successfully..", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ctx, "Photo not deleted", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes the MediaStore Files row whose DATA column equals the file's canonical path, using
	 * the absolute path instead when canonicalisation throws.
	 */
	public static void deleteFileFromMediaStore(
			final ContentResolver contentResolver, final File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?",
				new String[] { canonicalPath });
		// fall back to the absolute path when the canonical one matched no row
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			// The second delete is skipped when both paths are the same, since it would match the
			// same rows.
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?",
						new String[] { absolutePath });
			}
		}
	}
}
