/*
 * Tests sharing the installed package from the main screen. The first test writes random bytes as
 * an installed APK, follows the share button into the share screen and its service, and checks the
 * shown address, network name and QR code against a live HTTP download of the same bytes. System
 * properties set before each test point the server at loopback and are cleared afterwards. The
 * second test starts the main screen three times to check that the guide popup reappears until its
 * button is pressed, and that it sits over the share button's vertical centre.
 */
package com.nd.quick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.service.SharePandaHomeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's share button, its guide, and the share screen serving the installed APK. */
@RunWith(RobolectricTestRunner.class)
public class SharePandaHomeActivityTest extends AppTestBase {

    @Before
    public void pointAtThisMachine() throws Exception {
        // Properties hold strings, so the free port is turned into text. Clearing both in the
        // @After method keeps them from reaching later tests in the same JVM.
        System.setProperty("webserver.ip", "127.0.0.1");
        System.setProperty("share.port", String.valueOf(freePort()));
    }

    @After
    public void clear() {
        System.clearProperty("webserver.ip");
        System.clearProperty("share.port");
    }

    /** Installs the package as the phone would, with its APK at a real path. */
    private static byte[] installPandaHome() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "base.apk");
        byte[] data = new byte[150000];
        // A fixed seed gives the same 150000 bytes on every run, and random content makes the
        // byte-for-byte download comparison meaningful.
        new Random(7).nextBytes(data);
        Files.write(apk.toPath(), data);
        installPackage("com.nd.android.pandahome2", null, apk);
        return data;
    }

    @Test
    public void shareScreenServesTheApkAtTheShownAddressAndQrCode() throws Exception {
        byte[] apk = installPandaHome();
        AnyshareMainActivity main = Robolectric.buildActivity(AnyshareMainActivity.class).setup().get();
        View share = main.findViewById(R.id.btnShare);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ActivityController<SharePandaHomeActivity> controller =
                Robolectric.buildActivity(SharePandaHomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        final SharePandaHomeActivity screen = controller.get();
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(SharePandaHomeService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a service that an activity starts, so the service is built from
        // the exact intent the screen sent and created by hand.
        ServiceController<SharePandaHomeService> service = Robolectric.buildService(SharePandaHomeService.class, start).create();
        waitFor("sharing started", () -> findText(screen.getWindow().getDecorView(), screen.getString(R.string.share_service_started)) != null);

        // The address is expected on loopback at port 9191, both in the browser hint and inside
        // the QR code.
        String url = "http://127.0.0.1:9191";
        assertEquals(screen.getString(R.string.sph_by_browser) + "\n" + url,
                ((TextView) screen.findViewById(R.id.txt_by_browser)).getText().toString());
        // The label and the SSID are joined by a non-breaking space, which a plain space would not
        // match.
        assertEquals(screen.getString(R.string.sph_wlan_name) + "\u00a0" + ShareWrapper.getInstance().getSelfSsid(),
                ((TextView) screen.findViewById(R.id.txt_wlan_name)).getText().toString());
        ImageView qr = (ImageView) screen.findViewById(R.id.qrcode);
        assertEquals(View.VISIBLE, qr.getVisibility());
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // A pixel value of 0 is fully transparent black. RGBLuminanceSource ignores alpha, so
            // such pixels would read as dark modules; mapping them to opaque white gives the
            // reader a light background.
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
        }
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        HttpURLConnection http = (HttpURLConnection) new URL(url + "/").openConnection();
        assertEquals(200, http.getResponseCode());
        assertEquals("application/vnd.android.package-archive", http.getContentType());
        try (InputStream in = http.getInputStream()) {
            assertArrayEquals(apk, in.readAllBytes());
        }

        controller.pause().stop().destroy();
        // Destroying the share screen must stop the service it started, so the component of the
        // stopped intent is compared with the one that was started.
        assertEquals(start.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        service.destroy();
        assertNull(ShareWrapper.getInstance().getSelfSsid());
        // A socket closed while its accept thread is blocked is released once that thread wakes.
        waitFor("the server closed", () -> {
            // Each attempt opens and closes a socket. A successful connect means the port still
            // accepts, so the wait repeats until a ConnectException shows nothing is listening.
            try (Socket s = new Socket("127.0.0.1", 9191)) {
                return false;
            } catch (ConnectException closed) {
                return true;
            }
        });
    }

    @Test
    public void shareGuideShowsOnEachStartUntilItsButtonIsPressed() throws Exception {
        installPandaHome();
        PopupWindow shown = null;
        for (int start = 0; start < 3; start++) {
            ActivityController<AnyshareMainActivity> main = Robolectric.buildActivity(AnyshareMainActivity.class).setup();
            // The guide is expected only after a delay, so the main looper is advanced by one
            // second of simulated time before the test looks for the popup.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (start == 2) {
                // On the third start no new popup appears, so the latest popup window is still the
                // one from the second start.
                assertSame(shown, guide);
                break;
            }
            assertNotSame(shown, guide);
            assertTrue(guide.isShowing());
            View share = main.get().findViewById(R.id.btnShare);
            int[] at = new int[2];
            share.getLocationInWindow(at);
            assertTrue(at[1] > 0);
            // The guide content's top margin must equal the share button's vertical centre in
            // window coordinates. For example, a button at y 300 with height 80 gives 340. The
            // at[1] > 0 check confirms that layout has placed the button.
            assertEquals(at[1] + share.getHeight() / 2, ((FrameLayout.LayoutParams) guide.getContentView()
                    .findViewById(R.id.guideContentView).getLayoutParams()).topMargin);
            shown = guide;
            // Only the second start presses the known button. The first start leaves the guide
            // unacknowledged, so a new guide must still appear on the next start.
            if (start == 1) {
                guide.getContentView().findViewById(R.id.btnKnown).performClick();
                assertFalse(guide.isShowing());
            }
            main.pause().stop().destroy();
        }
    }
}
