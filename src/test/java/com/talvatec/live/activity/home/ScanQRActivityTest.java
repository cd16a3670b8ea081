/*
 * Tests of both ways the QR scanner gets a code. In the first, ScanQRActivity decodes a picked
 * gallery image itself. In the second, the camera path goes through CustomCaptureActivity. Gallery
 * tests build a real PNG (encoded with ZXing when a code is wanted), serve it from a content URI
 * on the shadow resolver and return that URI as the pick result. ScanQRActivity answers under
 * "scan_result" and CustomCaptureActivity under "SCAN_RESULT". The last two tests check that each
 * side maps the other's key to its own.
 */
package com.talvatec.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQRActivityTest {
    /**
     * Only the exact round trip of this string is checked, never its fields.
     */
    private static final String CODE = "{\"ShopID\":1,\"GroupID\":2,\"PersonID\":3}";

    @Test
    public void aGalleryImageIsDecodedIntoTheScanResult() throws Exception {
        ScanQRActivity activity = pickFromGallery(qrImage(CODE));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(CODE, shadowOf(activity).getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void anImageWithoutACodeSaysSo() throws Exception {
        // An all-white 200x200 image has no finder patterns, so decoding must fail.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ScanQRActivity activity = pickFromGallery(blank);

        assertEquals("图片中未找到二维码", ShadowToast.getTextOfLatestToast());
        // On failure no result is set, so the code stays at the Activity default, RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theCameraScannersResultIsReturned() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With camera permission granted, setup starts the capture screen for a result at once.
        ScanQRActivity activity = Robolectric.buildActivity(ScanQRActivity.class).setup().get();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The capture screen answers under "SCAN_RESULT", and ScanQRActivity passes that code back
        // under "scan_result".
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CODE));
        assertEquals(CODE, shadowOf(activity).getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void theScannersGalleryButtonHandsBackTheImagesCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CustomCaptureActivity scanner = Robolectric.buildActivity(CustomCaptureActivity.class).setup().get();
        // Drains the work posted to the main looper before the gallery button is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        button((ViewGroup) scanner.getWindow().getDecorView(), "相册").performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(ScanQRActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The from_gallery flag is what makes ScanQRActivity open the image picker instead of the
        // camera.
        assertTrue(gallery.intent.getBooleanExtra("from_gallery", false));

        shadowOf(scanner).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("scan_result", CODE));
        // The code comes back from ScanQRActivity as "scan_result" and is passed on as
        // "SCAN_RESULT", after which the scanner finishes.
        assertEquals(CODE, shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertTrue(scanner.isFinishing());
    }

    /**
     * Starts ScanQRActivity in gallery mode with media read permissions and checks that it asked
     * for ACTION_PICK. It then answers the pick with a content URI whose stream holds image as
     * PNG. The result is delivered before the activity is returned, so callers can assert on it at
     * once.
     */
    private static ScanQRActivity pickFromGallery(Bitmap image) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanQRActivity.class).putExtra("from_gallery", true);
        ScanQRActivity activity = Robolectric.buildActivity(ScanQRActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Quality is ignored for PNG, which is lossless, so the decoder sees the exact pixels.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The supplier builds a new stream on every open, so the activity may read the URI more
        // than once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return activity;
    }

    private static Bitmap qrImage(String text) throws Exception {
        // The writer scales the modules and the quiet zone to the full 240x240 matrix, which
        // matches the bitmap size below one pixel to one cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Set cells become black and unset cells white, giving a dark-on-light code.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Returns the first direct child that is a Button with exactly this text. Nested views are not
     * searched, and no match throws AssertionError.
     */
    private static View button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
