/*
 * Calls PushService.startPushInternal and then cleanupPush on the service, keeping its restarting
 * flag true for the duration of both calls.
 */
package cn.jpush.android.service;

import cn.jpush.android.util.Logger;

final class PushRestartTask implements Runnable {

    final PushService service;

    PushRestartTask(PushService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.restarting = true;
        PushService.startPushInternal(service, false, true, true);
        Logger.debug();
        PushService.cleanupPush(service);
        service.restarting = false;
    }
}
