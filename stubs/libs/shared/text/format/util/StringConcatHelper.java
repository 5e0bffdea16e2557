// Stand-in for a string helper no served library provides; written from the app's one call.
package shared.text.format.util;

/** String concatenation into a buffer sized up front. */
public final class StringConcatHelper {

    private StringConcatHelper() {
    }

    /** The parts joined in order ({@code null} parts as "null"); {@code capacity} only sizes the buffer. */
    public static String concat(int capacity, String... parts) {
        StringBuilder out = new StringBuilder(Math.max(0, capacity));
        for (String part : parts) {
            out.append(part);
        }
        return out.toString();
    }
}
