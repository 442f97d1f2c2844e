/*
 * Serves as an abstract base activity that wraps the subclass layout in a shared container with a
 * draggable progress view, which it registers with the DownloadManager singleton. Status callbacks
 * are forwarded to the subclass's onDownloadStatusChanged. While resumed, it polls the download
 * list every two seconds and resumes paused downloads. onResume gets the manager, starts polling
 * and registers receivers and the listener. onPause stops polling and moves downloads to the
 * background, and onDestroy also unregisters receivers. Dialog visibility is saved under the
 * "dialog" key and restored. dispatchTouchEvent needs mDetector, which only updateContentView
 * creates, so subclasses set their layout through setContentView(int).
 */
package com.brabelor.dm;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Activity for showing downloading progress.
 *
 * @see android.support.v7.app.AppCompatActivity
 */
public abstract class DownloadActivity extends AppCompatActivity implements
		DownloadManager.StatusListener {

	/**
	 * Static, so a call to getDownloadManager replaces the value for every instance.
	 */
	public static String DEFAULT_FOLDER = ".DownloadManagerNew";
	DownloadManager downloadManager;
	GestureDetector mDetector;
	/**
	 * Created when the activity is constructed, so posted runnables run on the main thread and can
	 * touch views.
	 */
	private Handler handler = new Handler();
	private Runnable notification2;
	private ArrayList<Downloader> alDownloadList;
	/**
	 * Restored in onCreate and read in updateContentView to reopen the dialog after recreation.
	 */
	boolean bDialogStatus;

	private void getDownloadingList() {
		try {
			alDownloadList = downloadManager.getDownloadList();
			Log.d("", "getDownloadingList size=" + alDownloadList.size());
			for (int i = 0; i < alDownloadList.size(); i++) {
				if (alDownloadList.size() > 0) {
					Downloader downloader = alDownloadList.get(i);
					int progress = (int) (downloader.getProgress());

					String strUrl = downloader.getUrl();
					Log.d("",
							"getDownloadingList filepath="
									+ downloader.getdownlodFilepath() + "; url="
									+ strUrl + "; progress=" + progress
									+ "%; status=" + downloader.getStatus() + "downloadstatus="
									+ downloadManager.getStatus(strUrl));
					// Any download found paused during a poll is resumed, so resuming the activity
					// restarts stalled downloads within one poll cycle.
					if (downloader.getStatus() == Downloader.DownloadStatus.PAUSED)
						downloader.resume("resume");
				}
			}
			// poll the download list again after two seconds
			notification2 = new Runnable() {
				@Override
				public void run() {
					if (notification2 != null)
						getDownloadingList();
				}
			};
			handler.postDelayed(notification2, 2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateContentView(int layoutResID) {

		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated without a parent because it is added into the container below.
			ViewGroup inflatedView = (ViewGroup) inflater.inflate(layoutResID,
					null);

			ViewGroup viewGroup = (ViewGroup) inflater.inflate(
					R.layout.dynamic_layout_design, null);
			LinearLayout parentLayout = (LinearLayout) viewGroup
					.findViewById(R.id.MainLayoutParentView);
			parentLayout.addView(inflatedView);

			ViewGroup relLayoutDraggable = (ViewGroup) viewGroup
					.findViewById(R.id.DragableParentView);
			// Replaces the layout that super.setContentView just set with the wrapped version.
			setContentView(viewGroup);

			mDetector = new GestureDetector(this, new CcustomGestureListener());

			// Stored statically on DownloadManager, so the most recent activity to set its layout
			// owns the progress view.
			DownloadManager.setMainProgressView(relLayoutDraggable);

			// Reopens the dialog if it was visible before the activity was recreated.
			if (bDialogStatus && downloadManager != null) {
				downloadManager.showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DownloadManager.DownloadManagerStatus addToDownloadManager(String url) {
		if (downloadManager == null) {
			downloadManager = DownloadManager.getInstance(this);
		}

		return downloadManager.addToDownloadManagerList(url);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The gesture detector sees every touch first. When it consumes one, such as a double tap,
		// child views never receive it.
		boolean onTouchEvent = mDetector.onTouchEvent(event);

		if (!onTouchEvent) {
			return super.dispatchTouchEvent(event);
		}
		return true;
	}

	/**
	 * Returns null if neither setContentView, onResume nor addToDownloadManager has run yet.
	 */
	public DownloadManager getDownloadManager(String strAppName) {
		DEFAULT_FOLDER = strAppName;
		return downloadManager;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}

		// A visible dialog is closed and reopened after the screen size is read again, so it is
		// laid out for the new orientation.
		if (downloadManager != null && DownloadManager.isDialogVisible) {
			downloadManager.dismissDialog();
			downloadManager.getScreenDimenstion();
			downloadManager.showDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			bDialogStatus = savedInstanceState.getBoolean("dialog");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Downloads are moved to the background before the receivers are removed.
		if (downloadManager != null)
			downloadManager.handlAllBackgroundDownload();

		if (downloadManager != null) {
			downloadManager.unregisterReceivers();
		}
	}

	public abstract void onDownloadStatusChanged(
			Downloader.DownloadStatus downloadstatus, String filename, String url);

	@Override
	public void onPause() {

		super.onPause();
		// onResume starts polling again through getDownloadingList
		handler.removeCallbacks(notification2);

		// The manager is only present after setContentView, onResume or addToDownloadManager has
		// created it.
		if (downloadManager != null) {
			downloadManager.handlAllBackgroundDownload();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The flag from the saved bundle reopens the dialog only if a manager already exists at
		// this point.
		if (savedInstanceState.getBoolean("dialog")) {
			if (downloadManager != null) {
				downloadManager.showDialog();
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		if (downloadManager == null) {
			downloadManager = DownloadManager.getInstance(this);
		}

		try {
			// Starts the two-second polling that onPause cancels.
			getDownloadingList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DownloadManager.resumeAllDownload();
		downloadManager.registerReceivers();
		downloadManager.setStatusListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the manager's static dialog flag, which onCreate and onRestoreInstanceState read
		// back.
		outState.putBoolean("dialog", DownloadManager.isDialogVisible);
	}

	@Override
	public void onStatusChanged(Downloader.DownloadStatus downloadstatus, String filename,
			String url) {
		// Every manager status change goes straight to the subclass implementation.
		onDownloadStatusChanged(downloadstatus, filename, url);
	}

	/**
	 * Set up DownloadActivity with custom layout.
	 * 
	 * @param layoutResID
	 *            Layout resource id inflated by {@code DownloadActivity}
	 */
	@Override
	public void setContentView(int layoutResID) {

		// The layout is inflated here and again inside updateContentView, and the wrapped version
		// is what stays on screen.
		super.setContentView(layoutResID);
		updateContentView(layoutResID);

		downloadManager = DownloadManager.getInstance(this);
		downloadManager.setStatusListener(this);
	}

	public void setPositionOnScreen(int x, int y) {
		DownloadManager.setPositionOnScreen(x, y);
	}

	class CcustomGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			// A double tap clears the static long-press flag and then lets the manager handle the
			// progress view.
			DownloadManager.isLongPressed = false;

			if (downloadManager != null) {
				downloadManager.handleProgressBarView();
			}
			return true;
		}
	}

}
