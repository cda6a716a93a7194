/*
 * Stand-in for ColorPickerView 1.0's ColorListener (com.skydoves.colorpickerview; the served 2.x is
 * built on androidx and has another API): told of each colour the user picks.
 */
package com.skydoves.colorpickerview;

public interface ColorListener {
    void onColorSelected(int color);
}
