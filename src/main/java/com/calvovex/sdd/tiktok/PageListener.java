/*
 * Callbacks a layout manager uses to report page reset, release and selection.
 */
package com.calvovex.sdd.tiktok;

public interface PageListener {
    void onPageReset();
    void onPageReleased(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
