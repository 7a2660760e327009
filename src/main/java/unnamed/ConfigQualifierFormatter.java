/*
 * Formats a resource configuration as the hyphen-joined qualifier suffix used in resource folder
 * names. The constructor appends each qualifier in a fixed order, and toString returns the result.
 * Zero fields, and flag values with no matching name, add nothing.
 */
package unnamed;

/**
 * Builds the qualifier string of a resource configuration, e.g. "-de-rDE-land-v21"; the default
 * configuration gives "".
 */
public final class ConfigQualifierFormatter {
    private final StringBuilder sb = new StringBuilder();

    public ConfigQualifierFormatter(short mcc, short mnc, char[] language, char[] country, short localeScript,
            byte orientation, byte touchscreen, short density, byte keyboard, byte navigation,
            short inputFlags, short screenWidth, short screenHeight, short sdkVersion,
            byte screenLayout, byte uiMode, short smallestScreenWidthDp, short screenWidthDp,
            short screenHeightDp, boolean hasIssues) {
        // mcc and mnc are unsigned 16-bit values; an mnc of -1 (0xffff) is written as mnc00.
        if (mcc != 0) add("mcc" + (mcc & 0xffff));
        if (mnc != 0) add(mnc == -1 ? "mnc00" : "mnc" + (mnc & 0xffff));
        // A missing language or region code comes back as an empty string, so that part is left
        // out.
        String lang = unpack(language, 'a'), region = unpack(country, '0');
        if (localeScript != 0) {
            // The two bytes of localeScript, low byte first, make the script text; when a script
            // is present, language, script and region are joined in the b+ form.
            String script = "" + (char) (localeScript & 0xff) + (char) (localeScript >>> 8 & 0xff);
            add("b+" + lang + "+" + script + (region.length() == 0 ? "" : "+" + region));
        } else {
            if (lang.length() != 0) add(lang);
            if (region.length() != 0) add("r" + region);
        }
        add(screenLayout & 0xc0, 0x40, "ldltr", 0x80, "ldrtl");
        if (smallestScreenWidthDp != 0) add("sw" + smallestScreenWidthDp + "dp");
        if (screenWidthDp != 0) add("w" + screenWidthDp + "dp");
        if (screenHeightDp != 0) add("h" + screenHeightDp + "dp");
        add(screenLayout & 0x0f, 1, "small", 2, "normal", 3, "large", 4, "xlarge");
        add(screenLayout & 0x30, 0x10, "notlong", 0x20, "long");
        add(orientation, 1, "port", 2, "land", 3, "square");
        add(uiMode & 0x0f, 2, "desk", 3, "car", 4, "television", 5, "appliance", 6, "watch", 7, "vrheadset");
        add(uiMode & 0x30, 0x10, "notnight", 0x20, "night");
        int dpi = density & 0xffff;
        // A density with no name is written as a number, so 400 gives -400dpi; zero adds nothing.
        if (!add(dpi, 120, "ldpi", 160, "mdpi", 213, "tvdpi", 240, "hdpi", 320, "xhdpi", 480, "xxhdpi",
                640, "xxxhdpi", 0xfffe, "anydpi", 0xffff, "nodpi") && dpi != 0) add(dpi + "dpi");
        add(touchscreen, 1, "notouch", 2, "stylus", 3, "finger");
        add(inputFlags & 0x03, 1, "keysexposed", 2, "keyshidden", 3, "keyssoft");
        add(keyboard, 1, "nokeys", 2, "qwerty", 3, "12key");
        add(inputFlags & 0x0c, 4, "navexposed", 8, "navhidden");
        add(navigation, 1, "nonav", 2, "dpad", 3, "trackball", 4, "wheel");
        // Screen size is written only when both sides are set, as width x height.
        if (screenWidth != 0 && screenHeight != 0) add((screenWidth & 0xffff) + "x" + (screenHeight & 0xffff));
        if (sdkVersion != 0) add("v" + sdkVersion);
        if (hasIssues) add("ERR");
    }

    /** Two chars, or three letters packed in 15 bits when the high bit of the first is set. */
    private static String unpack(char[] c, char base) {
        int c0 = c[0] & 0xff, c1 = c[1] & 0xff;
        if (c0 == 0) return "";
        // Without the high bit, the two bytes are the letters themselves. In the packed form each
        // letter is 5 bits added to base: c0 = 0x80 and c1 = 0x22 give letters 2, 1 and 0, which
        // is "cba" with base a.
        if ((c0 & 0x80) == 0) return "" + (char) c0 + (char) c1;
        return "" + (char) (base + (c1 & 0x1f)) + (char) (base + ((c1 & 0xe0) >> 5 | (c0 & 0x03) << 3))
                + (char) (base + ((c0 & 0x7c) >> 2));
    }

    private void add(String s) {
        sb.append('-').append(s);
    }

    /** Appends the name paired with value in the (value, name) pairs; false when none matches. */
    private boolean add(int value, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs are boxed Integer values each followed by a name; the first matching value
            // wins, and later pairs are not examined.
            if (((Integer) pairs[i]).intValue() == value) {
                add((String) pairs[i + 1]);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
