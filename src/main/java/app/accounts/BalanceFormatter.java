/*
 * Static helpers that turn Balance values and timestamps into display text, plus helpers that show
 * short toasts. formatAmountWithUnit and formatAmount choose a path by balance type. formatValue
 * converts units and reads the minute view format from AppSettings.peekInstance(), then falls back
 * to grouped integer or two-decimal formatting. applyStatusBackground picks a background drawable
 * from the balance's status and color. The DecimalFormat fields are single static instances, and
 * DecimalFormat is not thread-safe, so all callers share their state.
 */
package app.accounts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.balance.by.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import model.Balance;
import app.accounts.backup.PadFormatter;
import app.settings.AppSettings;

public final class BalanceFormatter {

    /**
     * Grouping patterns: 1234567 prints as 1,234,567, and as 1,234,567.00 with decimalFormat,
     * under an English-style default locale. twoDigitFormat pads 5 to 05.
     */
    private static final DecimalFormat integerFormat = new DecimalFormat("#,##0");
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    public static void applyStatusBackground(TextView textView, Balance balance) {

        // Status 2 takes precedence over any color. Otherwise colors 0 and 2 share the green
        // drawable, and a color outside 0 to 4 leaves the current background untouched.
        if (balance.getStatus() == 2) {

            textView.setBackgroundResource(R.drawable.balance_background_grey);

        } else {

            switch (balance.getColor()) {
                case 4:

                    textView.setBackgroundResource(R.drawable.balance_background_magenta);
                    break;

                case 1:

                    textView.setBackgroundResource(R.drawable.balance_background_red);
                    break;

                case 3:

                    textView.setBackgroundResource(R.drawable.balance_background_blue);
                    break;

                case 2:
                case 0: {
                    textView.setBackgroundResource(R.drawable.balance_background_green);
                    break;
                }
            }
        }
    }

    public static String formatAmount(Balance balance, boolean addUnits) {

        // A null balance, or a type other than 0 and 1, returns an empty string. Type 1 shows the
        // stored string as is, without units.
        String result = "";
        if (balance != null) {
            switch (balance.getType()) {

                case 0:
                    result = formatValue(balance, addUnits);
                    break;

                case 1:
                    result = balance.getValueString();
                    break;

                default:
                    break;
            }
        }

        return result;
    }

    private static String formatValue(Balance balance, boolean addUnits) {

        String label = "";
        if (balance != null) {

            double value = balance.getValueDouble();
            String units = balance.getUnits();
            // Kilobyte values of 1024 or more are shown in megabytes. For example, 2048 Kb becomes
            // 2 Mb and then goes through the number formatting below.
            if ("Kb".equalsIgnoreCase(units) && value >= 1024) {
                units = "Mb";
                value = value / 1024.0;
            } else if ("мин".equalsIgnoreCase(units) || "min".equalsIgnoreCase(units)
                    && AppSettings.peekInstance().getMinutesViewFormat() != 0) {

                // Minutes become h:mm:ss when the view format is 1, or when it is above 10 and the
                // value exceeds it. For 125.5 minutes: hours 2, minutes 5 (the remainder
                // truncated), and seconds (125.5 - 120 - 5) * 60 = 30, joined as 2, pad(5) and
                // pad(30). Values that don't qualify fall through to number formatting.
                if (AppSettings.peekInstance().getMinutesViewFormat() == 1
                        || AppSettings.peekInstance().getMinutesViewFormat() > 10
                        && value > AppSettings.peekInstance().getMinutesViewFormat()) {
                    int hours = (int) (value / 60);
                    int minutes = (int) (value % 60);
                    int seconds = (int) ((value - hours * 60 - minutes) * 60);
                    return hours + ":" + PadFormatter.pad(minutes)
                            + ":" + PadFormatter.pad(seconds);
                }
            } else if (("сек".equalsIgnoreCase(units) || "sec".equalsIgnoreCase(units))
                    && AppSettings.peekInstance().getMinutesViewFormat() != 0) {

                // Seconds are rounded to a whole number first. 3725 gives 1:02:05 and 125 gives
                // 2:05, so the hour field appears only from 3600 up.
                long v = Math.round(value);
                if (v >= 3600) {
                    long h = v / 3600;
                    long m = (v - h * 3600) / 60;
                    long s = v - h * 3600 - m * 60;

                    return h + ":" + twoDigitFormat.format(m)
                            + ":" + twoDigitFormat.format(s);
                } else {
                    long m = v / 60;
                    long s = v % 60;
                    return m + ":" + twoDigitFormat.format(s);
                }
            }

            // isFractional chooses between two decimals and none. Units, including a switched
            // "Mb", follow after a space only when addUnits is set.
            if (balance.isFractional()) {
                label = decimalFormat.format(value) + (addUnits ? " " + units : "");
            } else {
                label = integerFormat.format(value) + (addUnits ? " " + units : "");
            }
        }

        return label;
    }

    /**
     * Positive values get "+", negatives keep the format's minus sign and zero has no sign.
     * fractional switches between two-decimal and integer formatting; no unit text is added.
     */
    public static String formatSigned(double amount, boolean fractional) {

        String result;

        if (fractional) {
            result = (amount > 0 ? "+" : "") + decimalFormat.format(amount);
        } else {
            result = (amount > 0 ? "+" : "") + integerFormat.format(amount);
        }

        return result;
    }

    /**
     * Posting to the main looper lets either overload be called from a background thread. The
     * toast appears once the main thread runs the task.
     */
    public static void showToast(final Context context, final int messageId) {

        new Handler(Looper.getMainLooper())
                .post(new Runnable() {

                    public void run() {
                        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static void showToast(final Context context, final String message) {

        new Handler(Looper.getMainLooper())
                .post(new Runnable() {

                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static String formatTimestamp(Long timestamp) {

        // A null timestamp yields an empty string.
        if (timestamp == null) {
            return "";
        }
        GregorianCalendar now = new GregorianCalendar();
        java.util.Date nowDate = new java.util.Date();
        now.setTime(nowDate);
        GregorianCalendar date = new GregorianCalendar();
        date.setTimeInMillis(timestamp);
        // days compares only the day of year, while diff counts whole 24-hour periods back from
        // now. Both must be positive to show the day and zero-padded month. Anything less than a
        // full day old, or on the same day of year, shows the hour and zero-padded minutes
        // instead, e.g. 9:07.
        int days = Math.abs(now.get(Calendar.DAY_OF_YEAR) - (date.get(Calendar.DAY_OF_YEAR)));
        long diff = (nowDate.getTime() - timestamp) / (3600000 * 24);
        if (days > 0 && diff > 0) {
            int monthNumber = date.get(Calendar.MONTH) + 1;
            return date.get(Calendar.DAY_OF_MONTH) + "."
                    + (monthNumber < 10 ? "0" + monthNumber : monthNumber);
        } else {
            int minutes = date.get(Calendar.MINUTE);
            return date.get(Calendar.HOUR_OF_DAY) + ":"
                    + (minutes < 10 ? "0" + minutes : minutes);
        }
    }

    private BalanceFormatter() {
    }

    public static String formatAmountWithUnit(Balance balance) {

        return formatAmount(balance, true);
    }
}
