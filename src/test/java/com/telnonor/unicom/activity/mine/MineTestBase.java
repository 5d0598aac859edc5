package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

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

    /** The intent of the screen that next() opened last. */
    private Intent request;

    /** Launches the screen that this one started (a copy of its intent: BaseActivity changes the one it gets). */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        request = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        return launch(type, new Intent(request));
    }

    /** Hands the result of the screen that next() opened back to the screen that opened it. */
    protected void back(Activity from, Activity opened) {
        shadowOf(from).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Answers the confirmation that this screen asked for with the button; returns its question. */
    protected String confirm(Activity from, int button) {
        AlertDialogOneActivity dialog = next(from, AlertDialogOneActivity.class);
        String question = text(dialog, R.id.alert_dialog_message);
        dialog.findViewById(button).performClick();
        back(from, dialog);
        return question;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pulls the list up, as the user's drag does. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshBase<ListView> list) throws Exception {
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
    }

    /** The list's own adapter, without the pull-to-refresh header. */
    protected static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    protected static String rowText(ListView list, int row, int id) {
        return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Waits until the screen's loading dialog has closed, that is until its request was answered. */
    protected void loaded(android.support.v4.app.FragmentActivity screen) {
        screen.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }
}
