/*
 * Serves a WebView's file chooser and its camera and microphone requests for one
 * ComponentActivity. onShowFileChooser turns the page's accept types and capture flag into either
 * a capture intent that writes to a FileProvider URI or a GET_CONTENT chooser. If the camera or
 * microphone permission is missing, the intent waits in pendingChooserIntent while
 * permissionLauncher asks for it, and onPermissionRequest parks the page's request the same way.
 * deliver hands the picked or captured URIs to the page's callback, and cancel answers a waiting
 * callback with null before dropping it.
 */
package com.talvatec.live.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

/**
 * A web page's file chooser and its camera/microphone requests: asks for the runtime permissions first, then hands
 * the picked files or the capture to the page. Create it before the activity starts (a property initializer).
 */
class WebViewFileChooserHelper(private val activity: ComponentActivity, private val tag: String) {
    /**
     * The page's callback while a chooser or capture is open. It is set in onShowFileChooser and
     * cleared once answered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Where the capture intent writes its file. It is used only when the result carries neither
     * clipData nor a data URI.
     */
    private var cameraOutputUri: Uri? = null
    private var pendingChooserIntent: Intent? = null
    private var pendingPermissionRequest: PermissionRequest? = null

    /**
     * Registered when the helper is constructed. Every result, including a cancel, goes to
     * deliver.
     */
    private val chooserLauncher =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            deliver(result.resultCode, result.data)
        }

    private val permissionLauncher =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            val request = pendingPermissionRequest
            val chooser = pendingChooserIntent
            pendingPermissionRequest = null
            pendingChooserIntent = null
            if (grants.values.all { it }) {
                chooser?.let { chooserLauncher.launch(it) }
                // After the user grants the system permissions here, the page's request is granted
                // directly, without askToGrant's dialog.
                request?.grant(request.resources)
            } else {
                // On any denial, a waiting chooser callback gets null and the page's request is
                // denied.
                cancel()
                request?.deny()
            }
        }

    fun onPermissionRequest(request: PermissionRequest?) {
        request ?: return
        // Only video and audio capture map to runtime permissions. A request for other resources
        // adds nothing to the list, so it goes straight to the dialog.
        val missing = request.resources.mapNotNull {
            when (it) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                else -> null
            }
        }.filterNot(::granted)
        if (missing.isEmpty()) {
            // Even with all needed permissions held, the user still confirms for this site in the
            // dialog.
            askToGrant(activity, request)
            return
        }
        pendingPermissionRequest = request
        permissionLauncher.launch(missing.toTypedArray())
    }

    fun onShowFileChooser(
        webView: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean {
        // An earlier unanswered callback gets null first, and any pending intent or capture URI is
        // dropped.
        cancel()
        // Returning false with no callback tells WebView that no chooser was shown.
        callback ?: return false
        filePathCallback = callback
        // An empty accept list means any type.
        val types = params?.acceptTypes.orEmpty()
        val image = types.isEmpty() || types.any { "image" in it || it == "*/*" }
        val video = types.isEmpty() || types.any { "video" in it || it == "*/*" }
        val capture = params?.isCaptureEnabled == true
        Log.d(tag, "onShowFileChooser acceptTypes=${types.joinToString()}, capture=$capture")
        val intent = if (capture) {
            // When capturing, video is recorded only if video is accepted and image is not.
            // Otherwise a photo is taken, also when both are accepted.
            if (video && !image) captureIntent(MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES, ".mp4")
            else captureIntent(MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES, ".jpg")
        } else {
            val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            when {
                image && video -> pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                video -> pick.type = "video/*"
                else -> pick.type = "image/*"
            }
            Intent.createChooser(pick, "选择文件")
        }
        // The chooser's action is ACTION_CHOOSER, so picking needs no permission. Image capture
        // needs the camera, and video capture needs the camera and the microphone.
        val missing = when (intent.action) {
            MediaStore.ACTION_IMAGE_CAPTURE -> listOf(Manifest.permission.CAMERA)
            MediaStore.ACTION_VIDEO_CAPTURE -> listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            else -> emptyList()
        }.filterNot(::granted)
        if (missing.isEmpty()) {
            chooserLauncher.launch(intent)
        } else {
            pendingChooserIntent = intent
            permissionLauncher.launch(missing.toTypedArray())
        }
        // true tells WebView that this helper now holds the callback and will answer it.
        return true
    }

    fun destroy() {
        // A pending chooser callback is answered with null, and a parked page request is dropped
        // without an answer.
        cancel()
        pendingPermissionRequest = null
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun captureIntent(action: String, dir: String, suffix: String): Intent {
        // The file sits in app-specific external storage, named by the current time, for example
        // capture_<millis>.jpg.
        val file = File(activity.getExternalFilesDir(dir), "capture_${System.currentTimeMillis()}$suffix")
        file.parentFile?.mkdirs()
        // getUriForFile needs a FileProvider declared with the authority packageName +
        // ".fileprovider" that covers this directory.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        cameraOutputUri = uri
        // The read and write grant flags let the camera app write to the content URI.
        return Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    private fun deliver(resultCode: Int, data: Intent?) {
        val callback = filePathCallback ?: return
        filePathCallback = null
        val clip = data?.clipData
        val uris = when {
            // A cancelled result yields null, which WebView takes as no file chosen.
            resultCode != Activity.RESULT_OK -> null
            // Several picks arrive as clipData and a single pick as data. When the result has
            // neither, as after a capture, the saved output URI is used.
            clip != null -> Array(clip.itemCount) { clip.getItemAt(it).uri }
            data?.data != null -> arrayOf(data.data!!)
            else -> cameraOutputUri?.let { arrayOf(it) }
        }
        callback.onReceiveValue(uris)
        // Cleared after delivery, so an old capture URI is not handed to a later pick.
        cameraOutputUri = null
    }

    private fun cancel() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        cameraOutputUri = null
        pendingChooserIntent = null
    }

    companion object {
        /** The page gets the resources it asks for only when the user allows it, told which site asks. */
        @JvmStatic
        fun askToGrant(context: Context, request: PermissionRequest) {
            AlertDialog.Builder(context).setTitle("权限请求").setMessage("${request.origin} 请求使用摄像头、麦克风等权限")
                .setPositiveButton("允许") { _, _ -> request.grant(request.resources) }
                .setNegativeButton("拒绝") { _, _ -> request.deny() }.setCancelable(false).show()
        }
    }
}
