// A small stand-in for the flask colour picker's OnColorSelectedListener, not the library.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
