/*
 * Keeps two process-wide flags in static fields that any code in the app can read or change.
 */
package com.telnonix.goldentemplelivekirtan.global;

public class  Global {
    public static boolean isApplicationFirstTime = true;
    public static boolean isKirtanPlaying = false;
}
