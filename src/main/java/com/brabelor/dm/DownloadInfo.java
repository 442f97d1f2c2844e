package com.brabelor.dm;

/**
 * One row of the download table: sizes and status are kept as text, as Downloader writes them.
 */
public class DownloadInfo
{
	String FileName;
	String Url;
	String DownloadedSize;
	String TotalSize;
	String Status;
	String SDCardPath;

	public DownloadInfo(String fileName, String url, String downloadedSize, String totalSize, String status, String sdCardPath)
	{
		this.FileName = fileName;
		this.Url = url;
		this.DownloadedSize = downloadedSize;
		this.TotalSize = totalSize;
		this.Status = status;
		this.SDCardPath = sdCardPath;
	}

	public String getFileName()
	{
		return FileName;
	}

	public String getUrl()
	{
		return Url;
	}

	public String getDownloadedSize()
	{
		return DownloadedSize;
	}

	public String getTotalSize()
	{
		return TotalSize;
	}

	public String getStatus()
	{
		return Status;
	}

	public String getSDCardPath()
	{
		return SDCardPath;
	}
}
