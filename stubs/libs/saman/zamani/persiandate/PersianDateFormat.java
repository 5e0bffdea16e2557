// Stand-in for the Persian-date library, which the Maven registry does not serve; written from the app's calls.
package saman.zamani.persiandate;

/**
 * Formats a PersianDate with a pattern in which {@code Y} is the Jalali year (four digits),
 * {@code m} the month and {@code d} the day (two digits each, zero-padded); any other character
 * is copied as it is. Digits are always ASCII, whatever the default locale.
 */
public class PersianDateFormat {

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == 'Y') {
                pad(out, date.getShYear(), 4);
            } else if (c == 'm') {
                pad(out, date.getShMonth(), 2);
            } else if (c == 'd') {
                pad(out, date.getShDay(), 2);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void pad(StringBuilder out, int value, int width) {
        String digits = Integer.toString(value);
        for (int i = digits.length(); i < width; i++) {
            out.append('0');
        }
        out.append(digits);
    }
}
