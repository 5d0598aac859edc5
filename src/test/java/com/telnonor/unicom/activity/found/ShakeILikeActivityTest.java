/*
 * Drives ShakeILikeActivity with accelerometer events sent through the SensorManager shadow. A
 * shake hides the prompt, shows the door animation, vibrates for 200 ms and plays the sound.
 * Virtual time is then advanced until the screen returns for another shake. A second test probes
 * the threshold on a single axis.
 */
package com.telnonor.unicom.activity.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

public class ShakeILikeActivityTest extends AppTestBase {

    private Sensor accelerometer;
    private MediaPlayer player;
    private ShakeILikeActivity activity;

    /** The host's part: an accelerometer (AppTestBase gives the media player that knows the raw sound). */
    @Before
    public void openShakeScreen() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // Captures the MediaPlayer the activity creates so the tests can ask whether its sound is
        // playing; it is set before launch so the creation is seen.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        activity = launch(ShakeILikeActivity.class);
    }

    private void shake(float x, float y, float z) {
        // Each event comes from the accelerometer added in setup and carries the current time as
        // its timestamp.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z})
                        .setTimestamp(System.nanoTime()).build());
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void aShakeOpensTheDoorsVibratesAndPlaysTheSoundThenTheScreenComesBackForTheNextShake() {
        shake(0, 25, 9.8f);
        assertEquals(View.INVISIBLE, visibility(R.id.shake_i_like_ll));
        assertEquals(View.GONE, visibility(R.id.layout_bg));
        assertEquals(View.VISIBLE, visibility(R.id.animLayout));
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(player.isPlaying());

        // By 2600 ms the progress bar shows; by 4600 ms the screen is back, with the bar and the
        // animation gone.
        advance(1100); // the doors open, then close again
        advance(1500);
        assertEquals(View.VISIBLE, visibility(R.id.shake_i_like_pb));
        advance(2000);
        assertEquals(View.VISIBLE, visibility(R.id.layout_bg));
        assertEquals(View.VISIBLE, visibility(R.id.shake_i_like_ll));
        assertEquals(View.GONE, visibility(R.id.shake_i_like_pb));
        assertEquals(View.GONE, visibility(R.id.animLayout));

        // A shake on the x axis is accepted again once the screen has come back.
        shake(25, 0, 9.8f);
        assertEquals(View.INVISIBLE, visibility(R.id.shake_i_like_ll));
    }

    @Test
    public void onlyAnAxisPast17CountsAsAShake() {
        // 17 and -17 on x and y and 16.9 on z don't count, so the limit is strictly above 17;
        // -17.5 on z counts, so the sign doesn't matter.
        shake(17, -17, 16.9f);
        assertEquals(View.VISIBLE, visibility(R.id.shake_i_like_ll));
        assertFalse(player.isPlaying());
        shake(0, 9.8f, -17.5f);
        assertEquals(View.INVISIBLE, visibility(R.id.shake_i_like_ll));
    }
}
