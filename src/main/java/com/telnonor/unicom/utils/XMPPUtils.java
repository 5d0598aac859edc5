/*
 * Holds the app's single XMPP connection and its login flow. All state is static: getConnection
 * creates the connection lazily and every caller reuses it until closeConnection drops it, and the
 * reconnection listener is built once with the context from the first getInstance call. userLogin
 * connects, logs in, has PlateFormService register its listeners, drains offline messages and then
 * sends available presence, because the configuration turns automatic presence off.
 */
package com.telnonor.unicom.utils;

import android.content.Context;
import android.util.Log;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.listener.ReconnectionListener;
import com.telnonor.unicom.service.PlateFormService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import org.jivesoftware.smack.AndroidConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

/**
 *
 * @Description:xmpp连接Utils
 *
 */
public class XMPPUtils {

	/**
	 * 当前连接
	 */
	private static XMPPConnection connection = null;

	/**
	 * The instance and reconnectionListener are created together, under the class lock, on the
	 * first call only.
	 */
	private static XMPPUtils instance = null;

	private static ReconnectionListener reconnectionListener;

	public static synchronized XMPPUtils getInstance(Context context) {
		if (instance == null) {
			instance = new XMPPUtils();
			// Later calls ignore their context, so this listener keeps the first context for the
			// life of the process.
			reconnectionListener = new ReconnectionListener(context);
		}
		return instance;
	}

	/**
	 * @Function: getConnection
	 * @Description:获取连接
	 *
	 * @return
	 *
	 */
	public XMPPConnection getConnection() {
		// The connection is built once and cached. If connect() fails, the unconnected object is
		// still cached, and the next call tries to connect it again.
		if (connection == null) {
			// This static Smack flag turns on packet debugging for every connection, not just this
			// one.
			XMPPConnection.DEBUG_ENABLED = true;
			AndroidConnectionConfiguration config = new AndroidConnectionConfiguration(Constant.OPEN_FIRE_SERVER, Constant.PORT, "im.example");
			// With reconnection allowed, Smack reopens the link after an error and then calls
			// reconnectionSuccessful, which resends presence because sendPresence is false.
			config.setReconnectionAllowed(true);
			config.setSendPresence(false);
			connection = new XMPPConnection(config);
		}
		if (!connection.isConnected()) {
			try {
				connection.connect();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}

		return connection;
	}

    /**
     * 用户登陆
     *
     * @param account
     * @param password
     * @return
     */
    public int userLogin(Context context, String account, String password) {
        // 1 means success; any exception thrown by login, listener setup or sending presence
        // leaves -1.
        int resultCode = -1;
        try {
            // PlateFormService.onCreate must have set thePlateService before this runs; if it is
            // null, the exception after login is caught and -1 is returned.
            XMPPConnection connection = getConnection();
            // If connect() failed inside getConnection, login throws here and the method returns
            // -1.
            connection.login(account, password, Constant.RESOURCE_ANDROID);

            /**
             * 手机上监听,注册重连机制监听
             */
            PlateFormService.thePlateService.addConnectionListener();
            // The packet listener is added before handleOfflineMessage, so offline messages
            // fetched there reach it.
            PlateFormService.thePlateService.addPacketListener();
            handleOfflineMessage(context);

            //登录成功切换在线状态
            Presence presence = new Presence(Presence.Type.available);
            // Needed because the configuration sets sendPresence to false; without this the user
            // stays unavailable to contacts.
            getConnection().sendPacket(presence);
            resultCode = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

	/**
	 * Fetches strUrl and checks only the first line of the response. The result is 0 when that
	 * line contains type="error" or when anything throws, including a null line, and 1 otherwise;
	 * the error check alone decides the final value.
	 */
	private short IsUserOnLine(String strUrl) {

		short shOnLineState = 0; // 不能上网

		try {
			URL oUrl = new URL(strUrl);
			URLConnection oConn = oUrl.openConnection();
			if (oConn != null) {
				BufferedReader oIn = new BufferedReader(new InputStreamReader(oConn.getInputStream()));
				if (null != oIn) {
					String strFlag = oIn.readLine();
					oIn.close();

					if (strFlag.indexOf("type=\"unavailable\"") >= 0) {
						shOnLineState = 2;
					}

					if (strFlag.indexOf("type=\"error\"") >= 0) {
						shOnLineState = 0;
					} else {
						shOnLineState = 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shOnLineState;
	}

	/**
	 * @Function: closeConnection
	 * @Description:关闭Connection连接
	 *
	 */
	public void closeConnection() {
		// Disconnecting on a new thread keeps the caller from blocking; a getConnection call made
		// before it finishes may still get the old connection.
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (connection != null) {
					connection.disconnect();
					// Clearing the field makes the next getConnection build a fresh connection.
					connection = null;
					Log.d("00", "執行closeConnection操作");
				}
			}
		};
		thread.start();
	}

	/**
	 * @Function: getConnectionListener
	 * @Description:获取ConnectionListener连接监听
	 *
	 * @return
	 *
	 */
	public ReconnectionListener getConnectionListener() {
		return reconnectionListener;
	}

    private void handleOfflineMessage(final Context context){
        try {
            // Offline messages are only logged here: each one fetched also reaches the packet
            // listener that userLogin added just before, which stores it (processSinginChat) as it
            // stores online ones. deleteMessages then removes them from the server.
            OfflineMessageManager offlineManager = new OfflineMessageManager(getConnection());
            if(offlineManager != null){
                Log.i("00-离线消息数",offlineManager.getMessageCount()+"");
                // The messages are fetched before deleteMessages runs, so they are read before the
                // server drops them.
                Iterator<Message> it =offlineManager.getMessages();
                offlineManager.deleteMessages();
                while (it.hasNext()){
                    try{
                        org.jivesoftware.smack.packet.Message message = it.next();
                        Log.i("00-离线消息","Received from 【" + message.getFrom() + "】 message: " + message.getBody());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
