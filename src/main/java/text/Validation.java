/*
 * Null, empty and whitespace-only text all count as not filled.
 */
package text;

/**
 * Checks on text read from forms and the repository.
 */
public final class Validation {

    /** True for text with something besides white space. */
    public static boolean isFilled(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
