// A small stand-in for appcompat-v7's AppCompatActivity, not the library: it hands the toolbar to the
// framework's Activity.setActionBar, so the options menu and the Up button work as usual.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns null while no toolbar has been set (the theme has no action bar of its own).
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // A new wrapper on each call; appcompat returns one instance.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
