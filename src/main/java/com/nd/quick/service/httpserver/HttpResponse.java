/*
 * Holds the header fields of one HTTP/1.1 response, with defaults for a 200 text/html reply that
 * closes the connection. It renders them as the header block that RequestHandler writes before the
 * body.
 */
package com.nd.quick.service.httpserver;

/**
 * 客户端响应类
 */
public final class HttpResponse {
	private String status = "200 OK";
	private String server = "Tommouse v1.0";
	private String connection = "close";
	private String contentType = "text/html; charset=UTF-8";
	private String contentLength;
	private String contentDisposition;
	private String transferEncoding;

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setContentLength(String objSize) {
		this.contentLength = objSize;
	}

	public final void setConnection(String connection) {
		this.connection = connection;
	}

	public final void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public final void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public final void setTransferEncoding(String transferEncoding) {
		this.transferEncoding = transferEncoding;
	}

	@Override
	public final String toString() {
		// Content-Length is always emitted, and String.format prints it as null when no length was
		// set. Lines end with a bare newline.
		String str = String.format("HTTP/1.1 %s\nServer: %s\nContent-Length: %s\nConnection: %s\nContent-Type: %s\n",
				status, server, contentLength, connection, contentType);

		// The two optional headers appear only when set to a non-empty value.
		if (contentDisposition != null && contentDisposition.length() > 0) {
			str += String.format("Content-disposition: %s\n", contentDisposition);
		}
		if (transferEncoding != null && transferEncoding.length() > 0) {
			str += String.format("Content-Transfer-Encoding: %s\n", transferEncoding);
		}

		// The blank line ends the header block, so the body bytes written next follow directly.
		str += "\n";

		return str;
	}
}
