/*
 * Device on/off states and the errors that opening a device can end in.
 */
package io.trtc.tuikit.atomicxcore.api

enum class DeviceStatus { OFF, ON }

enum class DeviceError { NO_ERROR, NO_DEVICE_DETECTED, NO_SYSTEM_PERMISSION, UNKNOWN_ERROR }

/** How an admin opened a local device. */
class DeviceControlPolicy
