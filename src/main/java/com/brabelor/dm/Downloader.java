/*
 * Downloads one URL to a file in a background AsyncTask and drives a row of progress widgets
 * inflated from a layout. A transfer continues from the size of any partial file on disk by
 * sending an HTTP Range header, reading at most 1024 bytes per pass and appending to the file,
 * while DMDatabaseHelper keeps the URL's row of path, status and sizes. The worker thread never
 * touches the views: it posts runnables to threadHandler, which also re-posts itself every second
 * to refresh the progress, size and speed texts while the status is DOWNLOADING. The status field
 * is shared between threads: pause(), cancel() and error() change it, and the read loop runs only
 * while it stays DOWNLOADING. A listener hears about status, progress and speed changes, and the
 * handler passed in receives message 10 when the task finishes or 11 when it is cancelled.
 */
package com.brabelor.dm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.helper.DMDatabaseHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Downloader implements View.OnClickListener
{
	public static final String TAG=Downloader.class.getName();
	/**
	 * Column names passed to DMDatabaseHelper.updateDownloadingStatus to choose which field of
	 * this URL's row is written.
	 */
	public static String tblDateTime="DateTime";
	public static String tblDownloadedSize="DownloadedSize";
	public static String tblFileName="FileName";
	public static String tblSDCardPath="SDCardPath";
	public static String tblShowInDownloadList="ShowInDownloadList";
	public static String tblStatus="Status";
	public static String tblTotalSize="TotalSize";
	public static String tblUrl="Url";
	int id;

	String Url;
	Context context;
	Handler DMhandler;
	/**
	 * Full target path; in the one-URL constructor it is external storage root, folder and the
	 * name taken from the URL.
	 */
	public String FilePath;
	String FolderName;
	public String FileName;
	FrameLayout frmParentLayout;
	LayoutInflater layoutInflater;
	private View DownloadView;
	ProgressBar mProgressBar;
	TextView txtTitle;
	TextView txtStatus;
	TextView txtPercentage;
	TextView txtCompletedSize;
	/**
	 * -1 means the total is not known yet; getProgress then returns 0 and the size text shows 0.
	 */
	public int TotalFileSize;
	/**
	 * Starts from the length of the partial file on disk and grows by each chunk written, so it is
	 * also the offset for the next Range request.
	 */
	public int DownloadedFileSize;
	/**
	 * Recomputed each pass of the read loop as total minus downloaded.
	 */
	private int RemainingFileSize;
	ImageView btnPauseReume;
	ImageView btnCancel;
	/**
	 * Read by the read loop on the worker thread on each pass, so setting it from pause() or
	 * error() stops the transfer after the current chunk.
	 */
	private DownloadStatus status;
	/**
	 * True only through the five-argument constructor; it picks which path form is used for
	 * writing the file and for the database row.
	 */
	public boolean bUsedesiredFilePath=false;
	/**
	 * Last percent reported from the read loop, so each percent is passed to
	 * onDownloadProgressChanged only when it rises.
	 */
	public int prevPercent=0;
	/**
	 * Status definition for downloading
	 */
	public static enum DownloadStatus
	{
		DOWNLOADING, PAUSED, COMPLETE, CANCELLED, ERROR,LOADING
	}

	/**
	 * Downloader listener to notify parent about downloading related events
	 */
	DownloadStatusListener downloadStatusListener;
	boolean UrlIsPresent;
	DMDatabaseHelper mdatabaseHelper;
	/**
	 * Upper bound on the bytes read from the connection in one pass.
	 */
	private final int MAX_BUFFER_SIZE = 1024;
	/**
	 * Static, so shared by every Downloader: set true when a task starts and false when one
	 * finishes, is cancelled or cancel() runs.
	 */
	public static boolean isRunning;
	/**
	 * FolderName must be set before getFileNameFromUrl, which prefixes it with the external
	 * storage root, and FileName must exist before setupview puts it in the title. Example:
	 * ".../My%20Song.mp3" gives FileName "My Song.mp3" and FilePath "<storage>/<DEFAULT_FOLDER>/My
	 * Song.mp3".
	 */
	public Downloader(Context context, String url, Handler handler)
	{
		this.Url = url;
		this.context = context;
		this.DMhandler = handler;
		this.mdatabaseHelper = new DMDatabaseHelper(this.context);
		this.FolderName = DownloadActivity.DEFAULT_FOLDER;
		getFileNameFromUrl(url);
		setupview();
		bUsedesiredFilePath=false;
		downloaderAsyncTask = new DownloaderAsyncTask();

	}

	/**
	 * Folder and name are taken as given, with no storage root added, and the file name is not
	 * derived from the URL.
	 */
	public Downloader(Context context, String url, String folder,String filename, Handler handler)
	{
		this.Url = url;
		this.context = context;
		this.DMhandler = handler;
		this.FolderName = folder;
		this.FileName=filename;
		this.FilePath =folder + File.separator+this.FileName;
		this.mdatabaseHelper = new DMDatabaseHelper(this.context);
		setupview();
		bUsedesiredFilePath=true;
		downloaderAsyncTask = new DownloaderAsyncTask();
	}

	/**
	 * SimpleDateFormat with no zone set formats in the device's default time zone and locale; null
	 * is returned only if formatting throws.
	 */
	public static String getCurrentTimeInUTCFormatToString() {
		try
		{
			Timestamp tss=new Timestamp(System.currentTimeMillis());
			SimpleDateFormat gmtFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
			return gmtFormat.format(tss);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	private void getFileNameFromUrl(String url)
	{
		// Everything after the last '/' becomes the name; with no '/' lastIndexOf is -1, so the
		// whole string is used, and any query string stays part of the name.
		this.FileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		// Only "%20" is decoded; other percent escapes stay in the file name.
		this.FileName = this.FileName.replace("%20", " ");
		// Both branches put the external storage root in front, using DEFAULT_FOLDER when no
		// folder was set.
		this.FolderName = (this.FolderName == null) ? Environment.getExternalStorageDirectory() + File.separator + DownloadActivity.DEFAULT_FOLDER : Environment.getExternalStorageDirectory() + File.separator + this.FolderName;
		this.FilePath = this.FolderName + File.separator+this.FileName;

	}

	private boolean isZipFile(String url)
	{
		// Takes the text after the last '.', lowercased, and tests its start: ".../pack.ZIP?x=1"
		// yields "zip?x=1" and counts as a zip.
		if (url.substring(url.lastIndexOf('.') + 1, url.length()).toLowerCase().startsWith("zip"))
			return true;
		else
			return false;
	}

	/**
	 * Inflates one row view, routes both buttons to onClick, and starts in the loading state with
	 * the controls hidden until the connection is ready.
	 */
	private void setupview()
	{
		this.layoutInflater = LayoutInflater.from(this.context);
		this.DownloadView = this.layoutInflater.inflate(R.layout.download_view, null);

		this.mProgressBar = (ProgressBar) this.DownloadView.findViewById(R.id.download_progressBar);
		this.txtTitle = (TextView) this.DownloadView.findViewById(R.id.download_txt_title);
		this.txtStatus = (TextView) this.DownloadView.findViewById(R.id.download_txt_status);
		this.txtPercentage = (TextView) this.DownloadView.findViewById(R.id.download_txt_Percentage);
		this.txtCompletedSize = (TextView) this.DownloadView.findViewById(R.id.download_txt_CompletedSize);
		this.btnPauseReume = (ImageView) this.DownloadView.findViewById(R.id.download_btn_pause);
		this.btnCancel = (ImageView) this.DownloadView.findViewById(R.id.download_btn_close);

		this.btnPauseReume.setOnClickListener(this);
		this.btnCancel.setOnClickListener(this);

		setanimationToTitle();

		showLoadingView();

		// Resets sizes so a fresh view shows an unknown total and no progress.
		this.TotalFileSize = -1;
		this.DownloadedFileSize = 0;
		this.RemainingFileSize = 0;
		txtTitle.setText(""+getFileName());
	}

	/**
	 * path and zipname are joined with nothing between them, so path must end with a separator;
	 * each entry is written to path plus its entry name. An IOException on any entry, for example
	 * one whose parent folder does not exist, ends unpacking with false and leaves files already
	 * written in place.
	 */
	private boolean unpackZip(String path, String zipname)
	{
		InputStream is;
		ZipInputStream zis;
		try
		{
			String filename;
			is = new FileInputStream(path + zipname);
			zis = new ZipInputStream(new BufferedInputStream(is));
			// The canonical parent gets a trailing separator so the prefix test below cannot match
			// a sibling folder such as "/a/bc" against "/a/b".
			String baseDir = new File(path + zipname).getCanonicalFile().getParent();
			if (baseDir != null && !baseDir.endsWith(File.separator))
				baseDir = baseDir + File.separator;
			ZipEntry ze;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bbuffer = new byte[1024];

			while ((ze = zis.getNextEntry()) != null)
			{
				int count;
				filename = ze.getName();
				File target = new File(path + filename);
				// Entries that resolve outside the zip's folder, for example "../x", are skipped
				// without being written.
				if (baseDir == null || !target.getCanonicalPath().startsWith(baseDir))
				{
					zis.closeEntry();
					continue;
				}
				FileOutputStream outputstream = new FileOutputStream(target);

				while ((count = zis.read(bbuffer)) != -1)
				{
					// out holds only the current chunk, since it is reset after each write.
					out.write(bbuffer, 0, count);
					outputstream.write(out.toByteArray());
					out.reset();
				}

				outputstream.close();
				zis.closeEntry();
			}

			zis.close();
		} catch (IOException e)
		{
			if (e != null)
				e.printStackTrace();

			return false;
		}

		return true;
	}

	/**
	 * Integer division truncates: 1500 bytes gives 1.
	 */
	public int DownloadedFileSizeInKB()
	{
		return this.DownloadedFileSize / 1024;
	}

	/**
	 * Fills the row from the stored record for this URL and marks it DOWNLOADING without starting
	 * a task. A size that is not a number is caught, and the fields set before it keep their
	 * values.
	 */
	public void addEmptyDownloadView()
	{
		try
		{
			DownloadInfo songDownloadInfo = this.mdatabaseHelper.getDownloadInfo(this.Url);
			txtTitle.setText(songDownloadInfo.getFileName());
			txtStatus.setText(songDownloadInfo.getStatus());
			this.DownloadedFileSize = Integer.parseInt(songDownloadInfo.getDownloadedSize());
			this.TotalFileSize = Integer.parseInt(songDownloadInfo.getTotalSize());
			this.mProgressBar.setProgress((int) getProgress());
			this.txtPercentage.setText((int) getProgress() + "%");
			this.status=DownloadStatus.DOWNLOADING;
		} 
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reset by download(); the worker takes a first speed sample only if the refresh loop has not
	 * done so yet.
	 */
	boolean bIsVisited=false;
	double currentSpeed;
	/**
	 * Any message refreshes the row while DOWNLOADING and then re-posts sendUpdatesToUI after 1000
	 * ms, making a once-a-second loop. The loop ends on its own when the status changes, or when
	 * callbacks and messages are removed.
	 */
	private Handler threadHandler = new Handler()
    {
        @Override
        public void handleMessage (Message msg)
        {
        	if(Downloader.this.status==DownloadStatus.DOWNLOADING)
			{
				txtStatus.setText(""+getStatus());
				mProgressBar.setProgress((int)getProgress());
				int percent=(int)getProgress();
				txtPercentage.setText(""+percent+"%");
				// An unknown total of -1 is shown as 0.
				txtCompletedSize.setText(""+DownloadManager.showFileSize(getDownloadedSize())+" / "+ DownloadManager.showFileSize(getTotalFileSize()==-1?0 : getTotalFileSize()));
				calculateSpeed();
				downloadStatusListener.onDownloadProgressChanged(percent,getUrl());
				// The call listener.onDownloadProgressChanged on the line above has no null check,
				// so a listener must be set before the loop starts.
				threadHandler.postDelayed(sendUpdatesToUI, 1000);
			}
        }
    };
	
    /**
     * Sends message 0 to threadHandler; posting it once starts the refresh loop.
     */
    private Runnable sendUpdatesToUI = new Runnable() 
    {
		public void run()
		{
			threadHandler.sendEmptyMessage(0);
		}
	};
	
    /**
     * Byte counts at the previous and current speed samples.
     */
    int previousAmount=0,currentAmount=0;
	double downloadSpeed=0;
	/**
	 * Speed is the bytes gained since the last sample; samples come about once a second from the
	 * refresh loop, so the figure is roughly bytes per second. Example: previous 40960, current
	 * 51200 gives 10240.
	 */
	protected void calculateSpeed()
	{
		bIsVisited=true;
		currentAmount=this.DownloadedFileSize;
		synchronized (this)
		{
			// With nothing downloaded yet, the old speed value is kept.
			if(currentAmount > 0)
				downloadSpeed = currentAmount - previousAmount;
			previousAmount=currentAmount;
			downloadStatusListener.onDownloadSpeedChanged();
		}
	}

	/**
	 * Stops the task and the refresh loop, deletes the URL's row and notifies the listener; the
	 * partial file on disk is left as it is.
	 */
	public void cancel()
	{
		this.downloaderAsyncTask.cancel(true);
		// An AsyncTask runs only once, so a fresh unstarted task is kept ready for a later start.
		this.downloaderAsyncTask=new DownloaderAsyncTask();
		isRunning=false;
		threadHandler.removeCallbacksAndMessages(null);
		this.status = DownloadStatus.CANCELLED;
		this.btnPauseReume.setImageResource(R.drawable.resume_icon);
		try 
		{
			this.mdatabaseHelper.DeleteDownloadEntry(this.Url);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (this.downloadStatusListener != null)
			this.downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.CANCELLED,this);
	} 

	/**
	 * Marks the download active and updates the status text and icon only; resume() starts the
	 * task afterwards.
	 */
	public void download()
	{
		bIsVisited = false;
		this.status = DownloadStatus.DOWNLOADING;
		// Drops pending refresh messages so an old loop does not run beside the new one.
		threadHandler.removeCallbacksAndMessages(null);

		threadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
        		txtStatus.setText(""+getStatus());
        		btnPauseReume.setImageResource(R.drawable.pause_icon);
            }
        });
	}

	/**
	 * Runs on the worker thread. isCancelled is the task's flag read once when the task began.
	 * Steps: bytes already on disk, total from the server, early finish if nothing is left, then a
	 * ranged request read chunk by chunk.
	 */
	void downloadFileFromInternet(URL url,boolean isCancelled)
	{
		try
		{
			this.status = DownloadStatus.DOWNLOADING;
			// The total is fetched again on every run rather than taken from the database.
			this.TotalFileSize = -1;
			
			if(bUsedesiredFilePath)
			{
				this.DownloadedFileSize = getFileSize(FolderName, FileName);
			}
			else
			{
				this.DownloadedFileSize = getFileSize(FolderName, this.FileName);
				// The bytes already on disk become the speed baseline, so they are not counted as
				// newly received.
				previousAmount=DownloadedFileSize;
			}
			
			if(TotalFileSize == -1)
			{
				// getFileSizeFromURL has already called error() for an unknown or failed size, so
				// this only returns.
				TotalFileSize = getFileSizeFromURL(url,0);
				if(TotalFileSize < 0) return;
			}

			// Example: 5,000,000 bytes on disk with a total of 5,000,000 finishes here and writes
			// the record without transferring any data.
			if (DownloadedFileSize >= TotalFileSize && TotalFileSize>0)
			{

				this.status = DownloadStatus.COMPLETE;
				if(bUsedesiredFilePath)
				{
					this.mdatabaseHelper.updateDownloadingStatus(tblSDCardPath, FolderName + FileName, this.Url);
				}
				else
				{
					this.mdatabaseHelper.updateDownloadingStatus(tblSDCardPath, this.FilePath, this.Url);
				}
				this.mdatabaseHelper.updateDownloadingStatus(tblStatus, "1", this.Url);
				this.mdatabaseHelper.updateDownloadingStatus(tblDateTime, getCurrentTimeInUTCFormatToString(), this.Url);
				this.mdatabaseHelper.updateDownloadingStatus(tblDownloadedSize, ""+TotalFileSize, this.Url);
				if (this.downloadStatusListener != null)
					this.downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.COMPLETE,this);
				
				threadHandler.post(new Runnable()
		        {
		            @Override
		            public void run()
		            {
		            	btnPauseReume.setImageResource(R.drawable.resume_icon);
		        		txtStatus.setText(""+getStatus());
		            }
		        });
				return;
			}

			InputStream input = null;
			BufferedInputStream bufferedInputStream = null;
			FileOutputStream fileOutput = null;
			try
			{
				Log.d("Tag","T"+TotalFileSize+",D:"+DownloadedFileSize);
				
				HttpURLConnection httpURLConnection =(HttpURLConnection)url.openConnection();
				// "bytes=N-" asks for everything from offset N; with 204800 bytes on disk it asks
				// for byte 204800 onward.
				httpURLConnection.setRequestProperty("Range", "bytes=" + this.DownloadedFileSize + "-");
				httpURLConnection.connect();
				
				// Any status outside the 2xx range fails the download.
				if (httpURLConnection.getResponseCode()/100!=2)
				{
					error();
					return;
				}
				else
				{
					// Restarts the once-a-second refresh now that data is about to flow.
					threadHandler.removeCallbacks(sendUpdatesToUI);
					threadHandler.post(sendUpdatesToUI);
				}
				// A server that ignores Range answers 200 with the whole file, which then replaces
				// the bytes on disk instead of being appended to them.
				if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
					this.DownloadedFileSize = 0;
				// Content length below 1 covers both an unknown length (-1) and an empty body.
				if (httpURLConnection.getContentLength() < 1)
				{
					error();
					return;
				}
				
				
				input = httpURLConnection.getInputStream();
				threadHandler.post(new Runnable()
	            {
	                @Override
	                public void run()
	                {
	                	showPreapredView();
	                }
	            });
				// Takes the first speed sample if the refresh loop has not done so yet.
				if(!bIsVisited)
					calculateSpeed();
				bufferedInputStream = new BufferedInputStream(input);
				
				if(bUsedesiredFilePath)
				{
					// Appends when continuing from a nonzero offset; with offset 0, including
					// after a 200 reply, the file is truncated and rewritten.
					fileOutput = new FileOutputStream(FolderName+FileName,this.DownloadedFileSize > 0);
				}
				else
				{
					fileOutput = new FileOutputStream(FolderName + File.separator + this.FileName,this.DownloadedFileSize > 0);
				}

				if (this.downloadStatusListener != null)
					this.downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.DOWNLOADING,this);
				
				RemainingFileSize = 0;
				
				while (this.status == DownloadStatus.DOWNLOADING) 
				{
					if(!isCancelled)
					{
						// Sizes the last chunk to what remains so reading never goes past the
						// total. Example: total 2500, downloaded 2048 gives a 452-byte buffer.
						RemainingFileSize = TotalFileSize - this.DownloadedFileSize;
						
						if(RemainingFileSize<=0) break;
						
						byte[] buffer;
						
						if (RemainingFileSize >= this.MAX_BUFFER_SIZE)
						    buffer = new byte[this.MAX_BUFFER_SIZE];
						else 
						{
							buffer = new byte[RemainingFileSize];
							Log.d(TAG,"Downloader RemainingFileSize="+RemainingFileSize);
						}
		
						// read may return fewer bytes than the buffer holds; only that count is
						// written and added.
						int read = input.read(buffer);
						if (read == -1) 
						break;
						Log.d(TAG,"Downloader read="+read);
						fileOutput.write(buffer,0,read);
						this.DownloadedFileSize += read;
						
						threadHandler.post(new Runnable()
			            {
			                @Override
			                public void run()
			                {
			                	downloadStatusListener.onDownloadingFileSizeChanged(Downloader.this);
			                }
			            });
					}
					else
					{
						threadHandler.post(new Runnable()
				        {
				            @Override
				            public void run()
				            {
				            	if (downloadStatusListener != null)
									downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.CANCELLED,Downloader.this);
				            }
				        });
					}
					Log.d(TAG,"Downloader isCancelled="+isCancelled+";Status="+status+";"+RemainingFileSize+"/"+DownloadedFileSize+"/"+TotalFileSize);
					threadHandler.post(new Runnable()
			        {
			            @Override
			            public void run()
			            {
			            	// The long multiply keeps large files from overflowing: 30,000,000
			            	// bytes times 100 is above the int range.
			            	int percent=(int)(DownloadedFileSize*100L/TotalFileSize);
			            	if(percent>prevPercent)
			            	{
			            		downloadStatusListener.onDownloadProgressChanged(percent, getUrl());
			            		prevPercent=percent;
			            	}
			            }
			        });
				}
				// Status is still DOWNLOADING only if the loop left through end of stream or the
				// remaining<=0 break. Only then is the download recorded as complete.
				if (this.status == DownloadStatus.DOWNLOADING) 
				{
					this.status = DownloadStatus.COMPLETE;
					threadHandler.post(new Runnable()
			        {
			            @Override
			            public void run()
			            {
			                if (downloadStatusListener != null)
			    				downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.COMPLETE,Downloader.this);
			            }
			        });
					

					// Records final path, status "1", time and both sizes for the URL.
					if(bUsedesiredFilePath)
					{
						this.mdatabaseHelper.updateDownloadingStatus(tblSDCardPath, FolderName+FileName, this.Url);
					}
					else
					{
						this.mdatabaseHelper.updateDownloadingStatus(tblSDCardPath, this.FilePath, this.Url);
					}
					
					this.mdatabaseHelper.updateDownloadingStatus(tblStatus, "1", this.Url);
					this.mdatabaseHelper.updateDownloadingStatus(tblDateTime, getCurrentTimeInUTCFormatToString(), this.Url);
					this.mdatabaseHelper.updateDownloadingStatus(tblTotalSize, TotalFileSize+"", this.Url);
					this.mdatabaseHelper.updateDownloadingStatus(tblDownloadedSize, DownloadedFileSize+"", this.Url);
					threadHandler.post(new Runnable()
			        {
			            @Override
			            public void run()
			            {
			            	btnPauseReume.setImageResource(R.drawable.resume_icon);
			        		txtStatus.setText(""+getStatus());
			            }
			        });
					// The archive is unpacked into its own folder; the extra separator in the
					// default case is needed because unpackZip joins path and name directly.
					if (isZipFile(this.Url))
						unpackZip(bUsedesiredFilePath ? this.FolderName : this.FolderName + File.separator, this.FileName);
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				// A failure during transfer pauses rather than errors, saving the byte count; a
				// later resume continues from the length of the file on disk.
				pause();
				Log.d(TAG,""+e.toString());
			} 
			finally
			{
				try
				{
					// The input stream is closed only when an output file was opened.
					if(fileOutput != null)
					{
						fileOutput.flush();
						fileOutput.close();
						input.close();
					}
					if(isCancelled)
						bufferedInputStream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					error();
				}
			}
		}
		catch (Exception e)
		{
			// failures outside the transfer itself mark the download as failed
			error();
		}

	}

	/**
	 * Can be called from the worker thread; view changes therefore go through the handler. Saves
	 * status "0" and the bytes so far, then shows the resume button so onClick can retry.
	 */
	public void error()
	{
		downloadSpeed=0.0;
		// Only a running task is cancelled; a pending or finished one is left alone.
		if(downloaderAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING))
			downloaderAsyncTask.cancel(true);
		this.status = DownloadStatus.ERROR;
		this.mdatabaseHelper.updateDownloadingStatus(tblStatus, "0", this.Url);
		this.mdatabaseHelper.updateDownloadingStatus(tblDownloadedSize, ""+DownloadedFileSize, this.Url);
		if (this.downloadStatusListener != null)
			this.downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.ERROR,this);
		
		threadHandler.removeCallbacksAndMessages(null);

		threadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
        		txtStatus.setText(""+getStatus());
        		btnPauseReume.setVisibility(View.VISIBLE);
        		btnCancel.setVisibility(View.VISIBLE);
        		btnPauseReume.setImageResource(R.drawable.resume_icon);
            }
        });
	}

	
	public double getDownloadSpeed()
    {
    	return downloadSpeed;
    }
    
	public int getDownloadedSize()
	{
		return this.DownloadedFileSize;
	}

	public String getFileName()
	{
		return this.FileName;
	}


	/**
	 * Creates the folder (one level only) if missing and returns 0 when the file does not exist;
	 * the long file length is cast to int.
	 */
	int getFileSize(String FolderName, String FileName)
	{
		File folder = new File(FolderName);
		if (!folder.exists())
			folder.mkdir();

		File file = new File(folder + "/" + FileName);

		int size = 0;
		if (file.exists())
		{
			Log.d(TAG,"File Size:"+file.length());
			size = (int) file.length();
			Log.d(TAG,"File Size1:"+size);
		}
		return size;
	}

	/**
	 * Opens a separate connection only to read the length. Returns -1 when an exception occurs,
	 * after error() has already run.
	 */
	int getFileSizeFromURL(URL url,int DownloadedSize)
	{
		try
		{
			HttpURLConnection con =(HttpURLConnection)url.openConnection();
			// With "bytes=0-" the reported length is the whole file whether the server answers 200
			// or 206.
			con.setRequestProperty("Range", "bytes="+ DownloadedSize +"-");
			con.connect();
			// An unknown length (-1) fails the download like an unreachable server.
			if (con.getContentLength() < 0)
				error();
			return con.getContentLength();
		}
		catch (Exception e) 
		{
			error();
		} 
		return -1;
	}

	public int getId()
	{
		return this.id;
	}

	/**
	 * Percentage as a float from 0 to 100, and 0 when either size is unknown or zero. Example: 512
	 * of 2048 gives 25.0.
	 */
	public float getProgress()
	{
		return this.TotalFileSize > 0 && this.DownloadedFileSize > 0 ? ((float) this.DownloadedFileSize / this.TotalFileSize) * 100 : 0;
	}

	public int getRemainingFileSize()
	{
		return this.RemainingFileSize;
	}

	public DownloadStatus getStatus()
	{
		return this.status;
	}

	DownloaderAsyncTask downloaderAsyncTask;

	/**
	 * Runs one download per execute(url); each instance can be started only once, so cancel() and
	 * resume() create new ones.
	 */
	class DownloaderAsyncTask extends AsyncTask<String, Void, Void>
	{

		@Override
		protected Void doInBackground(String... urls)
		{
			isRunning=true;
			String url = urls[0];
			try
			{
				// isCancelled() is read once here and passed as a fixed value for the whole
				// transfer.
				downloadFileFromInternet(new URL(url), isCancelled());
			} 			
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				error();
			}
			return null;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			isRunning=false;
			// Sent when the task is cancelled; 10 below is sent when it ends normally.
			DMhandler.sendEmptyMessage(11);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			 isRunning=false;
			DMhandler.sendEmptyMessage(10);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			isRunning=true;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}
	}

	public DownloaderAsyncTask getTask()
	{
		return this.downloaderAsyncTask;
	}

	public int getTotalFileSize()
	{
		return this.TotalFileSize;
	}

	public int getTotalFileSizeInKB()
	{
		return this.TotalFileSize / 1024;
	}

	public String getUrl()
	{
		return this.Url;
	}

	public View getView()
	{
		return this.DownloadView;
	}

	public String getdownlodFilepath()
	{
		return this.FilePath;
	}

	/**
	 * Single toggle button: PAUSED or ERROR resumes; any other status pauses.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == this.btnPauseReume)
		{
			if (this.status == DownloadStatus.PAUSED || this.status == DownloadStatus.ERROR)
				resume("resume");
			else
				pause();
		} else if (v == this.btnCancel)
			cancel();

	}

	/**
	 * Status is set first so the read loop stops; the stored byte count lets a later run continue
	 * from the file on disk.
	 */
	public void pause()
	{
		downloadSpeed=0.0;
		this.status = DownloadStatus.PAUSED;
		if(this.downloaderAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING))
			this.downloaderAsyncTask.cancel(true);
		this.mdatabaseHelper.updateDownloadingStatus(tblDownloadedSize, "" + DownloadedFileSize, this.Url);
		
		if (this.downloadStatusListener != null)
			this.downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.PAUSED,this);
		
		threadHandler.removeCallbacksAndMessages(null);

		threadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
        		txtStatus.setText(""+getStatus());
        		btnPauseReume.setVisibility(View.VISIBLE);
        		btnPauseReume.setImageResource(R.drawable.resume_icon);
        		btnCancel.setVisibility(View.VISIBLE);
            }
        });
	}

	/**
	 * Sets status and icon, then rewrites the URL's row and starts a new task; the transfer
	 * continues from the file length on disk, not from the stored sizes.
	 */
	public void resume(String reason)
	{
		download();
		// The previous task may already have run, and an AsyncTask can execute only once.
		downloaderAsyncTask = new DownloaderAsyncTask();
		threadHandler.removeCallbacks(sendUpdatesToUI);
		if(bUsedesiredFilePath)
		{
			this.mdatabaseHelper.insertUpdateSongDownloadInfo(this.FileName, this.Url, "0", "0", "0", "1",this.FilePath);
		}
		else
		{
			this.mdatabaseHelper.insertUpdateSongDownloadInfo(this.FileName, this.Url, "0", "0", "0", "1",this.FilePath);
		}
		this.downloaderAsyncTask.execute(this.Url);
	}

	/**
	 * Several progress callbacks use the listener without a null check, so it must be set before a
	 * download starts.
	 */
	void setDownloadStatusListener(DownloadStatusListener downloadStatusListener)
	{
		this.downloadStatusListener = downloadStatusListener;
	}

	void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Hides the status text, attaches the slide-in animation and shows it again.
	 */
	void setanimationToTitle()
	{
		Animation anim = AnimationFactory.inFromBottom();
		anim.setDuration(1500);
		this.txtStatus.setVisibility(View.GONE);
		this.txtStatus.setAnimation(anim);
		this.txtStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps progress and buttons hidden until the connection is ready.
	 */
	void showLoadingView()
	{
		this.txtStatus.setText("Loading...");
		this.mProgressBar.setVisibility(View.INVISIBLE);
		this.txtPercentage.setVisibility(View.INVISIBLE);
		this.txtCompletedSize.setVisibility(View.INVISIBLE);
		this.btnPauseReume.setVisibility(View.INVISIBLE);
		this.btnCancel.setVisibility(View.INVISIBLE);

	}
	
	void showPreapredView()
	{
		// The prepared view keeps the status the transfer has reached by now: a small file may be
		// COMPLETE, or the user may have paused, before this runs on the main thread.
		this.txtStatus.setText(""+getStatus());
		this.mProgressBar.setVisibility(View.VISIBLE);
		this.txtPercentage.setVisibility(View.VISIBLE);
		this.txtCompletedSize.setVisibility(View.VISIBLE);
		this.btnPauseReume.setVisibility(View.VISIBLE);
		this.btnCancel.setVisibility(View.VISIBLE);
		this.btnPauseReume.setImageResource(R.drawable.pause_icon);

	}

	/**
	 * Marks the row paused and shows its controls without touching the task, so the user can
	 * continue with the toggle button.
	 */
	void showRefreshView()
	{
		this.status=DownloadStatus.PAUSED;
		this.txtStatus.setText(""+getStatus());
		this.mProgressBar.setVisibility(View.VISIBLE);
		this.txtPercentage.setVisibility(View.VISIBLE);
		this.txtCompletedSize.setVisibility(View.VISIBLE);
		this.btnPauseReume.setVisibility(View.VISIBLE);
		this.btnCancel.setVisibility(View.VISIBLE);
		if(this.downloadStatusListener != null)
		{
			this.downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.PAUSED, this);
		}
	}

	/**
	 * "firstTime" (any case) inserts the row before the task runs; any other reason only starts
	 * the task. The task must not have run before, or execute throws IllegalStateException.
	 */
	public void startDownload(String reason)
	{
		threadHandler.removeCallbacks(sendUpdatesToUI);
		if (reason.equalsIgnoreCase("firstTime"))
		{
			if(bUsedesiredFilePath)
			{
				this.mdatabaseHelper.insertUpdateSongDownloadInfo(this.FileName, this.Url, "0", "0", "0", "1",this.FolderName+this.FileName);
			}
			else
			{
				this.mdatabaseHelper.insertUpdateSongDownloadInfo(this.FileName, this.Url, "0", "0", "0", "1",this.FilePath);
			}
		}
		// The row is written before the task starts, so the task's updates always find it.
		this.downloaderAsyncTask.execute(this.Url);
	}

	//----------GestureDetector Listener
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Pixel thresholds for a fling: vertical drift allowed for a sideways swipe, minimum
		 * distance, minimum speed per second.
		 */
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		/**
		 * Rejects flings that drift more than 250 px vertically, then checks left, right, up and
		 * down in turn and shows a toast for the first match. Exceptions are ignored, and every
		 * other case returns true.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			try
			{
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					Toast.makeText(context, "Left Swipe", Toast.LENGTH_SHORT).show();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					Toast.makeText(context, "Right Swipe", Toast.LENGTH_SHORT).show();
				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
				{
					Toast.makeText(context, "up Swipe", Toast.LENGTH_SHORT).show();
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
				{
					Toast.makeText(context, "down Swipe", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e)
			{

			}
			return true;
		}
	}
}
