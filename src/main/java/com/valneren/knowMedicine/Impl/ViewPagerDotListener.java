/*
 * Reports the position of a tapped dot in a page indicator.
 */
package com.valneren.knowMedicine.Impl;

public interface ViewPagerDotListener {
    void dotClickListener(int pos);
}
