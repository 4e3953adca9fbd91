package com.maris.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Locale;

/*
** Utilities: system checks, number formatting, media loading and colours
*/
public class zUtil {

    /*
    ** True when running on Mac OS
    */
    public static boolean sysIsMacOS() {
        String os = System.getProperty("os.name");
        return (os != null) && os.startsWith("Mac");
    }

    /*
    ** True when running in a Netscape browser VM
    */
    public static boolean sysIsNetscape() {
        String vendor = System.getProperty("java.vendor");
        return (vendor != null) && (vendor.indexOf("Netscape") >= 0);
    }

    /*
    ** Value with exactly 'digits' decimals and a '.', whatever the locale
    */
    public static String formatDouble(double value, int digits) {
        // Locale.ROOT keeps '.' as the separator even where the default locale uses ','. Example:
        // -0.356 with 2 digits gives "-0.36".
        return String.format(Locale.ROOT, "%." + digits + "f", value);
    }

    /*
    ** Loads the image 'name' relative to 'base' and waits until it is complete
    */
    public static Image loadImage(Applet applet, URL base, String name) {
        Image image = applet.getImage(base, name);
        MediaTracker tracker = new MediaTracker(applet);
        tracker.addImage(image, 0);
        try {
            // Blocks until the image is loaded or has failed. On interrupt, the image is returned
            // as it is, possibly incomplete.
            tracker.waitForID(0);
        } catch (InterruptedException exc) {}
        return image;
    }

    /*
    ** "#RRGGBB" (# optional) to a colour; null if malformed
    */
    public static Color parseHTMLColor(String s) {
        // The '#' is removed first so that the length check counts only the hex digits.
        if (s.startsWith("#"))
            s = s.substring(1);
        if (s.length() != 6)
            return null;
        for (int i = 0; i < 6; i++) {
            // Each character is checked as a hex digit because Integer.parseInt also accepts a
            // leading sign. Without this check, "-2AB0F" would parse.
            if (Character.digit(s.charAt(i), 16) < 0)
                return null;
        }
        // Color(int) takes 0xRRGGBB and is fully opaque.
        return new Color(Integer.parseInt(s, 16));
    }
}
