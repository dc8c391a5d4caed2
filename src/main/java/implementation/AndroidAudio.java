/*
 * Keeps the activity that the host passes in. It declares no sound methods.
 */
package implementation;

import android.app.Activity;

import framework.Audio;

public class AndroidAudio implements Audio {
    private final Activity activity;

    public AndroidAudio(Activity activity) {
        this.activity = activity;
    }
}
