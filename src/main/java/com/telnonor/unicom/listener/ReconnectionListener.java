/*
 * Reacts to Smack connection events for the app's single XMPP connection. Most events are only
 * logged. A close caused by a stream conflict opens a notice screen, and a successful automatic
 * reconnect announces the user as available again. XMPPUtils creates one instance with the context
 * from its first getInstance call and hands it out through getConnectionListener, and
 * PlateFormService registers it on the connection after login.
 */
package com.telnonor.unicom.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telnonor.unicom.activity.RemoteLoginNoticeActivity;
import com.telnonor.unicom.utils.XMPPUtils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.Presence;

/**
 * 重连机制监听类
 */
public class ReconnectionListener implements ConnectionListener {

    private Context context;

    static {
        // Class.forName initializes Smack's ReconnectionManager as soon as this class loads, so
        // its static setup runs before connections are made; a failure is only printed.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ReconnectionListener(Context context) {
        this.context = context;
    }

    @Override
    public void connectionClosed() {
        Log.i("00", "connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        String message = e.getMessage();
        Log.e("00", "connectionClosedOnError:" + message);
        /**
         * 换手机登陆跳转
         */
        if (!TextUtils.isEmpty(message)) {
            // Only this exact message text opens the notice; any other error, or a null or empty
            // message, is only logged.
            if (message.equals("stream:error (conflict)")) {
                Intent intent = new Intent(context, RemoteLoginNoticeActivity.class);
                // NEW_TASK is needed because the stored context need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void reconnectingIn(int i) {
        Log.i("00", "reconnectingIn");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.i("00", "reconnectionFailed");
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i("00", "reconnectionSuccessful");
        try {
            // XMPPUtils configures the connection with setSendPresence(false), so presence is not
            // restored after a reconnect unless it is sent here.
            if (XMPPUtils.getInstance(context).getConnection() != null) {
                Presence presence = new Presence(Presence.Type.available);
                XMPPUtils.getInstance(context).getConnection().sendPacket(presence);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
