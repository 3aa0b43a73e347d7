/*
 * Holds the measurements of one HTTP request as eighteen long values. A constructor sets them
 * once, and after that they are only read through getters, since the class has no setters. The
 * public constructor maps a long array into the fields by position. The protected one takes each
 * value as its own argument, in the same order.
 */
package com.ixreza;

public class PIXHTTPReqDetails {
	/**
	 * The fields follow the array layout read by the array constructor, from nameLookupTime at
	 * index 0 to httpResponseCode at index 17.
	 */
	private long nameLookupTime;
	private long connectTime;
	private long appconnectTime;
	private long pretransferTime;
	private long starttransferTime;
	private long totalTime;
	private long redirectTime;
	private long contentLengthUpload;
	private long contentLengthDownload;
	private long uploadSpeed;
	private long downloadSpeed;
	private long downloadSize;
	private long uploadSize;
	private long redirectCount;
	private long numConnects;
	private long requestSize;
	private long receivedHeaderSize;
	private long httpResponseCode;
	
	public long getNameLookupTime() {
		return nameLookupTime;
	}

	public long getConnectTime() {
		return connectTime;
	}

	public long getAppconnectTime() {
		return appconnectTime;
	}

	public long getPretransferTime() {
		return pretransferTime;
	}

	public long getStarttransferTime() {
		return starttransferTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public long getRedirectTime() {
		return redirectTime;
	}

	public long getContentLengthUpload() {
		return contentLengthUpload;
	}

	public long getContentLengthDownload() {
		return contentLengthDownload;
	}

	public long getUploadSpeed() {
		return uploadSpeed;
	}

	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public long getRedirectCount() {
		return redirectCount;
	}

	public long getNumConnects() {
		return numConnects;
	}

	public long getRequestSize() {
		return requestSize;
	}

	public long getReceivedHeaderSize() {
		return receivedHeaderSize;
	}

	/**
	 * The code comes from index 17 of the array and is kept as a long, so a caller that needs an
	 * int must cast it.
	 */
	public long getHttpResponseCode() {
		return httpResponseCode;
	}

	/**
	 * Copies the elements by fixed position, from index 0 into nameLookupTime up to index 17 into
	 * httpResponseCode. An array shorter than 18 elements throws ArrayIndexOutOfBoundsException,
	 * and a null array throws NullPointerException. Elements past index 17 are ignored. Nothing
	 * checks the values, so a change in order here or in whatever fills the array would silently
	 * swap fields.
	 */
	public PIXHTTPReqDetails(long[] PIXHttpRequestDetails) {
		this.nameLookupTime = PIXHttpRequestDetails[0];
		this.connectTime = PIXHttpRequestDetails[1];
		this.appconnectTime = PIXHttpRequestDetails[2];
		this.pretransferTime = PIXHttpRequestDetails[3];
		this.starttransferTime = PIXHttpRequestDetails[4];
		this.totalTime = PIXHttpRequestDetails[5];
		this.redirectTime = PIXHttpRequestDetails[6];
		this.contentLengthUpload = PIXHttpRequestDetails[7];
		this.contentLengthDownload = PIXHttpRequestDetails[8];
		this.uploadSpeed = PIXHttpRequestDetails[9];
		this.downloadSpeed = PIXHttpRequestDetails[10];
		this.downloadSize = PIXHttpRequestDetails[11];
		this.uploadSize = PIXHttpRequestDetails[12];
		this.redirectCount = PIXHttpRequestDetails[13];
		this.numConnects = PIXHttpRequestDetails[14];
		this.requestSize = PIXHttpRequestDetails[15];
		this.receivedHeaderSize = PIXHttpRequestDetails[16];
		this.httpResponseCode = PIXHttpRequestDetails[17];
	}

	/**
	 * Takes the same eighteen values as separate arguments, in the array's order. Because it is
	 * protected, only this package and subclasses can call it.
	 */
	protected PIXHTTPReqDetails(long nameLookupTime, long connectTime, long appconnectTime, long pretransferTime,
			long starttransferTime, long totalTime, long redirectTime, 
			long contentLengthUpload, long contentLengthDownload, long uploadSpeed, 
			long downloadSpeed, long downloadSize, long uploadSize, 
			long redirectCount, long numConnects, long requestSize, 
			long receivedHeaderSize, long httpResponseCode) 
	{
		this.nameLookupTime = nameLookupTime;
		this.connectTime = connectTime; 
		this.appconnectTime = appconnectTime;
		this.pretransferTime = pretransferTime;
		this.starttransferTime = starttransferTime;
		this.totalTime = totalTime;
		this.redirectTime = redirectTime;
		this.contentLengthUpload = contentLengthUpload;
		this.contentLengthDownload = contentLengthDownload;
		this.uploadSpeed = uploadSpeed;
		this.downloadSpeed = downloadSpeed;
		this.downloadSize = downloadSize;
		this.uploadSize = uploadSize;
		this.redirectCount = redirectCount;
		this.numConnects = numConnects;
		this.requestSize = requestSize;
		this.receivedHeaderSize = receivedHeaderSize;
		this.httpResponseCode = httpResponseCode;
	}
}
