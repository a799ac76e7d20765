package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. The screens use only what AppCompatActivity gives them
 * (onCreate, setContent, lifecycleScope, registerForActivityResult, onBackPressedDispatcher,
 * supportActionBar, supportFragmentManager); the other base names of the app alias this class.
 */
public class BaseActivity extends AppCompatActivity {
    public BaseActivity() {
        super();
    }

    /** Inflates the given layout as content view in onCreate. */
    public BaseActivity(int contentLayoutId) {
        super(contentLayoutId);
    }
}
