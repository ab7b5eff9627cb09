/*
 * Handles one accepted connection on its own thread. It reads request headers up to the blank
 * line, takes the path from the GET line, maps it to a file, and streams that file back after
 * headers built by HttpResponse. When the thread ends, the socket is always removed from
 * HttpServer's connection list and closed.
 */
package com.nd.quick.service.httpserver;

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

/**
 * HTTP请求处理类
 */
final class RequestHandler extends Thread {
	private Socket socket;
	private String downloadName;

	public RequestHandler(Socket socket) {
		this.socket = socket;
	}

	/**
	 * 向客户端响应
	 *
	 * @param fileName 被请求的文件名
	 */
	private void sendFile(String fileName) throws IOException {
		Log.i("RequestHandler", "response client...");
		File file = new File(fileName);
		HttpResponse response = new HttpResponse();
		if (file.exists()) {
			// Only .apk files get the download headers. Other files keep the text/html default
			// whatever their real type.
			if (fileName.endsWith(".apk")) {
				response.setConnection("keep-alive");
				response.setContentType("application/vnd.android.package-archive");
				response.setContentDisposition("attachment; filename=" + downloadName);
				response.setTransferEncoding("binary");
			}

			try (BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file))) {
				BufferedOutputStream dos = new BufferedOutputStream(socket.getOutputStream());

				byte[] buf = new byte[4096];
				int n;

				// The length is the file's size on disk, set just before the header is rendered so
				// that it matches the bytes streamed after it.
				response.setContentLength(String.valueOf(file.length()));
				dos.write(response.toString().getBytes());
				while ((n = fis.read(buf)) != -1) {
					dos.write(buf, 0, n);
				}
				dos.flush();
			}
			Log.i("RequestHandler", "succ!");
		} else {
			response.setStatus("404 File not found");
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);

			out.print(response.toString());
			out.print("404 - File not Found");
			out.flush();

			Log.i("RequestHandler", "404 - File not Found");
		}
	}

	@Override
	public final void run() {
		try {
			// 解析HTTP request
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String resource = "";
			while (true) {
				String line = in.readLine().trim();
				if (line.equals("")) {
					break;
				}
				if (line.substring(0, 3).equals("GET")) {
					// Skips the "GET /" prefix and cuts at " HTTP/", so "GET /a//b.apk HTTP/1.1"
					// yields "a/b.apk" once slashes are collapsed.
					resource = line.substring(5, line.indexOf(" HTTP/"));
					resource = resource.replaceAll("[/]+", "/");
				}
			}
			if (resource.equals("")) {
				// An empty path is the root request, mapped onto the same key as a request for ph.
				resource = "ph";
			}
			// Any path containing two dots is replaced by the 403 page under the root folder.
			if (resource.indexOf("..") != -1) {
				resource = "403.html";
			}

			String filePath;

			if ("ph".equalsIgnoreCase(resource)) {
				// 根目录
				filePath = HttpServer.indexPagePath;
				// The download name is the part after the last slash, so "/x/y/app.apk" becomes
				// "app.apk".
				downloadName = HttpServer.indexPagePath.substring(HttpServer.indexPagePath.lastIndexOf("/") + 1);
			} else {
				filePath = HttpServer.rootDir + resource;
			}
			filePath = filePath.replaceAll("[/]+", "/");
			// An empty path, or one ending in a slash, gets the 404 page. For example, a root
			// request while indexPagePath is still empty serves 404.html.
			if (filePath.length() == 0 || filePath.charAt(filePath.length() - 1) == '/') {
				filePath = HttpServer.notFoundPagePath;
			}
			sendFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				HttpServer.closeConnection(socket);
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
