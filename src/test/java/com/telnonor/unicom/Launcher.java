package com.telnonor.unicom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnonor.unicom.activity.GuideActivity;
import com.telnonor.unicom.activity.MainActivity;

import org.junit.Test;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's start under Robolectric, its host here (the README's start command; its name keeps it
 * out of the test run). It plays the user's and the system's part: starts SplashActivity,
 * follows the screens it opens until MainActivity, lets time run and prints what that screen shows.
 */
public class Launcher extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity screen = startSplash();
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof GuideActivity) {
                ViewPager pager = screen.findViewById(R.id.guide_view_page);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                screen.findViewById(R.id.login_go).performClick();
            }
            Activity from = screen;
            waitFor(() -> {
                advance(100);
                return shadowOf(from).peekNextStartedActivity() != null;
            });
            Intent next = shadowOf(from).getNextStartedActivity();
            screen = launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        }
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> {
            advance(100);
            return System.currentTimeMillis() > end;
        });
        // The console: surefire keeps System.out for its report file.
        PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8);
        console.println(screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView(), console);
    }

    private static void print(View view, PrintStream console) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            console.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), console);
            }
        }
    }
}
