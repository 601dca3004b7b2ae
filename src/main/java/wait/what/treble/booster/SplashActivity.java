package wait.what.treble.booster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher; the notifications open it too. It starts the main screen and finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the splash off the back stack, so back from the main screen never
        // returns to it.
        finish();
    }
}
