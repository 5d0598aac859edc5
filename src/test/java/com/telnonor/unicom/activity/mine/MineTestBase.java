package com.telnonor.unicom.activity.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.activity.AlertDialogOneActivity;

/** What the mine screens' tests share: the confirmation dialog, answered as the user answers it. */
public abstract class MineTestBase extends AppTestBase {

    /** Opens the AlertDialogOneActivity that this screen started, clicks the button and hands its result back. */
    protected String confirm(Activity from, int button) {
        Intent next = shadowOf(from).getNextStartedActivity();
        AlertDialogOneActivity dialog = launch(AlertDialogOneActivity.class, new Intent(next));
        String question = text(dialog, com.telnonor.unicom.R.id.alert_dialog_message);
        dialog.findViewById(button).performClick();
        shadowOf(from).receiveResult(next, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return question;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
