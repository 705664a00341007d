/*
 * Inserts an image file into the device's MediaStore images and reports the returned string
 * through the callback; run then starts a MediaScannerConnection whose client scans that string
 * once connected and disconnects once the scan completes.
 */
package com.ixderia.thirdparty.media;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ixderia.thirdparty.ThirdPartyCallback;
import com.ixderia.thirdparty.ThirdPartyRunnable;

import java.io.File;
import java.io.FileNotFoundException;

public class SaveToPhotosAlbumRunnable extends ThirdPartyRunnable {

	private String imagePath = null;
	private String savePath = "FaceGalaxy";
	private String filePath = null;	// task will modify filePath
	private MediaScannerConnection msc = null;
	
	public SaveToPhotosAlbumRunnable(String imagePath, String savePath, Activity a, ThirdPartyCallback c) {
		super(a, c);
		this.imagePath = imagePath;
		
		if (savePath != null && savePath.length() > 0) {
			this.savePath = savePath;
		}
	}
	
	/**
	 * Unlike finish and error in the base class, run calls the callback directly, so a non-null
	 * callback is required.
	 */
	@Override
	public void run() {
		File file = new File(this.imagePath);
		String fileName = file.getName();
		
		try {

			this.filePath = MediaStore.Images.Media.insertImage(
				activity.getContentResolver(),
				file.getAbsolutePath(),
				fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			callback.onError(1, e.getMessage());
			return;
		}
		// insertImage returns null when the image could not be stored.
		if (this.filePath == null) {
			callback.onError(1, "image not saved: " + this.imagePath);
			return;
		}
		
		// The connection is kept in msc because the anonymous client calls back into it; msc is
		// assigned before connect is called, so the client can reach it.
		this.msc = new MediaScannerConnection(this.activity, new MediaScannerConnection.MediaScannerConnectionClient() {

			public void onMediaScannerConnected() {
				Log.d("SaveToPhotosAlbumRunnable", "scan connected, scan file : " + filePath);
				msc.scanFile(filePath, "image/png");
			}

			public void onScanCompleted(String path, Uri uri) {
				Log.d("SaveToPhotosAlbumRunnable", "scan completed");
				msc.disconnect();
			}
			
		});
		this.msc.connect();
		
		// Completion is reported right after connect is requested, without waiting for the scan.
		callback.onCompleted(this.filePath);
	}

}
