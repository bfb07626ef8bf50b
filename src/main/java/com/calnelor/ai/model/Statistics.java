/*
 * Holds three long timings for downloading, recognising and the whole job, read and written
 * through plain accessors; all start at 0 and nothing here derives totalTime from the other two.
 */
package com.calnelor.ai.model;

/**
 * 下载、识别统计
 */
public class Statistics {
	private long downloadTime;
	private long discernTime;
	private long totalTime;


	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public long getDiscernTime() {
		return discernTime;
	}

	public void setDiscernTime(long discernTime) {
		this.discernTime = discernTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
}
