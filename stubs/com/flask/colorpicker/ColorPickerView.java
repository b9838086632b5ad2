// A small stand-in for the flask colour picker's ColorPickerView, not the library: only the wheel
// types that the builder accepts (the stand-in dialog shows swatches whatever the type).
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
