package com.melnero.gpad.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.DecimalFormat;

/**
 * Utility class for financial data formatting, color coding, and drawing helpers.
 */
public final class FormatUtil {

    // Shared text size and line height used by the drawing helpers
    public static int textSize;
    /**
     * Both stay 0 until assigned. Every text helper reads them on each call, so assign them before
     * drawing.
     */
    public static int textHeight;

    // ── Color helpers ──────────────────────────────────────────────

    /** Returns red for positive, green for negative, white for zero. */
    public static int signColorOf(int value) {
        // Red marks a rise and green a fall.
        return value == 0 ? Color.WHITE : value > 0 ? Color.RED : Color.GREEN;
    }

    /** Long overload of {@link #signColorOf(int)}. */
    public static int signColorOfLong(long value) {
        return value == 0 ? Color.WHITE : value > 0 ? Color.RED : Color.GREEN;
    }

    /** Float overload of {@link #signColorOf(int)}. */
    public static int signColorOfFloat(float value) {
        return value == 0 ? Color.WHITE : value > 0 ? Color.RED : Color.GREEN;
    }

    // ── Comparison ─────────────────────────────────────────────────

    /** Compares two numeric strings (possibly with decimal point) by padding to equal length; returns the sign color of the result. */
    public static int compareNumericStrings(String a, String b) {
        // A null on either side counts as equal and gives white.
        if (a == null || b == null) return signColorOf(0);
        boolean negA = a.startsWith("-");
        boolean negB = b.startsWith("-");
        if (negA != negB) return signColorOf(negA ? -1 : 1);
        if (negA) {
            a = a.substring(1);
            b = b.substring(1);
        }
        int dotA = a.indexOf(".");
        int dotB = b.indexOf(".");
        if (dotA == -1) dotA = a.length();
        if (dotB == -1) dotB = b.length();
        // Left-pads the shorter integer part with zeros so a character comparison follows numeric
        // order. Example: "9.5" vs "10.2" becomes "09.5" vs "10.2" and gives green. Only the sign
        // of compareTo matters.
        int pad = Math.max(dotA, dotB);
        for (int i = dotA; i < pad; i++) a = "0" + a;
        for (int i = dotB; i < pad; i++) b = "0" + b;
        int cmp = a.compareTo(b);
        return signColorOf(negA ? -cmp : cmp);
    }

    // ── Integer formatting ─────────────────────────────────────────

    /**
     * Formats an integer with a fixed number of decimal places.
     * e.g. formatFixed(12345, 2) -> "123.45"
     */
    public static String formatFixed(int value, int decimals) {
        // Pads until there is at least one digit before the point. Example: formatFixed(5, 2) pads
        // "5" to "005" and returns "0.05", and -5 gives "-0.05".
        String s = String.valueOf(Math.abs(value));
        while (s.length() <= decimals) {
            s = "0" + s;
        }
        if (value < 0) s = "-" + s;
        // With decimals 0 the plain integer string is returned without a point.
        if (decimals != 0) {
            s = s.substring(0, s.length() - decimals) + "." + s.substring(s.length() - decimals);
        }
        return s;
    }

    /** Returns "-" if either value is zero, otherwise {@code formatFixed(value - base, decimals)}. */
    public static String formatRatio(int current, int base, int decimals) {
        // A zero on either side means no data and gives "-".
        return (current == 0 || base == 0) ? "-" : "" + formatFixed(current - base, decimals);
    }

    /** Formats a percentage change from base with two decimal places. */
    public static String formatPercentChange(long price, long base) {
        if (base == 0) return "-";
        // price arrives as a change from base, and adding base makes it the absolute price.
        // Example: price 25 and base 1000 give 1025, scaled 25000, pct 250, so "2.50%".
        price += base;
        int pct = 0;
        if (price != 0 && base != 0) {
            long scaled = (price - base) * 1000000 / base;
            // Rounds half away from zero while dropping two of the six scaled digits, leaving
            // hundredths of a percent.
            pct = (int) ((scaled + (scaled >= 0 ? 50 : -50)) / 100);
        }
        return formatFixed(pct, 2) + "%";
    }

    // ── Draw-text helpers ──────────────────────────────────────────

    /** Draws white text at the given position with the 16px paint. */
    public static void drawPlainText(Canvas canvas, String text, int x, int y) {
        if (text == null) text = "--";
        int size = textSize;
        int len = text.length();
        CanvasHelper.smallTextPaint.setColor(Color.WHITE);
        CanvasHelper.drawTextSize16(text, x, y, Paint.Align.LEFT, canvas);
    }

    /** Draws aligned text. Alignment flags: 8=right, 1=center, left default; 32=top, 2=middle. */
    public static void drawAlignedText(Canvas canvas, String text, int x, int y, int flags) {
        Paint.Align align = Paint.Align.LEFT;
        if ((flags & 8) != 0) align = Paint.Align.RIGHT;
        else if ((flags & 1) != 0) align = Paint.Align.CENTER;
        // Flag 32 treats y as the bottom of the line and moves up a full textHeight. Flag 2 treats
        // y as the middle.
        if ((flags & 32) != 0) y -= textHeight;
        else if ((flags & 2) != 0) y -= textHeight / 2;
        CanvasHelper.textPaint.setTextSize(textSize);
        if (text == null) text = "--";
        // The literal string "null" is drawn as nothing.
        if (text.equals("null")) text = "";
        CanvasHelper.drawTextAligned(text, x, y, align, canvas);
    }

    /** Draws colored aligned text. */
    public static void drawColoredText(Canvas canvas, String text, int x, int y, int color, int flags) {
        CanvasHelper.textPaint.setColor(color);
        // Width is measured with mainPaint at textSize before the null check, so text must be
        // non-null. It is then drawn left-aligned at the shifted x.
        int w = CanvasHelper.getTextWidth(text);
        if ((flags & 8) != 0) x -= w;
        else if ((flags & 1) != 0) x -= w / 2;
        if ((flags & 32) != 0) y -= textHeight;
        else if ((flags & 2) != 0) y -= textHeight / 2;
        if (text == null) text = "--";
        CanvasHelper.textPaint.setTextSize(textSize);
        CanvasHelper.drawTextAligned(text, x, y, Paint.Align.LEFT, canvas);
    }

    // ── Decimal formatting ─────────────────────────────────────────

    /** Formats a float with two decimal places. */
    public static String formatTwoDecimals(float value) {
        // Keeps at least one integer digit and exactly two decimals. Example: 3.14159 gives
        // "3.14".
        DecimalFormat df = new DecimalFormat("###0.00");
        return String.valueOf(df.format(value));
    }

    /** Formats an integer, returning "-" for zero. */
    public static String formatIntOrDash(int value) {
        return value == 0 ? "-" : String.valueOf(value);
    }

    /** Formats an integer with sign prefix and decimal places, e.g. formatSignedFixed(12345, 2) -> "+123.45". */
    public static String formatSignedFixed(int value, int decimals) {
        String s = String.valueOf(Math.abs(value));
        while (s.length() <= decimals) {
            s = "0" + s;
        }
        if (value < 0) s = "-" + s;
        else if (value > 0) s = "+" + s;
        if (decimals != 0) {
            s = s.substring(0, s.length() - decimals) + "." + s.substring(s.length() - decimals);
        }
        return s;
    }

    /** Draws white text, estimating its width as textSize per character for alignment. */
    public static void drawTextScaled(Canvas canvas, String text, int x, int y, int flags) {
        if (text == null) text = "--";
        int len = text.length();
        CanvasHelper.textPaint.setColor(Color.WHITE);
        // Width is estimated as textSize per character rather than measured. Example: 4 characters
        // at size 20 count as 80 px.
        int totalWidth = textSize * len;
        if ((flags & 8) != 0) x -= totalWidth;
        else if ((flags & 1) != 0) x -= totalWidth / 2;
        if ((flags & 32) != 0) y -= textHeight;
        else if ((flags & 2) != 0) y -= textHeight / 2;
        CanvasHelper.textPaint.setTextSize(textSize);
        CanvasHelper.drawTextAligned(text, x, y, Paint.Align.LEFT, canvas);
    }

    // ── Text drawing with flags ────────────────────────────────────

    /** Draws text aligned by flags, measured with the current textPaint. */
    public static void drawTextCentered(Canvas canvas, String text, int x, int y, int flags) {
        // Measures with textPaint set to the current textSize.
        CanvasHelper.textPaint.setTextSize(textSize);
        int w = CanvasHelper.getTextWidthWithPaint(text, CanvasHelper.textPaint);
        if ((flags & 8) != 0) x -= w;
        else if ((flags & 1) != 0) x -= w / 2;
        if ((flags & 32) != 0) y -= textHeight;
        else if ((flags & 2) != 0) y -= textHeight / 2;
        if (text == null) text = "--";
        CanvasHelper.textPaint.setTextSize(textSize);
        CanvasHelper.drawTextAligned(text, x, y, Paint.Align.LEFT, canvas);
    }

    // ── Percentage formatting ──────────────────────────────────────

    /** Formats "X.XX%" from a value relative to 10000 base. */
    public static String formatPercentOffset(int value) {
        // value is a change over a base of 10000, so the result is value itself read as hundredths
        // of a percent. Example: 123 gives "1.23%".
        return value == 0 ? "--" : formatFixed(percentChange(value + 10000, 10000), 2) + "%";
    }

    /** Returns RED if current > compare, GREEN if current < compare, WHITE otherwise. */
    public static int diffColor(int current, int compare) {
        int diff = 0;
        // A zero on either side counts as no data and gives white rather than a sign color.
        if (current != 0 && compare != 0) diff = current - compare;
        return (diff == 0 ? Color.WHITE : diff > 0 ? Color.RED : Color.GREEN);
    }

    /** Returns a percentage string like "X.XX" relative to 10000 base, or "--" for zero. */
    public static String formatPercent(int value) {
        return value == 0 ? "--" : "" + formatFixed(percentChange(value + 10000, 10000), 2);
    }

    /** Theme-colored diff: positive red `#DD0000`, negative green `#0DB800`, zero gray `#989898`. */
    public static int diffColorTheme(int current, int compare) {
        int diff = 0;
        if (current != 0 && compare != 0) diff = current - compare;
        // A zero on either side yields gray, as in diffColor.
        return (diff == 0 ? 0xff989898 : diff > 0 ? 0xffdd0000 : 0xff0db800);
    }

    /** Formats the whole-number part of the percentage change relative to 10000 base. */
    public static String formatChangeFromBase(int value) {
        // Shows the whole percent only, truncated toward zero. Example: 250 gives "2".
        return value == 0 ? "--" : "" + formatHundredths(percentChange(value + 10000, 10000));
    }

    // ── Number format helpers ──────────────────────────────────────

    /** Returns percentage change in integer format (e.g. 250 = 2.50%). */
    public static int percentChange(int current, int base) {
        int pct = 0;
        if (current != 0 && base != 0) {
            // The result is in hundredths of a percent, and either input zero returns 0. Example:
            // current 10250 and base 10000 give scaled 25000, rounded to 250, meaning 2.50%.
            long scaled = (current - base) * 1000000L / base;
            pct = (int)((scaled + (scaled >= 0 ? 50 : -50)) / 100);
        }
        return pct;
    }

    /** Formats HHMM integer to "HH:MM" string. */
    public static String formatTime(int t) {
        String time = "-";
        try {
            String s = String.valueOf(t);
            // Only one zero is added, so 930 becomes "09:30". Values under three digits fail the
            // substring and yield "-".
            if (s.length() < 4) s = "0" + s;
            time = s.substring(0, 2) + ":" + s.substring(2, 4);
        } catch (Exception e) {
            time = "-";
        }
        return time;
    }

    /** Formats integer with given decimal places, returning "-" for zero. */
    public static String formatFixedOrDash(int value, int decimals) {
        return value == 0 ? "-" : formatFixed(value, decimals);
    }

    /** Formats HHMMSS integer to "HH:MM:SS" string. */
    public static String formatTimeHms(int t) {
        String time = "-";
        try {
            String s = String.valueOf(t);
            // Four digits or fewer are read as HHMM and shown without seconds. Five digits get one
            // leading zero, so 93000 gives "09:30:00".
            if (s.length() <= 4) {
                if (s.length() < 4) s = "0" + s;
                time = s.substring(0, 2) + ":" + s.substring(2, 4);
            } else {
                if (s.length() < 6) s = "0" + s;
                time = s.substring(0, 2) + ":" + s.substring(2, 4) + ":" + s.substring(4, 6);
            }
        } catch (Exception e) {
            time = "-";
        }
        return time;
    }

    /** Formats integer with given decimal places, returning "0.0", "0.00", or "0.000" for zero. */
    public static String formatDecimals(int value, int decimals) {
        // Any decimals other than 1 or 2 uses "0.000" for zero.
        return decimals == 1 ? (value == 0 ? "0.0" : formatFixed(value, decimals))
             : decimals == 2 ? (value == 0 ? "0.00" : formatFixed(value, decimals))
             : (value == 0 ? "0.000" : formatFixed(value, decimals));
    }

    /** Unpacks a 32-bit packed scaled signed number (direct/short/long form). */
    public static long unpackScaled(int packed) {
        long result = 0;
        // The top two bits pick the form, and forms 1 to 3 shift the low 30 bits left by 4, 8 or
        // 12. Bit 29 marks a negative value. Example: 0x40000005 is form 1 and gives 5 << 4 = 80.
        int form = packed >>> 30 & 0x3;
        switch (form) {
            case 0:
                // In form 0 with bit 29 set, the low 30 bits are sign-extended, so 0x3FFFFFFF
                // gives -1.
                if ((packed >>> 29 & 0x1) == 0) result = packed;
                else result = (~((packed >>> 30 | 0xC) << 28 | packed) + 1 & ~0) * -1;
                break;
            case 1:
            case 2:
            case 3:
                long unshifted = packed & 0x3FFFFFFF;
                int shift = form << 2;
                if ((packed >>> 29 & 0x1) == 0) result = unshifted;
                else
                    result = (~(unshifted | (packed >>> 30 | 0xC) << 28) + 1L & ~0L) * -1L;
                result <<= shift;
                break;
        }
        return result;
    }

    /** Formats integer with given decimal places, returning "0", "0.0", "0.00", or "0.000" for zero. */
    public static String formatDecimalsOrZero(int value, int decimals) {
        return decimals == 0 ? (value == 0 ? "0" : formatFixed(value, decimals))
             : decimals == 1 ? (value == 0 ? "0.0" : formatFixed(value, decimals))
             : decimals == 2 ? (value == 0 ? "0.00" : formatFixed(value, decimals))
             : (value == 0 ? "0.000" : formatFixed(value, decimals));
    }

    /** Unpacks a 32-bit packed scaled long (direct/short/long form). */
    public static long unpackLong(int packed) {
        long result = 0;
        // Uses the same forms as unpackScaled, but bit 29 carries no sign. Form 0 is returned as
        // is, and forms 1 to 3 shift the low 30 bits by 4 × form.
        int form = packed >>> 30 & 0x3;
        switch (form) {
            case 0:
                result = packed;
                break;
            case 1:
            case 2:
            case 3:
                long unshifted = packed & 0x3FFFFFFF;
                int shift = form << 2;
                result = unshifted;
                result <<= shift;
                break;
        }
        return result;
    }

    /** Formats "Y.YY%" percentage. */
    public static String formatPercentOf(int value, int base) {
        return value == 0 || base == 0 ? "-" : formatFixed(percentChange(value, base), 2) + "%";
    }

    /** Internal: drops the last two digits, keeping the sign. */
    private static String formatHundredths(int value) {
        // Pads to at least three digits so dropping two always leaves a digit. Example: 5 gives
        // "0".
        String s = String.valueOf(Math.abs(value));
        while (s.length() <= 2) {
            s = "0" + s;
        }
        if (value < 0) s = "-" + s;
        return s.substring(0, s.length() - 2);
    }

    /** Formats the percentage change of value from base, returning "-" if either is zero. */
    public static String formatPercentSigned(int value, int base) {
        return value == 0 || base == 0 ? "-" : "" + formatFixed(percentChange(value, base), 2);
    }

    /** Formats an integer ratio, returning "-" for zero, "0.xx" for values less than divisor, or integer for larger. */
    public static String formatRatioOrDot(int value, int divisor) {
        // A zero divisor falls back to 100.
        if (divisor == 0) divisor = 100;
        // Below the divisor (a power of ten), the fraction is shown, so 5 over 100 gives "0.05".
        // Otherwise the integer quotient is shown, so 250 over 100 gives "2".
        return value == 0 ? "-" : Math.abs(value) < divisor ? (value < 0 ? "-0." : "0.") + String.valueOf(divisor + Math.abs(value)).substring(1) : "" + (value / divisor);
    }

    /** Formats "X.XX%" for change added to base. */
    public static String formatPercentPlus(int change, int base) {
        // change is relative to base, so base plus change is compared with base.
        return base == 0 ? "-" : formatFixed(percentChange(change + base, base), 2) + "%";
    }

    /** Formats "X.XX" for value added to base, returning "--" if value or base is zero. */
    public static String formatPercentOrDash(int value, int base) {
        // Returns "--" on zero, unlike the "-" used by most other formatters here.
        if (base == 0 || value == 0) return "--";
        return formatFixed(percentChange(value + base, base), 2) + "";
    }
}
