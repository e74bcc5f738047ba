// Stand-in for Android-PickerView 4.1's OnOptionsSelectChangeListener (not served): the option indexes while scrolling.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
