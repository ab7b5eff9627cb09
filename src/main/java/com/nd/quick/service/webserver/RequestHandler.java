/*
 * Runs one thread per accepted connection. processRequest reads the request headers and returns
 * the GET path. run maps that path to a file: the anchor maps to Server.PATH_PANDA_HOME, and every
 * other path resolves under Server.WORKSPACE. response then streams the file, or a short 404 body,
 * behind a Header. mAttachmentName is set only on the anchor path and names the download in the
 * .apk disposition header.
 */
package com.nd.quick.service.webserver;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

class RequestHandler extends Thread {
	public static final String TAG = "RequestHandler";
	private Socket mClient;
	private String mAttachmentName;
	public RequestHandler(Socket client) {
		mClient = client;
	}

	public void run() {
		try {
			String resource = processRequest();
			// A request for "/" yields an empty path, which is treated as the anchor.
			if (resource.equals("")) {
				resource = Server.ANCHOR_PANDA_HOME;
			}

			// Any path containing ".." becomes "403.html" and is then prefixed with WORKSPACE
			// below, so it serves the workspace's 403 page with the default 200 code.
			if (resource.indexOf("..") != -1) {
				resource = "403.html";
			}
			
			// 判断URL 中是 ph 需要特殊处理
			if (Server.ANCHOR_PANDA_HOME.equalsIgnoreCase(resource)) {
				resource = Server.PATH_PANDA_HOME;
				// The download name is the text after the last slash, so "/x/y/base.apk" gives
				// "base.apk".
				mAttachmentName = resource.substring(resource.lastIndexOf("/") + 1);
			}else {
				resource = Server.WORKSPACE + resource;
			}

			// Collapses runs of slashes, so "dir//a.html" becomes "dir/a.html".
			resource = resource.replaceAll("[/]+", "/");

			// An empty result, or a path ending in a slash, gets the 404 page. For example, an
			// empty PATH_PANDA_HOME ends up here.
			if (resource.length() == 0 || resource.charAt(resource.length() - 1) == '/') {
				resource = Server.PAGE_404;
			}

			response(resource);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs on every exit, whether normal or failing, so the socket always leaves Server's
			// list and is closed.
			try {
				Server.remove(mClient);
				mClient.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void response(String requestResource) throws IOException {
		Log.i(TAG, "response client...");
		Header header = new Header();
		File reqFile = new File(requestResource);
		if (reqFile.exists()) {
			// Only .apk files get the download headers. All other files keep the HTML defaults.
			if(requestResource.endsWith(".apk")) {
				header.setConnection(Header.CONNECTION_KEEP_ALIVE);
				header.setContentType(Header.CONTENT_TYPE_APK);
				header.setContentDisposition("attachment; filename=" + mAttachmentName);
				header.setContentEncoding(Header.CONTENT_ENCODING_BINARY);
			}
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(reqFile))) {
				BufferedOutputStream out = new BufferedOutputStream(mClient.getOutputStream());
				byte[] buf = new byte[4096];
				int count;
				// The length is the file size in bytes and is set before the header is serialized.
				header.setContentLength(String.valueOf(reqFile.length()));
				
				out.write(header.getBytes());
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}
				out.flush();
			}
			Log.i(TAG, "succ!");
		} else {
			header.setCode(Header.CONNECTION_CODE_404);
			String page = "404 - File not Found";
			// The message is ASCII, so its character count equals the byte length sent.
			header.setContentLength(String.valueOf(page.length()));
			PrintWriter out = new PrintWriter(mClient.getOutputStream(), true);
			out.print(header.toString());
			out.print(page);
			out.flush();
			Log.i(TAG, "404 - File not Found");
		}
	}

	/**
	 * Reads lines until the first blank line, which ends the header block. A line starting with
	 * GET contributes the text between index 5 (just past "GET /") and " HTTP/". For example, "GET
	 * /a//b.html HTTP/1.1" gives "a/b.html". A later GET line overwrites an earlier one, and a
	 * request with no GET line returns "".
	 */
	private String processRequest() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(mClient.getInputStream()));
		String res = "";
		while (true) {
			String s = in.readLine().trim();
			if (s.equals("")) {
				break;
			} else if (s.substring(0, 3).equals("GET")) {
				int versionStart = s.indexOf(" HTTP/");
				res = s.substring(5, versionStart).replaceAll("[/]+", "/");
			}
		}
		return res;
	}
}
