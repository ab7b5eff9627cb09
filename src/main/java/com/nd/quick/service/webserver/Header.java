/*
 * Builds the status line and header block of an HTTP/1.1 response as text. The constructor's
 * defaults describe a 200 HTML page whose connection closes after sending. Callers override fields
 * through the setters, then call toString or getBytes once and write the result ahead of the body.
 * The disposition and transfer-encoding lines appear only when those fields hold non-empty text.
 */
package com.nd.quick.service.webserver;

public class Header  {
	public static final String CONNECTION_CLOSE = "close";
	public static final String CONNECTION_KEEP_ALIVE = "keep-alive";
	public static final String SERVER_NAME = "Tommouse v1.0";
	public static final String CONTENT_TYPE_PAGE = "text/html; charset=UTF-8";
	public static final String CONNECTION_CODE_200 = "200 OK";
	public static final String CONNECTION_CODE_403 = "403 Forbidden";
	public static final String CONNECTION_CODE_404 = "404 File not found";
	public static final String CONTENT_TYPE_APK = "application/vnd.android.package-archive";
	public static final String CONTENT_ENCODING_BINARY = "binary";
	private String code;
	private String server;
	private String contentLength;
	private String connection;
	private String contentType;
	private String contentDisposition;
	private String contentEncoding;
	
	/**
	 * Content length has no default, so setContentLength must be called before toString, because
	 * %s renders an unset field as the text null.
	 */
	public Header() {
		code = CONNECTION_CODE_200;
		server = SERVER_NAME;
		connection = CONNECTION_CLOSE;
		contentType = CONTENT_TYPE_PAGE;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setContentLength(String contentLength) {
		this.contentLength = contentLength;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}
	
	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	/**
	 * Every header line ends in a single newline, and the extra newline appended at the end closes
	 * the header block so the body can follow directly. For example, setting a disposition of
	 * "attachment; filename=a.apk" adds exactly one line before that blank line.
	 */
	public String toString() {
		String text = String.format("HTTP/1.1 %s\n" +
				"Server: %s\n" +
				"Content-Length: %s\n" +
				"Connection: %s\n" + 
				"Content-Type: %s\n", code, server, contentLength,
				connection, contentType);
		if(contentDisposition != null && contentDisposition.length() > 0) {
			text += String.format("Content-disposition: %s\n", contentDisposition);
		}
		if(contentEncoding != null && contentEncoding.length() > 0) {
			text += String.format("Content-Transfer-Encoding: %s\n", contentEncoding);
		}
		text = text + "\n";
		return text;
	}
	
	/**
	 * Encodes the text with the platform default charset.
	 */
	public byte[] getBytes() {
		return this.toString().getBytes();
	}
}
