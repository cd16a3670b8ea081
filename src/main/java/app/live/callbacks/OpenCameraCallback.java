/*
 * Handles the result of opening the local camera by updating the DeviceManager's shared state
 * flows, then the optional handler. Success logs, sets cameraStatus ON, clears cameraLastError and
 * records which camera facing was requested. Failure sets the status OFF, maps the engine error to
 * a DeviceError, logs it and reports the raw code.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.DeviceError;
import io.trtc.tuikit.atomicxcore.api.DeviceStatus;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class OpenCameraCallback implements TUIRoomDefine.ActionCallback {
    public final DeviceManager owner;
    public final boolean isFrontCamera;
    public final CompletionHandler handler;

    public OpenCameraCallback(DeviceManager owner, boolean isFrontCamera, CompletionHandler completionHandler) {
        this.owner = owner;
        this.isFrontCamera = isFrontCamera;
        this.handler = completionHandler;
    }

    @Override
    public final void onSuccess() {
        LogHelper.log(owner.logger, "openLocalCamera success", "message", 0, "openLocalCamera success");
        // The state flows are updated before the handler runs, so handler code reading them sees
        // the new status, error and facing.
        owner.cameraStatus.setValue(DeviceStatus.ON);
        owner.cameraLastError.setValue(DeviceError.NO_ERROR);
        // The facing stored is the one passed at construction, not one reported by the engine.
        owner.isFrontCamera.setValue(isFrontCamera);
        if (handler != null) handler.onSuccess();
    }

    @Override
    public final void onError(TUICommonDefine.Error error, String message) {
        // Status goes OFF on every onError call, whatever the error value.
        owner.cameraStatus.setValue(DeviceStatus.OFF);
        MutableStateFlow errorState = owner.cameraLastError;

        DeviceError deviceError;
        // A missing camera or microphone share one result, the three permission errors another,
        // and anything else becomes UNKNOWN_ERROR.
        switch (error) {
            case SUCCESS: {
                deviceError = DeviceError.NO_ERROR;
                break;
            }
            case CAMERA_DEVICE_EMPTY: {
                deviceError = DeviceError.NO_DEVICE_DETECTED;
                break;
            }
            case MICROPHONE_DEVICE_EMPTY: {
                deviceError = DeviceError.NO_DEVICE_DETECTED;
                break;
            }
            case CAMERA_NOT_AUTHORIZED: {
                deviceError = DeviceError.NO_SYSTEM_PERMISSION;
                break;
            }
            case MICROPHONE_NOT_AUTHORIZED: {
                deviceError = DeviceError.NO_SYSTEM_PERMISSION;
                break;
            }
            case PERMISSION_DENIED: {
                deviceError = DeviceError.NO_SYSTEM_PERMISSION;
                break;
            }
            default: {
                deviceError = DeviceError.UNKNOWN_ERROR;
                break;
            }
        }

        // The error flow is set before logging and before the handler runs, so for
        // CAMERA_NOT_AUTHORIZED the status is OFF and cameraLastError is NO_SYSTEM_PERMISSION by
        // the time onFailure runs.
        errorState.setValue(deviceError);

        StringBuilder logMsg = new StringBuilder();
        logMsg.append("openLocalCamera fail, error: ");
        logMsg.append(error);
        logMsg.append(", message: ");
        logMsg.append(message);
        owner.logger.log(2, logMsg.toString());

        // The handler gets error.getValue(), the engine's integer code, not the mapped
        // DeviceError.
        if (handler != null) handler.onFailure(error.getValue(), message);
    }
}
