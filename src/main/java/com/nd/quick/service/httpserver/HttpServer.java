/*
 * Serves files from a folder on external storage over a server socket bound to one given address
 * and Server.DEFAULT_PORT. start() writes index, 403 and 404 pages into the folder when it is
 * missing, sets the running flag, then launches the accept loop. That loop hands each socket to
 * its own RequestHandler thread and records it in a class-wide list until the handler removes it.
 * stopServer() clears the flag and closes the socket to end the loop.
 */
package com.nd.quick.service.httpserver;

import android.os.Environment;
import android.util.Log;

import com.nd.quick.service.webserver.Server;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;

/**
 * HTTP服务器类
 */
public final class HttpServer extends Thread {
	public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/com.nd.tommouse/";
	public static final String forbiddenPagePath = rootDir + "403.html";
	public static final String notFoundPagePath = rootDir + "404.html";
	/**
	 * Public and mutable. RequestHandler serves this path for the root request and derives the
	 * download name from it.
	 */
	public static String indexPagePath = "";

	private ServerSocket serverSocket = null;
	/**
	 * Shared by all instances and guarded by the HttpServer class lock, both in closeConnection
	 * and in the accept loop.
	 */
	private static LinkedList connections = new LinkedList();

	private HttpServer() {

	}

	private String ipAddress;
	private int port;

	public HttpServer(final String serverIp) throws IOException {
		super();
		InetAddress addr = InetAddress.getByName(serverIp);
		// Binding happens here, so an address that cannot be bound throws IOException and
		// ServerStatusListener counts it as a failed attempt. A backlog of 0 leaves the queue
		// length at the default.
		serverSocket = new ServerSocket(Server.DEFAULT_PORT, 0, addr);
		this.ipAddress = serverIp;
		this.port = Server.DEFAULT_PORT;
	}

	private boolean running = false;

	public static synchronized void closeConnection(Socket socket) {
		Log.i("Server", "Closing connection: " + socket.getInetAddress().toString());
		connections.remove(socket);
	}

	public final synchronized boolean isRunning() {
		return running;
	}

	public final synchronized void stopServer() {
		running = false;
		try {
			// Closing the socket makes a blocked accept() throw, and with running now false the
			// loop exits after logging.
			serverSocket.close();
			if (this.isAlive()) {
				this.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		while (running) {
			try {
				Socket socket;
				Log.v("Server", "Waiting for connections.");
				// An IOException here, including the one caused by stopServer closing the socket,
				// is logged and the loop rechecks running.
				socket = serverSocket.accept();
				Log.v("Server", "New connection from " + socket.getInetAddress().toString());
				RequestHandler handler = new RequestHandler(socket);
				synchronized (HttpServer.class) {
					connections.add(socket);
				}
				handler.start();
			} catch (IOException e) {
				Log.w("Server", e.getMessage());
			}
		}
	}

	@Override
	public final synchronized void start() {
		File dir = new File(rootDir);
		try {
			// The pages are written only when the folder itself is absent, so an existing folder
			// without them is left as it is.
			if (!dir.exists()) {
				dir.mkdir();
				BufferedWriter writer = new BufferedWriter(new FileWriter(rootDir + "index.html"));
				writer.write("<html><head><title>Tommouse Android Webserver</title>");
				writer.write("</head>");
				writer.write("<body>");
				writer.write("<br><br>Hello Tommouse!</html>");
				writer.flush();
				writer.close();

				writer = new BufferedWriter(new FileWriter(rootDir + "403.html"));
				writer.write("<html><head><title>Error 403</title>");
				writer.write("</head>");
				writer.write("<body>403 - Forbidden</body></html>");
				writer.flush();
				writer.close();

				writer = new BufferedWriter(new FileWriter(rootDir + "404.html"));
				writer.write("<html><head><title>Error 404</title>");
				writer.write("</head>");
				writer.write("<body>404 - File not found</body></html>");
				writer.flush();
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag must be set before super.start(), otherwise run() would see false and return at
		// once.
		running = true;
		super.start();
	}
}
