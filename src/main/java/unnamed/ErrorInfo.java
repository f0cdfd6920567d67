package unnamed;

/**
 * Code and message of a MediaException.
 */
final class ErrorInfo
{
    final int code;
    final String message;

    /**
     * Both fields are set once here and never change.
     */
    ErrorInfo(final int code, final String message)
    {
        this.code = code;
        this.message = message;
    }
}
