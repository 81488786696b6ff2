/*
 * Builds one list row per photo album, showing the album's date, photo count and size as text,
 * plus a thumbnail from its image list. An album with one image loads that file through Glide; any
 * other size, including an empty list, hands the whole list to AnimateImageView on the UI thread.
 */
package com.brisatix.backupdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.objects.BackupListPhotoInfo;
import com.brisatix.backupdrive.ui.custom.AnimateImageView;

import java.io.File;
import java.util.List;

public class PhotoListViewAdapter extends ArrayAdapter<BackupListPhotoInfo> {

	private final String TAG = "PhotoListViewAdapter";

	private final Activity activity;
	/**
	 * getView reads each row's data from this list by position.
	 */
	private List<BackupListPhotoInfo> backupListPhotoInfo;

	public PhotoListViewAdapter(Activity context, List<BackupListPhotoInfo> backupListPhotoInfo) {
		super(context, R.layout.list_photo_album, backupListPhotoInfo);
		this.activity = context;
		this.backupListPhotoInfo = backupListPhotoInfo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewHolder holder = new ViewHolder();
		holder.rowView = inflater.inflate(R.layout.list_photo_album, parent, false);

		// The row is always freshly inflated, so its views are always looked up
		holder.mImageViewPhotoAlbumThumb = (ImageView) holder.rowView.findViewById(R.id.imgview_photo_album_thumb);
		holder.mTextViewPhotoAlbum = (TextView) holder.rowView.findViewById(R.id.tv_backup_photo_album);
		holder.mTextViewPhotoCount = (TextView) holder.rowView.findViewById(R.id.tv_backup_photo_count);
		holder.mTextViewPhotoSize = (TextView) holder.rowView.findViewById(R.id.tv_backup_photo_size);

		holder.mTextViewPhotoAlbum.setText(backupListPhotoInfo.get(position).getPhotoAlbumDate());
		holder.mTextViewPhotoCount.setText(backupListPhotoInfo.get(position).getPhotoAlbumCount());
		holder.mTextViewPhotoSize.setText(backupListPhotoInfo.get(position).getPhotoAlbumSize());

		try {
			// Only an album of exactly one image gets a still thumbnail; every other size, zero
			// included, goes to the animated view.
			if(backupListPhotoInfo.get(position).getPhotoAlbumImages().size() == 1){

				File albumThumb = new File(backupListPhotoInfo.get(position).getPhotoAlbumImages().get(0).getFilePath());

				// Glide decodes the file at 256 by 256 pixels and center-crops it to fill the
				// thumbnail view.
				Glide.with(activity).load(albumThumb).centerCrop().override(256,256)
						.into(holder.mImageViewPhotoAlbumThumb);

			}else{
				// getView runs on the UI thread, and there runOnUiThread runs the action at once.
				activity.runOnUiThread(new Runnable() {
					public void run() {

						new AnimateImageView().animate(activity, holder.mImageViewPhotoAlbumThumb, backupListPhotoInfo.get(position)
										.getPhotoAlbumImages(), 0, true);

					}
				});
			}
		}catch (IndexOutOfBoundsException e){
			// Only the thumbnail step is guarded; the row is still returned with its text but no
			// thumbnail.
			Log.e(TAG, "Exception loading image: " + e);
		}

		return holder.rowView;
	}

	/**
	 * A new holder is made on every call and never stored on the row; it only groups the views,
	 * and it is final so the Runnable can reach the thumbnail.
	 */
	static class ViewHolder {
		View rowView;
		ImageView mImageViewPhotoAlbumThumb;
		TextView mTextViewPhotoAlbum;
		TextView mTextViewPhotoCount;
		TextView mTextViewPhotoSize;
	}
}
