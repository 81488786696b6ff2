/*
 * Checks whether a string consists only of digits with at most one decimal point.
 */
package com.brisatix.backupdrive.utils.gorilla;

public class GorillaVar {
    // Digits with at most one decimal point
    public static boolean isNumeric(String string) {
        boolean numeric = false;
        if (string != null && string.length() != 0) {
            int length = string.length();
            int pointCount = 0;
            for (int i = 0; i < length; i++) {
                // A dot increments pointCount only when it is met, so "12.5" passes, "1.2.3" fails
                // at the second dot, and "." alone returns true.
                if (!Character.isDigit(string.codePointAt(i))
                        && (!string.substring(i, i + 1).equals(".") || ++pointCount >= 2)) {
                    return numeric;
                }
            }
            return true;
        }
        return numeric;
    }
}
