// Stand-in for androidx.picker.eyeDropper.SeslEyeDropperActivity (vendor picker library): the
// screen that picks a colour from a screenshot. Here it shows nothing to pick from and returns
// RESULT_CANCELED when closed.
package androidx.picker.eyeDropper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SeslEyeDropperActivity extends AppCompatActivity {
    public static final String EXTRA_PICKED_COLOR = "color";

    /** The button that confirms the picked colour; enabled once a screenshot is ready. */
    public android.widget.Button pickButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        pickButton = new android.widget.Button(this);
        pickButton.setText(android.R.string.ok);
        pickButton.setEnabled(false);
        pickButton.setOnClickListener(v -> finish());
        setContentView(pickButton);
    }
}
