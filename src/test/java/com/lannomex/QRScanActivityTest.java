/*
 * Drives the QR scanner that the add-device screen opens. openScanner clicks the QR image and
 * checks the intent that was started for a result. It then builds QRScanActivity from that intent
 * and fires its surface callbacks so the camera previews. frame paints an NV21 buffer of the
 * preview size, which the tests hand to the camera's preview callback. result waits for the
 * scanner to finish and returns its OK result. One test carries the decoded text back into the id
 * field. The other shows that a blank frame leaves the scanner open until a frame with a code
 * arrives.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannomex.sunluxy.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(AppTestRunner.class)
public class QRScanActivityTest {
    private Intent scanIntent;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
    }

    /** Opens the scanner as AddDeviceFirstActivity does and gives it its preview surface. */
    private QRScanActivity openScanner(AddDeviceFirstActivity first) {
        first.findViewById(R.id.image_qrcode).performClick();
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(QRScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);
        // Kept so a test can hand the scanner's result back to the first screen with the same
        // intent that screen started.
        scanIntent = started.intent;
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, scanIntent).setup().get();
        SurfaceView surface = scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy of the holder's callbacks, so the loop is not tied to the live list
        // while surfaceCreated runs.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(scanner.camera).isPreviewing());
        return scanner;
    }

    /** A preview frame (NV21) of the camera's preview size, white, with the text as a QR code if given. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 is a full-size luminance plane followed by chroma at half the pixel count, hence
        // w*h*3/2 bytes; for example 640x480 gives 307200 + 153600 = 460800.
        byte[] data = new byte[w * h * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // Chroma bytes of 128 carry no colour, so the frame is plain white before any code is
        // drawn.
        Arrays.fill(data, w * h, data.length, (byte) 128);
        if (text != null) {
            // The code gets three quarters of the shorter side, for example 360 for a 640x480
            // preview, which leaves a white margin around it.
            int side = Math.min(w, h) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // Centres with the matrix's own width and height rather than side, since those are the
            // cells actually written.
            int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only luminance bytes are touched; each dark module becomes 0 at row
                        // top+y and column left+x.
                        data[(top + y) * w + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    private static Intent result(QRScanActivity scanner) {
        // waitUntil keeps running the main looper, so a finish posted after decoding is handled
        // before the result is read.
        TestSupport.waitUntil(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    @Test
    public void scannedCodeFillsTheDeviceId() throws Exception {
        AddDeviceFirstActivity first = Robolectric.buildActivity(AddDeviceFirstActivity.class).setup().get();
        QRScanActivity scanner = openScanner(first);

        shadowOf(scanner.camera).invokePreviewCallback(frame(scanner.camera, "3012-345"));

        Intent data = result(scanner);
        assertEquals("3012-345", data.getStringExtra("scanID"));
        // receiveResult delivers the scanner's intent and data to the first screen's
        // onActivityResult.
        shadowOf(first).receiveResult(scanIntent, Activity.RESULT_OK, data);
        assertEquals("3012-345", ((EditText) first.findViewById(R.id.edit_id)).getText().toString());
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        AddDeviceFirstActivity first = Robolectric.buildActivity(AddDeviceFirstActivity.class).setup().get();
        QRScanActivity scanner = openScanner(first);
        Camera camera = scanner.camera;

        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // Idles 300 ms so the blank frame has time to be decoded; the scanner must still be open
        // afterwards.
        TestSupport.idleFor(300);
        assertFalse(scanner.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame(camera, "ABCD123456EFGH"));
        assertEquals("ABCD123456EFGH", result(scanner).getStringExtra("scanID"));
    }
}
