package com.talvatec.live.activity.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.talvatec.live.R
import com.journeyapps.barcodescanner.CaptureActivity

/**
 * 自定义扫码Activity，继承自ZXing库的CaptureActivity
 * 用于扩展原有功能，添加相册选择等功能
 */
class CustomCaptureActivity : CaptureActivity() {
    
    /**
     * TAG tags the log lines written by the gallery click handler and by onActivityResult.
     */
    companion object {
        private const val TAG = "CustomCaptureActivity"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 延迟添加UI元素，确保布局已经完成
        window.decorView.post {
            // The three views go onto the same decor FrameLayout in this order. The tips panel is
            // added last, so it is drawn above both buttons.
            addBackButton()  // 添加返回按钮
            addGalleryButton()  // 添加相册按钮
            addTips()  // 添加提示信息
        }
    }
    
    /**
     * 添加返回按钮
     */
    private fun addBackButton() {
        // The `as` cast throws ClassCastException if the decor view is not a FrameLayout. All
        // three add methods depend on this cast.
        val rootView = window.decorView as FrameLayout
        
        // 创建返回按钮
        val backButton = ImageButton(this)
        backButton.setImageResource(R.drawable.ic_back)
        
        // 设置按钮布局参数
        val params = FrameLayout.LayoutParams(
            dpToPx(56),
            dpToPx(56)
        )
        params.gravity = Gravity.START or Gravity.TOP
        // Adding the status bar height keeps the button below the status bar. For example, with a
        // 72px status bar at density 3.0, the margin is 72 + 48 = 120px.
        params.topMargin = getStatusBarHeight() + dpToPx(16)
        params.leftMargin = dpToPx(16)
        
        // The button goes onto the decor view itself, so it is layered over the scanner's own
        // content rather than placed inside it.
        rootView.addView(backButton, params)
        
        // 设置点击事件
        backButton.setOnClickListener {
            // Finishing without calling setResult leaves the caller with the default
            // RESULT_CANCELED.
            finish()
        }
    }
    
    /**
     * 添加相册按钮
     */
    private fun addGalleryButton() {
        val rootView = window.decorView as FrameLayout
        
        // 创建相册按钮
        val galleryButton = Button(this)
        galleryButton.text = "相册"
        galleryButton.textSize = 14f
        galleryButton.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
        
        // 设置背景
        val bg = GradientDrawable()
        // 0xCC000000 is too large for Int, so Kotlin types it as Long. toInt() keeps the low 32
        // bits, which gives black with alpha 0xCC, about 80% opaque.
        bg.setColor(0xCC000000.toInt()) // 半透明黑色
        bg.cornerRadius = dpToPx(8).toFloat() // 圆角
        galleryButton.background = bg
        galleryButton.setTextColor(Color.WHITE)
        
        // 设置按钮布局参数
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.END or Gravity.TOP
        params.topMargin = getStatusBarHeight() + dpToPx(16)
        params.rightMargin = dpToPx(16)
        
        rootView.addView(galleryButton, params)
        
        // 设置点击事件
        galleryButton.setOnClickListener {
            Log.d(TAG, "点击相册按钮，启动相册选择")
            // ScanQRActivity opens with the from_gallery extra set. The request code 1000 is the
            // value onActivityResult checks to recognise this result.
            val intent = Intent(this, ScanQRActivity::class.java)
            intent.putExtra("from_gallery", true) // 设置相册标志
            startActivityForResult(intent, 1000)
        }
    }
    
    /**
     * 添加提示信息
     */
    private fun addTips() {
        val rootView = window.decorView as FrameLayout
        
        // 创建提示容器
        val tipsContainer = LinearLayout(this)
        // The panel is a fixed 300dp wide, and Gravity.CENTER centres it both horizontally and
        // vertically over the scanner.
        val containerParams = FrameLayout.LayoutParams(
            dpToPx(300),
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        containerParams.gravity = Gravity.CENTER
        containerParams.leftMargin = dpToPx(15)
        containerParams.rightMargin = dpToPx(15)  // 左右边距各15dp
        tipsContainer.layoutParams = containerParams
        tipsContainer.orientation = LinearLayout.VERTICAL
        tipsContainer.setPadding(dpToPx(22), dpToPx(22), dpToPx(22), dpToPx(22)) // 增加内边距
        
        // 设置弹窗背景 - 更美观的圆角与阴影
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.setColor(Color.WHITE)
        shape.cornerRadius = dpToPx(12).toFloat() // 增加圆角
        tipsContainer.background = shape
        // Elevation makes the panel cast a shadow, and only on API 21 and above. The rounded
        // GradientDrawable supplies the outline that shadow follows.
        tipsContainer.elevation = dpToPx(5).toFloat() // 添加阴影
        
        // 创建提示文本
        val tipsText = TextView(this)
        val textParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textParams.bottomMargin = dpToPx(18)
        tipsText.layoutParams = textParams
        tipsText.text = "相机使用权限说明：实现设置、完成扫描二维码等功能"
        tipsText.textSize = 15f
        tipsText.setTextColor(Color.parseColor("#333333"))
        tipsText.gravity = Gravity.CENTER
        
        // 创建关闭按钮 - 更美观的按钮
        val closeButton = Button(this)
        val buttonParams = LinearLayout.LayoutParams(
            dpToPx(130), // 固定宽度
            dpToPx(38)   // 固定高度
        )
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL
        closeButton.layoutParams = buttonParams
        closeButton.text = "我知道了"
        closeButton.textSize = 14f
        closeButton.setTextColor(Color.WHITE) // 白色文字
        
        // 设置按钮背景 - 使用蓝色背景
        val buttonShape = GradientDrawable()
        buttonShape.shape = GradientDrawable.RECTANGLE
        buttonShape.setColor(Color.parseColor("#007AFF")) // iOS 蓝色
        buttonShape.cornerRadius = dpToPx(8).toFloat()
        closeButton.background = buttonShape
        closeButton.elevation = 0f // 移除默认阴影
        closeButton.setPadding(0, 0, 0, 0) // 移除内边距
        
        // 设置关闭按钮点击事件
        closeButton.setOnClickListener {
            // Removing the panel from its parent is how it is dismissed. After the first tap the
            // parent is null, so any further taps do nothing.
            tipsContainer.parent?.let { 
                (it as? ViewGroup)?.removeView(tipsContainer)
            }
        }
        
        // 添加控件到提示容器
        tipsContainer.addView(tipsText)
        tipsContainer.addView(closeButton)
        
        // 添加提示容器到根布局
        rootView.addView(tipsContainer)
    }
    
    /**
     * 将dp转换为px
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // The product is truncated toward zero. For example, 15dp at density 2.75 gives 41.25,
        // which becomes 41px.
        return (dp * density).toInt()
    }
    
    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        var result = 0
        // The platform dimension is looked up by name. When the id is 0, the method returns 0 and
        // the top margins fall back to just 16dp.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
    
    /**
     * 处理从相册选择图片后的结果，并将扫描结果传递给调用者
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The parent CaptureActivity still sees every result before the gallery branch below runs.
        super.onActivityResult(requestCode, resultCode, data)
        
        Log.d(TAG, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
        
        // Only request code 1000 sets a result and finishes this activity. Any other code leaves
        // the scanner open.
        if (requestCode == 1000) {
            Log.d(TAG, "收到相册选择结果")
            
            // A non-OK result and a null data Intent are treated the same way: the caller gets
            // RESULT_CANCELED, and then the activity finishes.
            if (resultCode == RESULT_OK && data != null) {
                Log.d(TAG, "相册选择成功，传递结果给调用者")
                // 获取ScanQRActivity返回的扫描结果
                val scanResult = data.getStringExtra("scan_result")
                if (scanResult != null) {
                    Log.d(TAG, "扫描结果: $scanResult")
                    
                    // 创建一个新的Intent来传递结果
                    val resultIntent = Intent()
                    // The gallery result is repackaged under the extra names that ZXing's capture
                    // intent uses for its results. This lets the caller read it the same way as a
                    // camera scan.
                    resultIntent.putExtra("SCAN_RESULT", scanResult)
                    // The format is always reported as QR_CODE, whatever ScanQRActivity decoded.
                    resultIntent.putExtra("SCAN_RESULT_FORMAT", "QR_CODE")
                    
                    // 设置结果并返回给调用者
                    setResult(Activity.RESULT_OK, resultIntent)
                } else {
                    Log.d(TAG, "扫描结果为空")
                    // An OK result without a scan_result string is passed on as a cancellation
                    // rather than an empty result.
                    setResult(Activity.RESULT_CANCELED)
                }
            } else {
                Log.d(TAG, "相册选择失败或取消")
                setResult(Activity.RESULT_CANCELED)
            }
            
            // 结束当前Activity
            finish()
        }
    }
}
