/*
 * Runs a 60-second countdown on a background thread started in onCreate and broadcasts each step
 * under the testF action; it stops itself at the end, or sooner when onDestroy sets the volatile
 * flag the thread polls.
 */
package com.telnonor.unicom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FCountdownService extends Service{
		volatile boolean isStop = false;

		@Override
		public IBinder onBind(Intent intent) {
			Log.i("TAG", "绑定_F");
			return null;
		}

		@Override
		public void onCreate() {
			Log.i("TAG", "Services onCreate_F");
			super.onCreate();
			
		new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The extra is set before the decrement, so broadcasts carry 60, 59 … 0,
					// sixty-one in all, while the log prints one less; once 0 is sent, i is -1 and
					// the service stops.
					int i = 60;
					while(!isStop){
						Intent intent = new Intent();
						intent.putExtra("i", i);
						i--;
						intent.setAction("android.intent.action.testF");
						Log.i("TAG", "F_" + i + "");
						sendBroadcast(intent);
						if(i == -1){
							stopSelf();
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

		@Override
		public void onDestroy() {
			Log.i("TAG", "Services onDestory_F");
			isStop = true;
			super.onDestroy();
		}
	}
