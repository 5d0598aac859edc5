/*
 * Runs a shake screen: while the screen is in the foreground, accelerometer events go to
 * shakeUtils. Its onShake callback hides the prompt and plays a door animation with a vibration
 * and a sound. When the left door's slide-out ends, both doors slide back in. Then runnable shows
 * a progress layout, and ShakeILikeHandler later restores the prompt. shakeUtils' interrupt flag
 * is set to true on resume and again at that restore, and these are the only places this code sets
 * it.
 */
package com.telnonor.unicom.activity.found;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.listener.ShakeListenerUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

public class ShakeILikeActivity extends BaseActivity {
    /**
     * Turns accelerometer events into onShake callbacks. The sensor manager holds it only from
     * onResume to onPause, so no shake is seen while the screen is paused.
     */
    private ShakeListenerUtils shakeUtils = new ShakeListenerUtils();
    /**
     * Runs on the main looper. It keeps only a weak reference to the activity, so a message still
     * pending after the activity is gone finds null and does nothing.
     */
    private ShakeILikeHandler handler = new ShakeILikeHandler(this);
    /**
     * initData replaces this with a player built from the raw shake sound. playAnimationOpenDoor
     * starts that player on each shake.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    @ViewInject(R.id.animLayout)
    private LinearLayout animLayout;
    @ViewInject(R.id.leftImage)
    private ImageView leftImage;
    @ViewInject(R.id.rightImage)
    private ImageView rightImage;
    @ViewInject(R.id.mainRLayout)
    private RelativeLayout mainRLayout;
    @ViewInject(R.id.shake_i_like_ll)
    private LinearLayout shake_i_like_ll;
    @ViewInject(R.id.layout_bg)
    private LinearLayout layout_bg;
    @ViewInject(R.id.shake_i_like_pb)
    private LinearLayout shake_i_like_pb;
    @ViewInject(R.id.title_bar_title)
    private TextView title;

    private SensorManager mSensorManager;
    private Vibrator vibrator;

    /**
     * Carries the timed steps after the animation: runnable, and the task that runnable posts two
     * seconds later.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted 1500 ms after the left slide-out ends. It shows the progress layout, then sends
     * message 0 after 2000 ms more. So the prompt comes back about 3.5 s after the doors start
     * sliding back in.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            shake_i_like_pb.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_i_like);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        title.setText("摇一摇");
        mediaPlayer = MediaPlayer.create(ShakeILikeActivity.this, R.raw.shake_sound_male);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        setListener();
    }

    private void setListener() {
        shakeUtils.setListener(new ShakeListenerUtils.ShakeUtilsListener() {
            @Override
            public void onShake() {
                shake_i_like_ll.setVisibility(View.INVISIBLE);
                playAnimationOpenDoor();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME asks for a faster event rate than the normal UI rate. The interrupt
        // flag is then set to true for each new foreground period.
        mSensorManager.registerListener(shakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        shakeUtils.setInterrupt(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(shakeUtils);
    }

    /**
     * Hides the background layout, shows the two door images with slide-out animations, then
     * vibrates for 200 ms and starts the sound. Only the left animation has a listener, so its
     * length decides when the doors return and when the delayed restore begins.
     */
    public void playAnimationOpenDoor() {
        layout_bg.setVisibility(View.GONE);
        animLayout.setVisibility(View.VISIBLE);
        mainRLayout.setBackgroundResource(R.drawable.whatsnew_bg);
        Animation leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_left);
        Animation rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_right);
        // setAnimation does not call start, so each animation begins on the view's next draw. That
        // draw comes because animLayout was just made visible.
        leftImage.setAnimation(leftOutAnimation);
        rightImage.setAnimation(rightOutAnimation);
        leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The background turns black while the doors move apart; it replaces the
                // whatsnew_bg background set just above.
                mainRLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Loads fresh enter animations for the return slide; their listeners are not set,
                // so nothing here waits for them to end.
                Animation leftEnterAnimation = AnimationUtils.loadAnimation(ShakeILikeActivity.this, R.anim.translate_left_enter);
                Animation rightEnterAnimation = AnimationUtils.loadAnimation(ShakeILikeActivity.this, R.anim.translate_right_enter);
                leftImage.setAnimation(leftEnterAnimation);
                rightImage.setAnimation(rightEnterAnimation);
                mHandler.postDelayed(runnable, 1500);
            }
        });
        vibrator.vibrate(200);
        mediaPlayer.start();

    }

    static class ShakeILikeHandler extends Handler {
        WeakReference<ShakeILikeActivity> mActivity;

        public ShakeILikeHandler(ShakeILikeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShakeILikeActivity activity = mActivity.get();

            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Restore the shake screen after the door animation
                        activity.layout_bg.setVisibility(View.VISIBLE);
                        activity.shake_i_like_pb.setVisibility(View.GONE);
                        activity.shake_i_like_ll.setVisibility(View.VISIBLE);
                        // The prompt slides in from the top while it becomes visible again.
                        Animation topAnimation = AnimationUtils.loadAnimation(activity, R.anim.translate_top);
                        activity.shake_i_like_ll.setAnimation(topAnimation);
                        // Sets the interrupt flag back to the value onResume gives it, once the
                        // prompt is back. The door layout is hidden after this.
                        activity.shakeUtils.setInterrupt(true);
                        activity.animLayout.setVisibility(View.GONE);
                        break;

                }
            }

        }
    }
}
