/*
 * Chooses the first screen after launch. Users not yet guided go to GuideActivity; others get a
 * background XMPP login with the saved credentials and then MainActivity. The context must be an
 * Activity, because it is cast and finished once the next screen starts.
 */
package com.telnonor.unicom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.activity.GuideActivity;
import com.telnonor.unicom.activity.MainActivity;

public class VersionUtils {

    private Context context;

    public VersionUtils(Context context) {
        this.context = context;
    }

    public void intoApplication(){
        SharedPreferences sp = context.getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
        // Nothing here sets isGuided, so the guide keeps showing until other code writes true
        // under that key.
        boolean isGuided = sp.getBoolean("isGuided", false);

        final Intent intent = new Intent();
        if (!isGuided) {
            intent.setClass(context, GuideActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            // Login does network I/O through XMPPUtils, so it runs off the main thread, and
            // MainActivity is started from that thread.
            new Thread(){
                @Override
                public void run() {
                    int resultCode = -1;
                    // Login is tried only when a member id is stored; otherwise resultCode stays
                    // -1.
                    if(!TextUtils.isEmpty(ProjectApplication.getInstance().getMemberId())){
                        resultCode = XMPPUtils.getInstance(context).userLogin(context,
                                ProjectApplication.getInstance().getMobile(),
                                ProjectApplication.getInstance().getPwd());
                    }
                    // A missing member id and a failed login both clear the saved credentials and
                    // address, so either way the user reaches MainActivity logged out.
                    if(resultCode==-1){
                        SharedPreferences sp = context.getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
                        sp.edit().remove("name").remove("pwd").
                                remove("MEMBER_ID").
                                remove("HEAD_ICON").remove("ip").commit();
                    }
                    intent.setClass(context, MainActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }.start();
        }
    }
}
