/*
 * Handles broadcasts by matching the intent action against entries of a string table built once in
 * the static initializer, then running one branch per action. The branches restart the push
 * service, report a package-derived key and registration status, open a downloaded file, record a
 * notification click, show a styled toast or forward the intent to the app's own receiver, and
 * react to connectivity changes. The connectivity branch updates NetworkState.connected and
 * resumes queued work, including resending the shared static pendingMessage. The table must be
 * fully filled before onReceive runs, and class initialization guarantees this.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.AppStateChecker;
import cn.jpush.android.api.PushMessenger;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.FileVerifier;
import cn.jpush.android.data.NotificationInfo;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.RegistrationStore;
import cn.jpush.android.util.DataUtils;
import cn.jpush.android.util.PushInitializer;
import cn.jpush.android.util.ProcessUtil;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.Logger;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {
	
	/**
	 * Holds 47 entries filled once by the static block; onReceive looks them up by position, so
	 * moving an entry changes which branch an action reaches.
	 */
	private final static String[] stringTable;
	static {
		String[] strings = new String[47];
		// Each outer pass turns the current value of string into one table entry, then resets
		// string before the next pass.
		String string = "";
		int key = -1;
		int index = 0;
		outer:
		while(true){
			char[] cs = string.toCharArray();
			int length = cs.length;
			int i = 0;
			int n;
			// A length of 0 or 1 enters the character pass at once; longer input first fails the
			// length <= i check and then sets n to enter it.
			if(length <=1){
				n=1;
			}else{
				n=0;
			}
			while(true){
				if(n != 0){
					int j = i;
					while(true){
						char c = cs[i];
						int v;
						char ch;
						// Each character is XORed with one of five values chosen by its position
						// modulo 5; for example position 7 gives 7 % 5 = 2, so 25 is used.
						switch(j%5){
						case 0 :  v = 69; break;
						case 1 :  v = 41; break;
						case 2 :  v = 25; break;
						case 3 :  v = 52; break;
						default :  v = 34;
						}
						ch = (char) (c^v);
						cs[i] = ch;
						j++;
						if(length != 0){
							break;
						}else{
							i=length;
						}
					}
					// The inner loop handles one character per pass, so i moves forward by one
					// until it reaches length.
					i=j;
					n=0;
					continue;
				}
				if(length <= i){
					String intern = new String(cs).intern();
					// key starts at -1, so the default case stores the first entry at index 0;
					// each case k then stores at index k + 1 and moves key to k + 1.
					switch(key){
					case 0 :
						strings[index] = intern;
						index = 2;
						string = "";
						key = 1;
						continue outer;
					case 1 :
						strings[index] = intern;
						index = 3;
						string = "";
						key = 2;
						continue outer;
					case 2 :
						strings[index] = intern;
						index = 4;
						string = "";
						key = 3;
						continue outer;
					case 3 :
						strings[index] = intern;
						index = 5;
						string = "";
						key = 4;
						continue outer;
					case 4 :
						strings[index] = intern;
						index = 6;
						string = "";
						key = 5;
						continue outer;
					case 5 :
						strings[index] = intern;
						index = 7;
						string = "";
						key = 6;
						continue outer;
					case 6 :
						strings[index] = intern;
						index = 8;
						string = "";
						key = 7;
						continue outer;
					case 7 :
						strings[index] = intern;
						index = 9;
						string = "";
						key = 8;
						continue outer;
					case 8 :
						strings[index] = intern;
						index = 10;
						string = "";
						key = 9;
						continue outer;
					case 9 :
						strings[index] = intern;
						index = 11;
						string = "";
						key = 10;
						continue outer;
					case 10 :
						strings[index] = intern;
						index = 12;
						string = "";
						key = 11;
						continue outer;
					case 11 :
						strings[index] = intern;
						index = 13;
						string = "";
						key = 12;
						continue outer;
					case 12 :
						strings[index] = intern;
						index = 14;
						string = "";
						key = 13;
						continue outer;
					case 13 :
						strings[index] = intern;
						index = 15;
						string = "";
						key = 14;
						continue outer;
					case 14 :
						strings[index] = intern;
						index = 16;
						string = "";
						key = 15;
						continue outer;
					case 15 :
						strings[index] = intern;
						index = 17;
						string = "";
						key = 16;
						continue outer;
					case 16 :
						strings[index] = intern;
						index = 18;
						string = "";
						key = 17;
						continue outer;
					case 17 :
						strings[index] = intern;
						index = 19;
						string = "";
						key = 18;
						continue outer;
					case 18 :
						strings[index] = intern;
						index = 20;
						string = "";
						key = 19;
						continue outer;
					case 19 :
						strings[index] = intern;
						index = 21;
						string = "";
						key = 20;
						continue outer;
					case 20 :
						strings[index] = intern;
						index = 22;
						string = "";
						key = 21;
						continue outer;
					case 21 :
						strings[index] = intern;
						index = 23;
						string = "";
						key = 22;
						continue outer;
					case 22 :
						strings[index] = intern;
						index = 24;
						string = "";
						key = 23;
						continue outer;
					case 23 :
						strings[index] = intern;
						index = 25;
						string = "";
						key = 24;
						continue outer;
					case 24 :
						strings[index] = intern;
						index = 26;
						string = "";
						key = 25;
						continue outer;
					case 25 :
						strings[index] = intern;
						index = 27;
						string = "";
						key = 26;
						continue outer;
					case 26 :
						strings[index] = intern;
						index = 28;
						string = "";
						key = 27;
						continue outer;
					case 27 :
						strings[index] = intern;
						index = 29;
						string = "";
						key = 28;
						continue outer;
					case 28 :
						strings[index] = intern;
						index = 30;
						string = "";
						key = 29;
						continue outer;
					case 29 :
						strings[index] = intern;
						index = 31;
						string = "";
						key = 30;
						continue outer;
					case 30 :
						strings[index] = intern;
						index = 32;
						string = "";
						key = 31;
						continue outer;
					case 31 :
						strings[index] = intern;
						index = 33;
						string = "";
						key = 32;
						continue outer;
					case 32 :
						strings[index] = intern;
						index = 34;
						string = "";
						key = 33;
						continue outer;
					case 33 :
						strings[index] = intern;
						index = 35;
						string = "";
						key = 34;
						continue outer;
					case 34 :
						strings[index] = intern;
						index = 36;
						string = "";
						key = 35;
						continue outer;
					case 35 :
						strings[index] = intern;
						index = 37;
						string = "";
						key = 36;
						continue outer;
					case 36 :
						strings[index] = intern;
						index = 38;
						string = "";
						key = 37;
						continue outer;
					case 37 :
						strings[index] = intern;
						index = 39;
						string = "";
						key = 38;
						continue outer;
					case 38 :
						strings[index] = intern;
						index = 40;
						string = "";
						key = 39;
						continue outer;
					case 39 :
						strings[index] = intern;
						index = 41;
						string = "";
						key = 40;
						continue outer;
					case 40 :
						strings[index] = intern;
						index = 42;
						string = "";
						key = 41;
						continue outer;
					case 41 :
						strings[index] = intern;
						index = 43;
						string = "";
						key = 42;
						continue outer;
					case 42 :
						strings[index] = intern;
						index = 44;
						string = "";
						key = 43;
						continue outer;
					case 43 :
						strings[index] = intern;
						index = 45;
						string = "";
						key = 44;
						continue outer;
					case 44 :
						strings[index] = intern;
						index = 46;
						string = "";
						key = 45;
						continue outer;
					// Case 45 fills index 46, the last of the 47 slots, so the table is published
					// only after every slot is set.
					case 45 :
						strings[index] = intern;
						stringTable = strings;
						// The field's own initializer, which comes later in the source, runs after
						// this and also sets it to null.
						pendingMessage = null;
						break outer;
					default :
						strings[index] = intern;
						index = 1;
						string = "";
						key = 0;
						continue outer;
					}
				}
				n=1;
			}
		}
	}

	/**
	 * Read by the connectivity branch; whenever it is non-null on a connect event it is passed to
	 * PushMessenger.resend, and nothing in this class clears it.
	 */
	public static PushMessage pendingMessage = null;
	
	/**
	 * Every action that passes the validity and null checks goes through one chain of tests, and
	 * only the first matching test runs.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		
		Logger.verbose();
		
		// The application-level check runs before the action is read, so an invalid app state
		// ignores every broadcast.
		if(!AppStateChecker.isValid(context.getApplicationContext()))
			return;
		
		if(action == null){
			return;
		}
		
		if (action.equals(stringTable[27])) {
			
			PushInitializer.init(context);
			ProcessUtil.prepare(context);
			// The service is restarted after a 500 ms delay only if it is already running;
			// otherwise the action only initializes state.
			if ( PushService.isRunning()) {
				ServiceInterface.restartDelayed(context , 500);
			} else {
				Logger.debug();
			}
			return ;
			
		} 
		
		if (action.equals(stringTable[18])) {
			
	          // The package name is the intent's data string with stringTable[25] removed, and the
	          // report is sent before the stored registration is parsed.
	          String packageName = intent.getDataString().replace(stringTable[25], "");
	          String rid = RegistrationStore.find(context,packageName);
	          
	          ServiceInterface.sendReport(context,MessageKeys.primaryKey(packageName));
	          
			try {
				
					if (!TextUtils.isEmpty(rid)) {
						
						String[] parts = rid.split("");
						
						// Element 0 becomes the id; elements 1 and 2 are optional and stay empty
						// strings when absent.
						if(parts.length <= 0){
							return ;
						}else{
							rid = parts[0];
						}
						
					    String packegename = "";
					    String appkey = "";
						
						if (parts.length >= 2){
							packegename = parts[1];
						}
						
						if (parts.length >= 3){
							appkey = parts[2];
						}
		
						// Status 1002 is always reported for a found record; 1100 is added only
						// when the stored name differs from stringTable[0] and does not match the
						// package.
						ServiceInterface.reportMessageStatus(rid,1002, context);
						Logger.info();
						
						if (!packegename.equals(stringTable[0])) {
							if (!DataUtils.matchesPackage(context, packageName, packegename)) {
								Logger.verbose();
								ServiceInterface.reportMessageStatus(rid,1100, context);
							}
						}
		                // The stored appkey is preferred, and when it is empty the id itself is
		                // passed instead.
		                PushMessenger.applyKey(context, !StringUtils.isEmpty(appkey)?appkey:rid);      	   
					}
				
			} catch (Exception e) {
				Logger.info();
				return ;
			}

		} else if (action.equals(stringTable[5])) {
			
			// Same package extraction as the branch above, but it reports the secondary key and
			// does no registration lookup.
			ServiceInterface.sendReport(context, MessageKeys.secondaryKey(intent.getDataString().replace(stringTable[25], "")));
		
		} else if (action.equals(stringTable[34])) {
			
			// Both the active flag and the running check must hold before a restart.
			if(PushService.active && PushService.isRunning() ){
				  ServiceInterface.restart(context);
			}
			
		} else if (action.equals(stringTable[41])) {
			
			PushMessage msg = (PushMessage) intent.getSerializableExtra(stringTable[13]);
			if(msg!=null && msg.isNotice()){
				ServiceInterface.reportMessageStatus(msg.messageId,1015, context);
				
				// The cast assumes every notice message is a DownloadTask; any other subtype would
				// throw ClassCastException here.
				DownloadTask task = (DownloadTask) msg;
				Intent viewIntent = new Intent();
				// A receiver's context is not an activity, so the new-task flag is required for
				// startActivity to succeed.
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				viewIntent.setAction(stringTable[44]);
				Uri data = Uri.fromFile(new File(task.filePath));
				viewIntent.setDataAndType(data, stringTable[7]);
				context.startActivity(viewIntent);

			}
			
		} else if (action.startsWith(stringTable[9])) {
			
			int inAppSwitch = intent.getIntExtra(stringTable[39], 0);
			
			Logger.verbose();
			
			// A missing or zero switch applies both gates, skipping the notification while the app
			// is active or when notifications are off; any nonzero value bypasses them.
			if(inAppSwitch == 0){
				if (ServiceInterface.isAppActive(context)) {
					Logger.debug();
					return;
				}

				if (!DataUtils.isNotificationEnabled(context)) {
					Logger.debug();
					return;
				}
			}
			
			final String messageId = intent.getStringExtra(stringTable[37]);

			if (StringUtils.isEmpty(messageId)) {//messageId为空值，不去处理
				return;
			}

			String content = intent
					.getStringExtra(stringTable[20]);
			String downloadURL = intent.getStringExtra(stringTable[38]);
			String packageName = intent.getStringExtra(stringTable[3]);

			NotificationInfo info = FileVerifier.create(context, messageId,
					downloadURL, content, packageName);

			// A null result from FileVerifier.create ends the branch before abortBroadcast is
			// reached.
			if (info == null) {
				Logger.warn();
				return;
			}

			// Only pending records are marked handled and written back; others pass through
			// unchanged.
			if (info.pending) {
				info.handled = true;
				FileVerifier.update(context, info);
			}

			
			// Stops lower-priority receivers from getting this broadcast; this has effect only for
			// ordered broadcasts.
			this.abortBroadcast();
			
		} else if (action.startsWith(stringTable[46])) {
			
			boolean isPopupText = intent.getBooleanExtra(stringTable[19], false);

			if (isPopupText) {//弹出toast提示
				
				String text = intent
						.getStringExtra(stringTable[23]);
				int toastType = intent
						.getIntExtra(stringTable[22], -1);
				// A missing toast type gives a plain long toast, and a non-empty url extra
				// replaces the displayed text.
				if(toastType == -1) {
					String url = intent.getStringExtra(stringTable[32]);
					Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
					
					View view = toast.getView();
					// The instanceof checks also cover a null view or a different layout, and in
					// that case the toast keeps its default text and size.
					if (view instanceof LinearLayout) {
						LinearLayout ll = (LinearLayout) view;
						View child = ll.getChildAt(0);
						if (child instanceof TextView) {
							TextView tv = (TextView) child;
							if (!StringUtils.isEmpty(url))
								tv.setText(url);
							tv.setTextSize(13);
						}
					}
					toast.show();
					return;
				}
				
				if (StringUtils.isEmpty(text)) {//弹出提示信息内容为空，不去处理
					return;
				}

				// Type 1 and type 2 swap in their own second and third parts, while the joiner
				// stays stringTable[8] in every case.
				String prefix = stringTable[4];
				String secondPart = stringTable[26];
				String joiner = stringTable[8];
				String thirdPart = stringTable[36];
				
				switch (toastType) {
				case 1:
					secondPart = stringTable[12];
					joiner = stringTable[8];
					thirdPart = stringTable[21];
					break;
				case 2:
					secondPart = stringTable[28];
					joiner = stringTable[8];
					thirdPart = stringTable[1];
					break;
				default:
					break;
				}

				StringBuilder desc = new StringBuilder(prefix).append(text)
						.append(secondPart).append(joiner).append(thirdPart)
						.append(stringTable[16]);

				SpannableStringBuilder builder = new SpannableStringBuilder(desc);

				// Worked example: with a 2-char prefix, 4-char text, 6-char secondPart and 1-char
				// joiner, the first span covers [2, 6).
				int text1Start = prefix.length();
				builder.setSpan(new ForegroundColorSpan(-13527041),
						text1Start, text1Start + text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The second span starts two characters into secondPart, [8, 12) in the example,
				// so secondPart must have at least two characters or the span end falls before its
				// start.
				int text2Start = text1Start + text.length() + 2;
				builder.setSpan(new ForegroundColorSpan(-13527041), text2Start,
						text2Start + secondPart.length() - 2,

						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The third span starts after the joiner, at 12 + 1 = 13 in the example, and
				// covers thirdPart.
				int text3Start = text2Start + secondPart.length() - 2 + joiner.length();
				builder.setSpan(new ForegroundColorSpan(-13527041), text3Start,
						text3Start + thirdPart.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				
				// The toast is built with the plain text, and its TextView is then given the
				// colored builder when the layout allows.
				Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
				
				View view = toast.getView();
				if (view instanceof LinearLayout) {
					LinearLayout ll = (LinearLayout) view;
					View child = ll.getChildAt(0);
					if (child instanceof TextView) {
						TextView tv = (TextView) child;
						tv.setText(builder);
						tv.setTextSize(13);
					}
				}
				toast.show();
				
				return;
			} else {
				final String notificationId = intent.getStringExtra(stringTable[45]);
				if (!StringUtils.isEmpty(notificationId)) {
					String appSwitch = intent.getStringExtra(stringTable[42]);
					Logger.verbose();
					
					// Status 1000 is reported when the switch extra is missing or non-empty.
					if (appSwitch == null || !"".equals(appSwitch)) {
						
						ServiceInterface.reportMessageStatus(notificationId,1000, context);
					}
				}

				// Forwarding happens only if some receiver handles stringTable[2]; the new intent
				// carries a copy of all incoming extras.
				if(DataUtils.hasReceiver(context, stringTable[2], true)){
					Intent msgIntent = new Intent(stringTable[2]);
					msgIntent.putExtras(intent.getExtras());
					
					String receiverPkgName = intent.getStringExtra(stringTable[35]);
					
					// With no target package in the extras, the category and permission fall back
					// to this app's own package.
					if(StringUtils.isEmpty(receiverPkgName)){
						receiverPkgName = context.getPackageName();
					}
					msgIntent.addCategory(receiverPkgName);
					
					Logger.debug();
					// The broadcast requires the receiver to hold the permission formed from the
					// package name plus stringTable[14].
					context.sendBroadcast(msgIntent,receiverPkgName+stringTable[14]);
				}else{
					// With no receiver found, the error is logged and onReceiverMissing is called
					// instead of forwarding.
					Logger.error(stringTable[15],stringTable[30]);
					DataUtils.onReceiverMissing(context);
				}

	        }
	
		} else if (action.equalsIgnoreCase(stringTable[24])) {

			NetworkInfo info = (NetworkInfo) intent
					.getParcelableExtra(stringTable[31]);

			if (info == null) {
				return;
			}

			Logger.verbose();
			
			// When this boolean extra is true, the event counts as a disconnect whatever state the
			// NetworkInfo reports.
			if (intent.getBooleanExtra(stringTable[43], false)) {
				Logger.trace();
				NetworkState.connected = false;
				
				ServiceInterface.onNetworkDisconnected(context);
				return;
			}

			// On connect the service is told first, then the shared flag is set, and then queued
			// downloads, a delayed restart of 3000 ms and the pending message are handled in that
			// order.
			if (NetworkInfo.State.CONNECTED == info.getState()) {
				ServiceInterface.onNetworkConnected(context);
				Logger.trace();
				NetworkState.connected = true;

		        if(DownloadService.hasPendingTasks()){
		        	DownloadService.flushPendingQueue(context);
		        }
		        // The restart is scheduled only when PushService has flagged that a reconnect is
		        // pending.
		        if(PushService.reconnectPending){
					ServiceInterface.restartDelayed(context , 3000);
				}
		        
		        if(pendingMessage!=null){//如果有一条push message，需要去尝试发送
		        	PushMessenger.resend(context, pendingMessage);
		        }
		        
			} else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
				Logger.trace();
				NetworkState.connected = false;
				
				ServiceInterface.onNetworkDisconnected(context);
			} else {
				Logger.trace();
				
			}
		}
	}
}
