/*
 * Drives the promotion code preview dialog with a generated PNG sent as a data URL. Sharing before
 * any picture is loaded only warns. A valid picture makes the dialog show at the image's own
 * width, and the close button dismisses it; data that cannot be decoded keeps the dialog hidden
 * and toasts the parse error.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talvatec.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PromotionCodePreviewDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a blank RGB image of the given size with the desktop ImageIO encoder and returns its
     * PNG bytes in standard base64, giving a real picture without device resources.
     */
    private static String png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void showsABase64PictureAndSharesIt() throws Exception {
        PromotionCodePreviewDialog dialog = new PromotionCodePreviewDialog(activity);
        dialog.findViewById(R.id.btn_share_wechat).performClick();
        assertEquals("推广码未生成，无法分享！", ShadowToast.getTextOfLatestToast());

        // The data URL prefix has to be stripped before decoding; the width of 40 checked below
        // shows the decoded bitmap is the one sent.
        dialog.showWithBase64("data:image/png;base64," + png(40, 30));
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.preview_image);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // the picture goes to WeChat through the OpenSDK, which finds no WeChat on this machine
        dialog.findViewById(R.id.btn_share_wechat).performClick();
        assertEquals("分享失败：请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btn_close).performClick();
        // Idling the main looper lets any posted dismissal work finish before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusesDataThatIsNoPicture() {
        PromotionCodePreviewDialog dialog = new PromotionCodePreviewDialog(activity);
        dialog.showWithBase64("data:image/png;base64,@@not base64@@");
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片解析失败："));
    }
}
