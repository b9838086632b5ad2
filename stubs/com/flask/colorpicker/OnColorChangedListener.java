// A small stand-in for the flask colour picker's OnColorChangedListener, not the library.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
