/*
 * Immutable result that holds either a value or a FailureReason, made only through the success and
 * failure factories.
 */
package app.result;

/**
 * The outcome of a request: its value, or why it failed.
 */
public class ResultWrapper<T> {

    public enum FailureReason {
        /** The account no longer exists. */
        NO_ACCOUNT,
        /** The account's update ended with an error (status 100). */
        UPDATE_ERROR
    }

    private final T value;
    private final FailureReason failureReason;

    /**
     * Private, so every instance comes from success or failure.
     */
    private ResultWrapper(T value, FailureReason failureReason) {
        this.value = value;
        this.failureReason = failureReason;
    }

    public static <T> ResultWrapper<T> success(T value) {
        // A null value is allowed here, so check success with getFailureReason() == null, not by
        // the value.
        return new ResultWrapper<>(value, null);
    }

    public static <T> ResultWrapper<T> failure(FailureReason failureReason) {
        return new ResultWrapper<>(null, failureReason);
    }

    public T getValue() {
        return value;
    }

    /** Null for a success. */
    public FailureReason getFailureReason() {
        return failureReason;
    }
}
