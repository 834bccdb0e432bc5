package tools;

/**
 * Thrown by the file readers when an input file cannot be parsed. The message names the line and
 * the problem for the user; the cause, when there is one, is the exception that stopped the read.
 */
public class InputParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public InputParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
