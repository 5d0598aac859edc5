package com.telnonor.unicom.activity.mine;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;

import org.junit.After;
import org.junit.Before;

/** What the mine screens' tests share: the run member as it was, screens opened for a result, the confirmation dialog, lists. */
public abstract class MineTestBase extends AppTestBase {

    private JsonObject saved;

    @Before
    public void saveMember() {
        saved = backend.member(MOBILE).deepCopy();
    }

    @After
    public void restoreMember() {
        saved.entrySet().forEach(field -> backend.member(MOBILE).add(field.getKey(), field.getValue()));
    }

    /** Answers the confirmation that this screen asked for with the button; returns its question. */
    protected String confirm(Activity from, int button) {
        AlertDialogOneActivity dialog = followNext(from, AlertDialogOneActivity.class);
        String question = text(dialog, R.id.alert_dialog_message);
        dialog.findViewById(button).performClick();
        returnResult(from, dialog);
        return question;
    }

    protected static String rowText(ListView list, int row, int id) {
        return text(rows(list).getView(row, null, list), id);
    }

    /** Waits until the screen's loading dialog has closed, that is until its request was answered. */
    protected void loaded(android.support.v4.app.FragmentActivity screen) {
        screen.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }
}
