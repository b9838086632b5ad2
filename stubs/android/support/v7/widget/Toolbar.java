// A small stand-in for appcompat-v7's Toolbar, not the library: the framework's android.widget.Toolbar
// under the support name, so layouts and AppCompatActivity.setSupportActionBar accept it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
