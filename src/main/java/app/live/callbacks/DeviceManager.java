/*
 * State flows for the local camera, which start as off, with no error, and front-facing; the
 * logger is tagged DeviceManager.
 */
package app.live.callbacks;

import common.Logger;

import io.trtc.tuikit.atomicxcore.api.DeviceError;
import io.trtc.tuikit.atomicxcore.api.DeviceStatus;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The local camera's state: on or off, the last error, and which camera faces the user.
 */
public final class DeviceManager {
    public final Logger logger = new Logger("DeviceManager");
    /**
     * Collectors receive these initial values before any device update is written.
     */
    public final MutableStateFlow cameraStatus = StateFlowKt.MutableStateFlow(DeviceStatus.OFF);
    public final MutableStateFlow cameraLastError = StateFlowKt.MutableStateFlow(DeviceError.NO_ERROR);
    public final MutableStateFlow isFrontCamera = StateFlowKt.MutableStateFlow(Boolean.TRUE);
}
