/*
 * Turns message codes posted to this handler into calls on the owning PushService, so shutdown,
 * connection checks and tag/alias timeouts run on the handler's thread. Codes 1006 and 1008 read
 * an Integer from the message object, the other codes ignore it, and unknown codes are only
 * logged.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.ErrorCodes;
import cn.jpush.android.api.TagAliasBean;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.util.Logger;

final class ServiceHandler extends Handler {

    /**
     * Service that every case acts on; it is set once in the constructor.
     */
    final PushService pushService;

    ServiceHandler(PushService pushservice) {
        super();
        pushService = pushservice;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 1001:
            Logger.info();
            // Resources are released before stopSelf, and the status report follows with table
            // entry 0 as its text.
            pushService.release();
            pushService.stopSelf();
            pushService.reportStatus(0, strings[0]);
            return;
        case 1002:
            // The check runs only while the connection thread exists and is still running;
            // otherwise the message is dropped.
            if (pushService.connectionThread != null && pushService.connectionThread.isAlive())
                pushService.checkConnection();
            return;
        case 1003:
            pushService.stopSelf();
            return;
        case 1004:
            PushService.access$3900(pushService, true);
            return;
        case 1005:
            PushService.access$3900(pushService, false);
            return;
        case 1006:
            int requestId;
            try {
                // A null object fails unboxing and a non-Integer fails the cast; both land in the
                // catch and become 0, which is treated as no request.
                requestId = (Integer) message.obj;
            } catch (Exception e) {
                requestId = 0;
            }
            // For a non-zero id, the pending bean's callback gets TIMEOUT with the alias and tags
            // it was registered with, and the bean is removed even when it had no callback or was
            // not found.
            if (requestId != 0) {
                TagAliasBean tagaliasbean = ServiceInterface.getTagAliasBean(requestId);
                if (tagaliasbean != null) {
                    TagAliasCallback callback = tagaliasbean.callback;
                    if (callback != null)
                        callback.gotResult(ErrorCodes.TIMEOUT, tagaliasbean.alias, tagaliasbean.tags);
                }
                ServiceInterface.removeTagAliasBean(requestId);
            }
            return;
        case 1007:
            Logger.warn();
            PushService.access$4800(pushService);
            return;
        case 1008:
            int k;
            try {
                k = (Integer) message.obj;
            } catch (Exception exception) {
                k = 0;
            }
            // access$4800 runs only when access$4000 accepts the id; an unreadable object is
            // passed as 0.
            if (PushService.access$4000(pushService, k)) {
                Logger.warn();
                PushService.access$4800(pushService);
            }
            return;
        default:
            Logger.verbose();
            return;
        }
    }

    private static final String strings[];

    // Decodes the string table with a five-value repeating XOR key.
    static  {
        String decoded[] = new String[4];
        String encoded = "";
        // state starts at -1 and the loop stops after the pass where it equals 2, so indices 0 to
        // 3 are filled, one per pass.
        int state = -1;
        int index = 0;
        while (true) {
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            do {
                int keyIndex = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (keyIndex == 0 ? 46 : keyIndex == 1 ? 127 : keyIndex == 2 ? 57 : keyIndex == 3 ? 3 : 4));
                pos++;
            } while (pos < length);
            decoded[index] = (new String(chars)).intern();
            if (state == 2)
                break;
            encoded = "";
            state++;
            index++;
        }
        strings = decoded;
    }
}
