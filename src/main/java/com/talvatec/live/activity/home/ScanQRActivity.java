/*
 * Gets the text of a QR code either by camera scanning or from a picked photo, and hands it back
 * to the caller as the scan_result extra with RESULT_OK. The from_gallery extra, read once in
 * initView, picks the mode. The gallery path checks the storage permission, opens the picker and
 * decodes the chosen image locally with ZXing. The camera path checks the camera permission and
 * starts ZXing's scanner with CustomCaptureActivity. Permission replies arrive in
 * onRequestPermissionsResult and picker or scanner results in onActivityResult, told apart by
 * request code; a denial, cancel or failed decode shows a message and finishes the screen.
 */
package com.talvatec.live.activity.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.databinding.ActivityScanQrBinding;
import com.talvatec.live.util.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Deprecated;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class ScanQRActivity extends BaseActivity<ActivityScanQrBinding> {
    /**
     * Distinct request codes let the callbacks tell the camera permission, the image pick and the
     * storage permission apart. ZXing's scanner replies under its own code, which
     * IntentIntegrator.parseActivityResult recognises.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final int REQUEST_STORAGE_PERMISSION = 300;
    private static final int REQUEST_IMAGE_PICK = 200;
    /**
     * Larger photos are decoded at a half, quarter... of their size: a QR code needs far fewer
     * pixels, and the bitmap and its pixel array then fit in a modest heap.
     */
    private static final long MAX_DECODE_PIXELS = 4_000_000L;
    /**
     * Set once from the from_gallery extra in initView, and read by onActivityResult to route
     * results.
     */
    private boolean isFromGallery = false;
    /**
     * True from the start of the gallery flow until the pick result, whatever it is, has been
     * handled.
     */
    private boolean isGallerySelectionInProgress = false;
    @NotNull
    private static final String TAG = "ScanQRActivity";

    public int getLayoutRes() {
        return R.layout.activity_scan_qr;
    }

    public void initView() {
        this.isFromGallery = this.getIntent().getBooleanExtra("from_gallery", false);
        Log.d(TAG, "onCreate: isFromGallery=" + this.isFromGallery);
        if (this.isFromGallery) {
            this.isGallerySelectionInProgress = true;
            if (this.checkStoragePermission()) {
                this.openGallery();
            } else {
                // Explains the need before the system prompt. Agreeing requests the permission.
                // Refusing shows a warning and, like every cancel, finishes the screen.
                new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("访问相册").setMessage("我们需要访问您的相册来选择图片。请允许相册权限以继续。").setPositiveButton("同意", (di, i) -> this.requestStoragePermission()).setNegativeButton("拒绝", (di, i) -> {
                    ToastUtil.Companion.warning(ScanQRActivity.this, "您拒绝了权限，无法使用相册功能");
                    finish();
                }).setCancelable(false).show();
            }
        } else if (this.checkCameraPermission()) {
            this.startQRScanner();
        } else {
            this.requestCameraPermission();
        }

    }

    private final boolean checkCameraPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    private final void requestCameraPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    private final boolean checkStoragePermission() {
        // From API 33 (TIRAMISU) storage access is split by media type, and this check requires
        // both the image and the video read permissions. Older versions use READ_EXTERNAL_STORAGE
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED;
        } else {
            return androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
    }

    private final void requestStoragePermission() {
        // Requests the same set that checkStoragePermission tests, under
        // REQUEST_STORAGE_PERMISSION, so a grant leads on to the gallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}, REQUEST_STORAGE_PERMISSION);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, REQUEST_STORAGE_PERMISSION);
        }

    }

    private final void startQRScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        // 使用自定义的扫描Activity
        integrator.setCaptureActivity(CustomCaptureActivity.class);
        // Unlocking orientation lets the capture screen rotate. Only QR codes are looked for,
        // camera 0 is the first camera the device lists, and a beep plays on success. The result
        // also carries a saved image of the barcode.
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("将二维码放入框内扫描");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        // The scanner's result arrives in onActivityResult and is read there with
        // IntentIntegrator.parseActivityResult.
        integrator.initiateScan();
    }

    /**
     * Nothing to load here; all work starts from initView and the result callbacks.
     */
    public void initData() {
    }

    @Deprecated(message = "Deprecated in Java")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", isFromGallery=" + this.isFromGallery);
        
        // 如果是从相册选择，直接处理
        if (this.isFromGallery) {
            // In gallery mode only the pick result is handled, and any other request code returns
            // without finishing.
            if (requestCode == REQUEST_IMAGE_PICK) {
                // Every outcome below clears isGallerySelectionInProgress and finishes the screen.
                // Only a decoded, non-empty text is returned with RESULT_OK.
                if (resultCode == RESULT_OK && data != null) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        Log.d(TAG, "开始解析二维码，URI: " + imageUri);
                        
                        // 解析图片中的二维码
                        String result = decodeQRCodeFromImage(imageUri);
                        
                        // Decoding runs synchronously, before the screen finishes. Both null from
                        // decodeQRCodeFromImage and an empty text count as no code found.
                        if (result != null && !result.isEmpty()) {
                            Log.d(TAG, "二维码解析成功: " + result);
                            isGallerySelectionInProgress = false;
                            Intent intent = new Intent();
                            intent.putExtra("scan_result", result);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            isGallerySelectionInProgress = false;
                            Toast.makeText(this, "图片中未找到二维码", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        isGallerySelectionInProgress = false;
                        Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // 用户取消了选择
                    isGallerySelectionInProgress = false;
                    Toast.makeText(this, "取消扫码", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            return;
        }
        
        // 处理相机扫码结果
        if (requestCode == REQUEST_IMAGE_PICK) {
            // 图片选择相关的处理应该由上面的代码处理
            return;
        }
        
        // ZXing 扫码结果处理
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null when the request code isn't the integrator's, so such
        // results go to the superclass.
        if (result != null) {
            // Null contents means the scanner was closed without reading a code. Finishing without
            // setResult leaves the caller with RESULT_CANCELED.
            if (result.getContents() == null) {
                // 如果正在处理相册选择，不显示取消消息
                if (isGallerySelectionInProgress) {
                    isGallerySelectionInProgress = false;
                    return;
                }

                Toast.makeText(this, "已取消扫描", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String scanContent = result.getContents();
                Log.d(TAG, "扫描成功: " + scanContent);
                Intent intent = new Intent();
                intent.putExtra("scan_result", scanContent);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    // 使用 ZXing 解析图片中的二维码
    private String decodeQRCodeFromImage(Uri imageUri) {
        // Returns null for an unopenable stream, an undecodable image or no QR code, and after any
        // caught exception; each exception is logged, not rethrown.
        String result = null;
        
        try {
            // 获取输入流
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            if (inputStream == null) {
                return null;
            }
            
            // 解码为 Bitmap：先读尺寸，大图按 MAX_DECODE_PIXELS 缩小解码
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the size is read into outWidth and outHeight and
            // no pixels are allocated. The stream is spent by this, so it is closed and opened
            // again for the real decode.
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            options.inSampleSize = 1;
            // Doubles inSampleSize until the scaled area fits MAX_DECODE_PIXELS, and the long cast
            // keeps width times height from overflowing int. For an 8000×6000 image, 48,000,000
            // exceeds 4,000,000 at size 1 and 16,000,000 at size 2, but not 64,000,000 at size 4.
            // It therefore decodes at 2000×1500. Images of up to 4,000,000 pixels keep size 1.
            while ((long) options.outWidth * options.outHeight > MAX_DECODE_PIXELS * options.inSampleSize * options.inSampleSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            inputStream = getContentResolver().openInputStream(imageUri);
            if (inputStream == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            
            // Null means the data isn't in an image format BitmapFactory can decode.
            if (bitmap == null) {
                return null;
            }
            
            // 转换为 RGB 数组
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel. For example, a 4000×3000 photo is decoded at 2000×1500, which
            // gives 3,000,000 ints, about 12 MB on top of the bitmap itself.
            int[] pixels = new int[width * height];
            // Copies the ARGB values row by row, with a stride equal to the width, so the whole
            // array is filled.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            
            // 创建 RGB 亮度源
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            
            // 创建二进制位图
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            
            // 使用 QRCodeReader 解析
            QRCodeReader reader = new QRCodeReader();
            // HybridBinarizer turns the luminance into black and white using local thresholds.
            // decode looks for one QR code and throws NotFoundException when there is none. It
            // throws ChecksumException or FormatException when a code is found but can't be read.
            com.google.zxing.Result qrResult = reader.decode(binaryBitmap);
            
            result = qrResult.getText();
            
        } catch (FileNotFoundException e) {
            Log.e(TAG, "文件未找到");
        } catch (NotFoundException e) {
            Log.d(TAG, "未找到二维码");
        } catch (ChecksumException e) {
            Log.e(TAG, "二维码解析错误");
        } catch (FormatException e) {
            Log.e(TAG, "二维码解析错误");
        } catch (Exception e) {
            // Any other Exception, such as an I/O error on close, is logged with its stack trace
            // and also leaves the result null.
            Log.e(TAG, "解析二维码时发生错误", e);
        }
        
        return result;
    }

    // 打开相册选择图片
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE_PICK);
    }

    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                // An empty grantResults, which the system gives when the request is interrupted,
                // counts as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "需要相机权限才能扫描二维码", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    this.startQRScanner();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // A storage grant opens the picker, and a denial ends the gallery flow with a
                // message.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "需要存储权限才能选择图片", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    this.openGallery();
                }
                break;
        }
    }
}
