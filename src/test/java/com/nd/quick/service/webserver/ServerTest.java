/*
 * Starts the web Server on a free loopback port before each test and stops it afterwards,
 * resetting the static PATH_PANDA_HOME so an APK path set by one test is not served in the next.
 * get fetches a path through HttpURLConnection and fails unless the status is 200. raw writes a
 * minimal HTTP/1.1 request on a plain socket and reads until the server closes the connection, so
 * the tests can check the exact header text, whose lines end in a bare "\n".
 */
package com.nd.quick.service.webserver;

import com.nd.quick.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The web server answering real HTTP requests on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest extends AppTestBase {
    private Server server;
    private int port;

    @Before
    public void startServer() throws Exception {
        port = freePort();
        server = new Server("127.0.0.1", port);
        server.start();
    }

    @After
    public void stopServer() {
        server.stopServer();
        // PATH_PANDA_HOME is static, so it would otherwise outlive this test.
        Server.PATH_PANDA_HOME = "";
    }

    private byte[] get(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The whole answer, headers and body, to a request sent over a plain socket. */
    private String raw(String path) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: here\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            // readAllBytes returns only at end of stream, so raw completes only once the server
            // has closed the connection after its answer.
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void servesTheApkAndFilesOfItsFolder() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pandahome.apk");
        byte[] data = new byte[70000];
        // A fixed seed gives the same 70000 bytes on every run.
        new Random(3).nextBytes(data);
        Files.write(apk.toPath(), data);
        Server.PATH_PANDA_HOME = apk.getPath();
        // Both "/PH" here and "/ph" below must serve the APK, so the path is matched without
        // regard to case.
        String head = raw("/PH");
        assertTrue(head, head.startsWith("HTTP/1.1 200 OK\nServer: Tommouse v1.0\nContent-Length: 70000\n"
                + "Connection: keep-alive\nContent-Type: application/vnd.android.package-archive\n"
                + "Content-disposition: attachment; filename=pandahome.apk\nContent-Transfer-Encoding: binary\n\n"));
        assertArrayEquals(data, get("/ph"));

        // Any other path is looked up under Server.WORKSPACE.
        File page = new File(Server.WORKSPACE, "docs/a.txt");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("hello", new String(get("/docs/a.txt"), StandardCharsets.UTF_8));
    }

    @Test
    public void answersParentPathsMissingFilesAndFolders() throws Exception {
        String parent = raw("/../x");
        // A parent path gets a 200 status line with a 403 page in the body.
        assertTrue(parent, parent.startsWith("HTTP/1.1 200 OK\n") && parent.endsWith("403 - Forbidden</body></html>"));
        String missing = raw("/nofile");
        // The 20 in Content-Length is exactly the length of the body "404 - File not Found".
        assertTrue(missing, missing.startsWith("HTTP/1.1 404 File not found\nServer: Tommouse v1.0\nContent-Length: 20\n") && missing.endsWith("\n\n404 - File not Found"));
        String folder = raw("/docs/");
        // A folder gets a 200 status line with a not-found page in the body.
        assertTrue(folder, folder.startsWith("HTTP/1.1 200 OK\n") && folder.endsWith("404 - File not found</body></html>"));
    }

    @Test
    public void namesAnApkWithAPercentAndClosesItAfterEachRequest() throws Exception {
        // "%20" is part of the real file name and must appear unchanged in the Content-disposition
        // header.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "panda%20home.apk");
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        Server.PATH_PANDA_HOME = apk.getPath();
        // Three requests in a row, so that a file left open by any one of them would show in the
        // check below.
        for (int i = 0; i < 3; i++) {
            String answer = raw("/ph");
            assertTrue(answer, answer.endsWith("\nContent-disposition: attachment; filename=panda%20home.apk\n"
                    + "Content-Transfer-Encoding: binary\n\napk"));
        }
        Path real = apk.toPath().toRealPath();
        // Counts this process's open descriptors in Linux's /proc/self/fd that point at the APK;
        // zero means none of the three answers left it open. A descriptor closed during the scan
        // fails readSymbolicLink and is counted as false.
        assertEquals(0, Files.list(Paths.get("/proc/self/fd")).filter(fd -> {
            try {
                return Files.readSymbolicLink(fd).equals(real);
            } catch (IOException gone) {
                return false;
            }
        }).count());
    }
}
