/*
 * Receives chat messages from the XMPP connection, stores them in the local database and tells the
 * visible screen to refresh. onCreate publishes the instance in a static field and marks the
 * service running in the application object. XMPPUtils.userLogin then calls addConnectionListener
 * and addPacketListener on that instance, so the service must exist before login. Each chat-type
 * Message packet passes through SlookPacketListener into processSinginChat.
 */
package com.telnonor.unicom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.XMPPUtils;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;
import com.lidroid.xutils.DbUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class PlateFormService extends Service {

    private SlookPacketListener packetListener;
    /**
     * Static handle read by XMPPUtils.userLogin; it is null until onCreate runs.
     */
    public static PlateFormService thePlateService;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProjectApplication.getInstance().setServiceState(true);
        thePlateService = this;
    }

    public void addPacketListener() {
        // The filter admits only Message packets, so presence and IQ packets never reach the
        // listener.
        PacketFilter filter = new PacketTypeFilter(Message.class);
        try {
            // One listener object is created on first use and reused on later calls.
            if (packetListener == null) {
                packetListener = new SlookPacketListener();
            }
            XMPPUtils.getInstance(PlateFormService.this).getConnection()
                    .addPacketListener(packetListener, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addConnectionListener(){
        // Registers the single ReconnectionListener held by XMPPUtils; getConnection connects
        // first if needed.
        XMPPUtils.getInstance(PlateFormService.this).getConnection().addConnectionListener(
                XMPPUtils.getInstance(PlateFormService.this).getConnectionListener());
    }

    public class SlookPacketListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            Log.i("00-packet", "[ " + packet.getFrom() + " ( to ) " + packet.getTo() + " ]");
            if (packet instanceof Message) {
                Message mMsg = (Message) packet;
                // Other message types, such as group chat or headline, are ignored.
                if (mMsg.getType() == Message.Type.chat) {//普通点对点聊天消息
                    Log.i("00-在线消息", "" + mMsg.getBody());
                    processSinginChat(mMsg);
                }
            }
        }
    }

    public void processSinginChat(Message mMsg) {
        try {
            // Messages with an empty body are skipped. The body must be JSON for
            // MessageDataListVo; if parsing fails, parseJSON returns null and the next setter
            // throws, which the catch only prints, so nothing is saved or broadcast.
            if (!TextUtils.isEmpty(mMsg.getBody())) {
                // PHONE is set to the user name from the recipient JID, that is, the local
                // account, not the sender.
                String toAccount = UniversalUtils.getUsernameFromJid(mMsg.getTo());
                MessageDataListVo listVo = ResultParserUtils.parseJSON(mMsg.getBody(),
                        MessageDataListVo.class);
                listVo.setMESS_TYPE("0");
                listVo.setISCOLLECTION("0");
                listVo.setPHONE(toAccount);

                // Saving comes before broadcasting, so a screen that reloads from the database on
                // the broadcast already sees the new message.
                DbUtils db = DbUtils.create(this);
                db.save(listVo);

                // Page 0 and page 1 each get their own broadcast; for any other value the message
                // is stored but no screen is told.
                switch (ProjectApplication.getInstance().getVisiblePageNum()){
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MainActivity");
                        Log.i("00-首页面接收者",toAccount);
                        sendBroadcast(intent);
                        break;
                    case 1:
                        Intent messageUI = new Intent();
                        messageUI.setAction("android.intent.action.MessageActivity");
                        sendBroadcast(messageUI);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the running flag set in onCreate; thePlateService still points at this instance
        // afterwards.
        ProjectApplication.getInstance().setServiceState(false);
        super.onDestroy();
    }
}
