/*
 * Checked exception that carries an IM SDK error code alongside the message.
 */
package app.live.callbacks;

/**
 * An IM call that failed, with the SDK's error code and description.
 */
public class ImException extends Exception {
    public final int code;

    public ImException(int code, String message) {
        super(message);
        this.code = code;
    }
}
