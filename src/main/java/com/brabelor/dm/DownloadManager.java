package com.brabelor.dm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brabelor.dm.helper.DMDatabaseHelper;
import com.brabelor.fiftytopnurseryrhymes.HomeAct;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the running downloads, answers the status of a URL from them and from the database, and
 * shows their views in the draggable progress panel of a {@link DownloadActivity}.
 */
public class DownloadManager implements DownloadStatusListener
{
	/**
	 * Status of a URL: COMPLETE once its file is stored, IN_PROGRESS while a Downloader works on
	 * it, INCOMPLETE otherwise.
	 */
	public static enum Status
	{
		COMPLETE, IN_PROGRESS, INCOMPLETE
	}

	/**
	 * Answer to adding a URL.
	 */
	public static enum DownloadManagerStatus
	{
		ADDED, ALREADY_ADDED, ALREADY_DOWNLOADED
	}

	/**
	 * Told on the main thread about every status a download reports.
	 */
	public interface StatusListener
	{
		void onStatusChanged(Downloader.DownloadStatus downloadstatus, String filename, String url);
	}

	@SuppressLint("StaticFieldLeak")
	private static DownloadManager instance;
	public static boolean isDialogVisible;
	public static boolean isLongPressed;
	@SuppressLint("StaticFieldLeak")
	private static ViewGroup mainProgressView;
	private static int iPositionX, iPositionY;
	private static int iScreenWidth, iScreenHeight;

	Context context;
	DMDatabaseHelper mdatabaseHelper;
	private ArrayList<Downloader> alDownloadList = new ArrayList<Downloader>();
	private StatusListener statusListener;
	private boolean bReceiverRegistered;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloader sends 10 when its task ends and 11 when it was cancelled. Every write of a
	 * completed download is done by then, so completion is handed on here.
	 */
	private Handler DMhandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			for (int i = alDownloadList.size() - 1; i >= 0; i--)
			{
				Downloader downloader = alDownloadList.get(i);
				if (downloader.getStatus() == Downloader.DownloadStatus.COMPLETE)
				{
					removeDownloader(downloader);
					notifyStatusListener(Downloader.DownloadStatus.COMPLETE, downloader);
				}
			}
		}
	};

	/**
	 * When the network returns, the downloads that failed start again from their bytes on disk.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected())
				return;
			for (Downloader downloader : new ArrayList<Downloader>(alDownloadList))
			{
				if (downloader.getStatus() == Downloader.DownloadStatus.ERROR)
					downloader.resume("resume");
			}
		}
	};

	private DownloadManager(Context context)
	{
		this.context = context;
		this.mdatabaseHelper = new DMDatabaseHelper(context);
		getScreenDimenstion();
	}

	public static synchronized DownloadManager getInstance(Context context)
	{
		if (instance == null)
			instance = new DownloadManager(context.getApplicationContext());
		return instance;
	}

	public ArrayList<Downloader> getDownloadList()
	{
		return alDownloadList;
	}

	public void setStatusListener(StatusListener statusListener)
	{
		this.statusListener = statusListener;
	}

	private Downloader getDownloader(String url)
	{
		for (Downloader downloader : alDownloadList)
		{
			if (downloader.getUrl().equals(url))
				return downloader;
		}
		return null;
	}

	public Status getStatus(String url)
	{
		Downloader downloader = getDownloader(url);
		if (downloader != null && downloader.getStatus() != Downloader.DownloadStatus.ERROR
				&& downloader.getStatus() != Downloader.DownloadStatus.COMPLETE)
			return Status.IN_PROGRESS;
		DownloadInfo downloadInfo = mdatabaseHelper.getDownloadInfo(url);
		if (downloadInfo != null && "1".equals(downloadInfo.getStatus()))
			return Status.COMPLETE;
		return Status.INCOMPLETE;
	}

	/**
	 * The stored file of the URL, or null when it was never added.
	 */
	public String getFilePath(String url)
	{
		DownloadInfo downloadInfo = mdatabaseHelper.getDownloadInfo(url);
		return downloadInfo == null ? null : downloadInfo.getSDCardPath();
	}

	/**
	 * Downloads the URL into the default folder under the name the URL ends with.
	 */
	public DownloadManagerStatus addToDownloadManagerList(String url)
	{
		return addToDownloadList(url, null, null);
	}

	/**
	 * Downloads the URL to folder + fileName; folder ends with a separator. A URL already added
	 * that failed or was paused goes on from its bytes on disk.
	 */
	public DownloadManagerStatus addToDownloadList(String url, String folder, String fileName)
	{
		if (getStatus(url) == Status.COMPLETE)
			return DownloadManagerStatus.ALREADY_DOWNLOADED;
		Downloader downloader = getDownloader(url);
		if (downloader != null)
		{
			if (downloader.getStatus() == Downloader.DownloadStatus.PAUSED || downloader.getStatus() == Downloader.DownloadStatus.ERROR)
				downloader.resume("resume");
			return DownloadManagerStatus.ALREADY_ADDED;
		}
		if (folder == null)
		{
			downloader = new Downloader(context, url, DMhandler);
		}
		else
		{
			new File(folder).mkdirs();
			downloader = new Downloader(context, url, folder, fileName, DMhandler);
		}
		downloader.setDownloadStatusListener(this);
		downloader.setId(alDownloadList.size());
		alDownloadList.add(downloader);
		downloader.startDownload("firstTime");
		showDialog();
		return DownloadManagerStatus.ADDED;
	}

	private void removeDownloader(Downloader downloader)
	{
		alDownloadList.remove(downloader);
		View view = downloader.getView();
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		if (alDownloadList.isEmpty())
			dismissDialog();
	}

	private void notifyStatusListener(Downloader.DownloadStatus status, Downloader downloader)
	{
		if (statusListener != null)
			statusListener.onStatusChanged(status, downloader.getFileName(), downloader.getUrl());
	}

	/**
	 * Starts again, from their bytes on disk, the downloads the database holds unfinished that no
	 * Downloader works on, as after a restart of the app.
	 */
	public static void resumeAllDownload()
	{
		if (instance == null)
			return;
		for (DownloadInfo downloadInfo : instance.mdatabaseHelper.getIncompleteDownloads())
		{
			String path = downloadInfo.getSDCardPath();
			if (instance.getDownloader(downloadInfo.getUrl()) == null && path != null && downloadInfo.getFileName() != null
					&& path.endsWith(downloadInfo.getFileName()))
				instance.addToDownloadList(downloadInfo.getUrl(), path.substring(0, path.length() - downloadInfo.getFileName().length()),
						downloadInfo.getFileName());
		}
	}

	/**
	 * The activity goes to the background while downloads go on: store how far each one is.
	 */
	public void handlAllBackgroundDownload()
	{
		for (Downloader downloader : alDownloadList)
			mdatabaseHelper.updateDownloadingStatus(Downloader.tblDownloadedSize, "" + downloader.getDownloadedSize(), downloader.getUrl());
	}

	public void registerReceivers()
	{
		if (bReceiverRegistered)
			return;
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		bReceiverRegistered = true;
	}

	public void unregisterReceivers()
	{
		if (!bReceiverRegistered)
			return;
		context.unregisterReceiver(networkReceiver);
		bReceiverRegistered = false;
	}

	// ---------- DownloadStatusListener

	@Override
	public void onDownloadingStatusChanged(final Downloader.DownloadStatus status, final Downloader downloader)
	{
		// Downloader reports from its task's thread too; listeners hear it on the main thread.
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (status == Downloader.DownloadStatus.CANCELLED)
				{
					removeDownloader(downloader);
					HomeAct.progressMap.remove(downloader.getUrl());
				}
				// COMPLETE is handed on once the task has ended (DMhandler).
				if (status != Downloader.DownloadStatus.COMPLETE)
					notifyStatusListener(status, downloader);
			}
		});
	}

	@Override
	public void onDownloadingFileSizeChanged(Downloader downloader)
	{
	}

	@Override
	public void onDownloadProgressChanged(int percent, String url)
	{
		// The refresh loop repeats the same percent every second; listeners hear only a change.
		Integer previous = HomeAct.progressMap.put(url, percent);
		Downloader downloader = getDownloader(url);
		if (downloader != null && (previous == null || previous != percent))
			notifyStatusListener(downloader.getStatus(), downloader);
	}

	@Override
	public void onDownloadSpeedChanged()
	{
	}

	// ---------- progress panel

	/**
	 * e.g. 1536 gives "1.50 KB", 3145728 gives "3.00 MB".
	 */
	public static String showFileSize(int size)
	{
		if (size < 1024)
			return size + " B";
		if (size < 1024 * 1024)
			return String.format("%.2f KB", size / 1024f);
		return String.format("%.2f MB", size / (1024f * 1024f));
	}

	/**
	 * The panel of the activity on screen. A long press on it lets it be dragged.
	 */
	public static void setMainProgressView(ViewGroup view)
	{
		mainProgressView = view;
		mainProgressView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				isLongPressed = true;
				return true;
			}
		});
		mainProgressView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE && isLongPressed)
				{
					setPositionOnScreen((int) event.getRawX() - v.getWidth() / 2, (int) event.getRawY() - v.getHeight() / 2);
					return true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					isLongPressed = false;
				return false;
			}
		});
	}

	public void showDialog()
	{
		if (mainProgressView == null)
			return;
		for (Downloader downloader : alDownloadList)
		{
			View view = downloader.getView();
			if (view.getParent() != mainProgressView)
			{
				if (view.getParent() != null)
					((ViewGroup) view.getParent()).removeView(view);
				mainProgressView.addView(view);
			}
		}
		mainProgressView.setVisibility(View.VISIBLE);
		setPositionOnScreen(iPositionX, iPositionY);
		isDialogVisible = true;
	}

	public void dismissDialog()
	{
		if (mainProgressView != null)
			mainProgressView.setVisibility(View.GONE);
		isDialogVisible = false;
	}

	/**
	 * A double tap shows the panel when hidden and hides it when shown.
	 */
	public void handleProgressBarView()
	{
		if (isDialogVisible)
			dismissDialog();
		else
			showDialog();
	}

	public void getScreenDimenstion()
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		iScreenWidth = displayMetrics.widthPixels;
		iScreenHeight = displayMetrics.heightPixels;
	}

	/**
	 * Moves the panel, kept inside the screen.
	 */
	public static void setPositionOnScreen(int x, int y)
	{
		iPositionX = x;
		iPositionY = y;
		if (mainProgressView == null)
			return;
		mainProgressView.setX(Math.max(0, Math.min(x, iScreenWidth - mainProgressView.getWidth())));
		mainProgressView.setY(Math.max(0, Math.min(y, iScreenHeight - mainProgressView.getHeight())));
	}
}
