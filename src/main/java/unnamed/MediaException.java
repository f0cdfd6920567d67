/*
 * Checked exception that carries an ErrorInfo holding a numeric code and a message. The public
 * constructors build that ErrorInfo, optionally with a cause, and its message also becomes the
 * exception's own message.
 */
package unnamed;

public final class MediaException extends Exception {
    /**
     * Holds the code and message of this failure; the message is passed to the superclass, so
     * getMessage returns the same text.
     */
    ErrorInfo info;

    private MediaException(ErrorInfo info) {
        this(info, null);
    }

    public MediaException(int code, String message) {
        this(new ErrorInfo(code, message));
    }

    private MediaException(ErrorInfo info, Exception cause) {
        super(info.message, cause);
        this.info = info;
    }

    public MediaException(int code, String message, Exception cause) {
        this(new ErrorInfo(code, message), cause);
    }
}
