package app.ui.dialog;

/** The overlay screens' name for the app's common activity base (a Java base class, so a subclass). */
public class CompatActivity extends base.BaseActivity {
}
