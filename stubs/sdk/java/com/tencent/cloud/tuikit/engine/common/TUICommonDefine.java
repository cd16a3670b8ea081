// Stand-in for Tencent's room engine (TUIRoomEngine, not served by any registry here): the common error codes.
package com.tencent.cloud.tuikit.engine.common;

public class TUICommonDefine {

    /**
     * Only part of the engine's error codes are listed here.
     */
    public enum Error {
        SUCCESS(0),
        FAILED(-1),
        INVALID_PARAMETER(-1001),
        PERMISSION_DENIED(-1003),
        CAMERA_NOT_AUTHORIZED(-1101),
        CAMERA_DEVICE_EMPTY(-1103),
        MICROPHONE_NOT_AUTHORIZED(-1105),
        MICROPHONE_DEVICE_EMPTY(-1107);

        private final int value;

        Error(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown code becomes FAILED. */
        public static Error fromInt(int value) {
            for (Error error : values()) {
                if (error.value == value) return error;
            }
            return FAILED;
        }
    }
}
