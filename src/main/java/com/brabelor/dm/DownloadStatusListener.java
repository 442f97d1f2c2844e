package com.brabelor.dm;

/**
 * Events a {@link Downloader} reports to its parent, the {@link DownloadManager}.
 */
public interface DownloadStatusListener
{
	void onDownloadingStatusChanged(Downloader.DownloadStatus status, Downloader downloader);

	void onDownloadingFileSizeChanged(Downloader downloader);

	void onDownloadProgressChanged(int percent, String url);

	void onDownloadSpeedChanged();
}
