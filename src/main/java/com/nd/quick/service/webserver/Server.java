/*
 * Runs a listener thread bound to a given IP and port. Each accepted socket joins the static
 * clientList and goes to a new RequestHandler, which later calls remove. start seeds the workspace
 * with default pages before launching the accept loop. stopServer clears running and closes the
 * socket, which makes the blocked accept throw so the loop can exit. The static paths are what
 * RequestHandler resolves requests against.
 */
package com.nd.quick.service.webserver;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;

public class Server extends Thread {
	public static final String TAG = "Server";

	/**
	 * Ends in a slash, so the page constants and request paths append to it directly.
	 */
	public static final String WORKSPACE = Environment
			.getExternalStorageDirectory().getPath() + "/com.nd.tommouse/";
	public static final String DEFAULT_IP = "192.168.43.1";
	public static final int DEFAULT_PORT = 9191;
	public static final String DEFAULT_URL = "http://" + DEFAULT_IP + ":" + DEFAULT_PORT;
	public static final String PAGE_403 = WORKSPACE + "403.html";
	public static final String PAGE_404 = WORKSPACE + "404.html";
	public static final String ANCHOR_PANDA_HOME = "ph"; // URL 中的标识
	public static final String PACKAGE_NAME_PANDA_HOME = "com.nd.android.pandahome2";
	/**
	 * RequestHandler serves this path for the anchor. While it is empty, that request resolves to
	 * PAGE_404.
	 */
	public static String PATH_PANDA_HOME = ""; // 当前 Panda Home 安装地址
	private ServerSocket mServerSocket = null;
	/**
	 * Guarded by the Server.class lock, which both the synchronized block in run and the static
	 * synchronized remove hold.
	 */
	private static LinkedList<Socket> clientList = new LinkedList<Socket>();
	private String url;
	private String ip;
	private int port;
	private boolean running = false; // server 状态

	@SuppressWarnings("unused")
	private Server() {}

	/**
	 * The socket binds here, so a port already in use fails in the constructor rather than in
	 * start. A backlog of 0 asks ServerSocket for its default queue length.
	 */
	public Server(String ip, int port) throws IOException {
		InetAddress ipadr = InetAddress.getByName(ip);
		mServerSocket = new ServerSocket(port, 0, ipadr);
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		Socket client = null;
		while (running) {
			try {
				Log.v(TAG, "Waiting for connections.");
				// Blocks until a client connects. After stopServer closes the socket, this throws,
				// the exception is logged, and the loop sees running is false and ends.
				client = mServerSocket.accept();
				Log.v(TAG, "New connection from " + client.getInetAddress().toString());
				synchronized (Server.class) {
					clientList.add(client);
				}
				new RequestHandler(client).start();
			} catch (IOException e) {
				Log.w(TAG, e.getMessage());
			}
		}
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Overrides Thread.start so the default pages exist and running is true before run begins. A
	 * second call fails in super.start, because a Thread can start only once.
	 */
	public synchronized void start() {
		initDefaultPage();
		running = true;
		super.start();
	}
	
	public synchronized void stopServer() {
		// Clearing the flag before closing matters, because the close makes accept throw and the
		// loop must find running already false.
		running = false;
		try {
			mServerSocket.close();
			if (isAlive()) {
				this.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void remove(Socket s) {
		Log.i(TAG, "Closing connection: " + s.getInetAddress().toString());
		clientList.remove(s);
	}

	public String getServerIp() {
		return this.ip;
	}

	public int getServerPort() {
		return this.port;
	}

	public String getServerUrl() {
		return this.url;
	}

	/**
	 * Writes index, 403 and 404 pages only when the workspace folder does not exist. An existing
	 * folder is left untouched even if pages are missing. mkdir creates only the last directory
	 * level, so the parent must already exist.
	 */
	private void initDefaultPage() {
		String path = WORKSPACE;
		File folder = new File(path);
		try {
			if (!folder.exists()) {
				folder.mkdir();
				BufferedWriter bout = new BufferedWriter(new FileWriter(path + "index.html"));
				bout.write("<html><head><title>Tommouse Android Webserver</title>");
				bout.write("</head>");
				bout.write("<body>");
				bout.write("<br><br>Hello Tommouse!</html>");
				bout.flush();
				bout.close();

				bout = new BufferedWriter(new FileWriter(path + "403.html"));
				bout.write("<html><head><title>Error 403</title>");
				bout.write("</head>");
				bout.write("<body>403 - Forbidden</body></html>");
				bout.flush();
				bout.close();

				bout = new BufferedWriter(new FileWriter(path + "404.html"));
				bout.write("<html><head><title>Error 404</title>");
				bout.write("</head>");
				bout.write("<body>404 - File not found</body></html>");
				bout.flush();
				bout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
