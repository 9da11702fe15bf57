package tv.guojiang.core.util;

/** Numbers as the pages show them: "1.2万" from ten thousand on. */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static String formatNumber(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        String text = String.format(java.util.Locale.ROOT, "%.1f", number / 10000f);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "万";
    }

    /** A count the server gives as text, formatted; text that is no number stays as it is. */
    public static String formatCount(String count) {
        try {
            return formatNumber(Long.parseLong(count));
        } catch (NumberFormatException e) {
            return count;
        }
    }
}
