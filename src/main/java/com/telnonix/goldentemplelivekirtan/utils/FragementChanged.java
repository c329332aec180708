/*
 * Callback through which a listener learns whether the page just shown is the home page.
 */
package com.telnonix.goldentemplelivekirtan.utils;

public interface FragementChanged {
    void onPageChange(boolean isHome);
}
