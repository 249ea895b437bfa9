/*
 * Runs one push connection from start to end on its own thread: run() closes any old handle, opens
 * a new one with PushProtocol, registers if needed, logs in through syncWithServer(), then
 * receives pushes until asked to stop or a receive fails, and finally closes the handle and calls
 * service.onDisconnected(). syncWithServer() sends the login, reads the server clock from fixed
 * offsets of the 128-byte reply and stores it, then adds the attempt to a per-key row in
 * ReportDatabase, grouped by how long the call took. Both methods share service.connection, where
 * 0 means no open handle, and static PushService fields such as uid, password, serverTime,
 * syncTime and registered.
 */
package cn.jpush.android.service;

import android.database.Cursor;

import cn.jpush.android.Globals;
import cn.jpush.android.data.ReportDatabase;
import cn.jpush.android.data.ReportRecord;
import cn.jpush.android.util.DataUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushInitializer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ConnectionThread extends Thread {
    /**
     * Table of 41 strings, filled once by the static initializer below and read by index
     * everywhere in this class.
     */
    private static final String[] STRINGS;

    /** Checked by the receive loop; once true, the loop ends. */
    private volatile boolean stopRequested = false;
    /**
     * Set to false after the receive loop in run() ends; nothing in this class reads it.
     */
    boolean running = true;
    /**
     * Owner of the connection handle, the receive buffer and the lifecycle callbacks that run()
     * calls.
     */
    final PushService service;

    // Decodes the string table
    static {
        // Each pass of the outer loop handles one encoded string; the switch then stores the
        // result in strings[index] and moves to the next slot.
        String[] strings = new String[41];
        String encoded = "";
        // state starts at -1, so the first result goes through the default case into slot 0; each
        // case after that moves state and index up by one. Case 39 fills slot 40, publishes the
        // array to STRINGS and leaves the loop.
        int state = -1;
        int index = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length;
            int size = length = chars.length;
            int pos = 0;
            int decode;
            if (size <= 1) {
                decode = 1;
            } else {
                decode = 0;
            }
            while (true) {
                if (decode != 0) {
                    int counter = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyIndex = counter % 5;
                        // XORs one char with one of five key values, chosen by the running
                        // position mod 5, so the key repeats every five chars.
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 69 : 46 : 50 : 34 : 127));
                        counter++;
                        // With a non-empty array this inner loop always stops after one char, so
                        // each trip through decode handles exactly one position and counter moves
                        // pos on by one.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = counter;
                    decode = 0;
                    continue;
                }
                // Once every position has been processed, the result is interned and handed to the
                // switch.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            strings[index] = decoded;
                            encoded = "";
                            state = 1;
                            index = 2;
                            continue outer;
                        case 1:
                            strings[index] = decoded;
                            encoded = "";
                            state = 2;
                            index = 3;
                            continue outer;
                        case 2:
                            strings[index] = decoded;
                            encoded = "";
                            state = 3;
                            index = 4;
                            continue outer;
                        case 3:
                            strings[index] = decoded;
                            encoded = "";
                            state = 4;
                            index = 5;
                            continue outer;
                        case 4:
                            strings[index] = decoded;
                            encoded = "";
                            state = 5;
                            index = 6;
                            continue outer;
                        case 5:
                            strings[index] = decoded;
                            encoded = "";
                            state = 6;
                            index = 7;
                            continue outer;
                        case 6:
                            strings[index] = decoded;
                            encoded = "";
                            state = 7;
                            index = 8;
                            continue outer;
                        case 7:
                            strings[index] = decoded;
                            encoded = "";
                            state = 8;
                            index = 9;
                            continue outer;
                        case 8:
                            strings[index] = decoded;
                            encoded = "";
                            state = 9;
                            index = 10;
                            continue outer;
                        case 9:
                            strings[index] = decoded;
                            encoded = "";
                            state = 10;
                            index = 11;
                            continue outer;
                        case 10:
                            strings[index] = decoded;
                            encoded = "";
                            state = 11;
                            index = 12;
                            continue outer;
                        case 11:
                            strings[index] = decoded;
                            encoded = "";
                            state = 12;
                            index = 13;
                            continue outer;
                        case 12:
                            strings[index] = decoded;
                            encoded = "";
                            state = 13;
                            index = 14;
                            continue outer;
                        case 13:
                            strings[index] = decoded;
                            encoded = "";
                            state = 14;
                            index = 15;
                            continue outer;
                        case 14:
                            strings[index] = decoded;
                            encoded = "";
                            state = 15;
                            index = 16;
                            continue outer;
                        case 15:
                            strings[index] = decoded;
                            encoded = "";
                            state = 16;
                            index = 17;
                            continue outer;
                        case 16:
                            strings[index] = decoded;
                            encoded = "";
                            state = 17;
                            index = 18;
                            continue outer;
                        case 17:
                            strings[index] = decoded;
                            encoded = "";
                            state = 18;
                            index = 19;
                            continue outer;
                        case 18:
                            strings[index] = decoded;
                            encoded = "";
                            state = 19;
                            index = 20;
                            continue outer;
                        case 19:
                            strings[index] = decoded;
                            index = 21;
                            encoded = "";
                            state = 20;
                            continue outer;
                        case 20:
                            strings[index] = decoded;
                            index = 22;
                            encoded = "";
                            state = 21;
                            continue outer;
                        case 21:
                            strings[index] = decoded;
                            index = 23;
                            encoded = "";
                            state = 22;
                            continue outer;
                        case 22:
                            strings[index] = decoded;
                            index = 24;
                            encoded = "";
                            state = 23;
                            continue outer;
                        case 23:
                            strings[index] = decoded;
                            index = 25;
                            encoded = "";
                            state = 24;
                            continue outer;
                        case 24:
                            strings[index] = decoded;
                            index = 26;
                            encoded = "";
                            state = 25;
                            continue outer;
                        case 25:
                            strings[index] = decoded;
                            index = 27;
                            encoded = "";
                            state = 26;
                            continue outer;
                        case 26:
                            strings[index] = decoded;
                            index = 28;
                            encoded = "";
                            state = 27;
                            continue outer;
                        case 27:
                            strings[index] = decoded;
                            index = 29;
                            encoded = "";
                            state = 28;
                            continue outer;
                        case 28:
                            strings[index] = decoded;
                            index = 30;
                            encoded = "";
                            state = 29;
                            continue outer;
                        case 29:
                            strings[index] = decoded;
                            index = 31;
                            encoded = "";
                            state = 30;
                            continue outer;
                        case 30:
                            strings[index] = decoded;
                            index = 32;
                            encoded = "";
                            state = 31;
                            continue outer;
                        case 31:
                            strings[index] = decoded;
                            index = 33;
                            encoded = "";
                            state = 32;
                            continue outer;
                        case 32:
                            strings[index] = decoded;
                            encoded = "";
                            state = 33;
                            index = 34;
                            continue outer;
                        case 33:
                            strings[index] = decoded;
                            index = 35;
                            encoded = "";
                            state = 34;
                            continue outer;
                        case 34:
                            strings[index] = decoded;
                            index = 36;
                            encoded = "";
                            state = 35;
                            continue outer;
                        case 35:
                            strings[index] = decoded;
                            index = 37;
                            encoded = "";
                            state = 36;
                            continue outer;
                        case 36:
                            strings[index] = decoded;
                            index = 38;
                            encoded = "";
                            state = 37;
                            continue outer;
                        case 37:
                            strings[index] = decoded;
                            index = 39;
                            encoded = "";
                            state = 38;
                            continue outer;
                        case 38:
                            strings[index] = decoded;
                            index = 40;
                            encoded = "";
                            state = 39;
                            continue outer;
                        case 39:
                            strings[index] = decoded;
                            STRINGS = strings;
                            break outer;
                        default:
                            strings[index] = decoded;
                            encoded = "";
                            state = 0;
                            index = 1;
                            continue outer;
                    }
                }
                decode = 1;
            }
        }
    }

    public ConnectionThread(PushService service) {
        this.service = service;
    }

    /**
     * Logs in on the open handle and returns the protocol result rl. It is -1 when
     * service.connection is 0, because no call is made then; otherwise it is whatever
     * LogPushWithBack returns, and run() treats 0 and 9999 as success. The method also updates
     * PushService.serverTime and syncTime, and the report row for this attempt.
     */
    private int syncWithServer() throws NoSuchAlgorithmException{
        int rl = -1;
        // Digests the password with the algorithm named by STRINGS[17], formats each digest byte
        // with STRINGS[26] and joins the results into randomStr, which is sent with the login.
        byte[] digest = MessageDigest.getInstance(STRINGS[17]).digest(PushService.password.getBytes());
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte value : digest) {
            hex.append(String.format(STRINGS[26], value));
        }
        String randomStr = hex.toString();
        // The value sent in the timestamp slot is PushService.uid.
        long timestamp = PushService.uid;

        String.format(STRINGS[30], timestamp, randomStr);
        Logger.verbose();

        // Packs the version string as part0<<16 + part1<<8 + part2; for example parts 1, 2 and 3
        // give 65536 + 512 + 3 = 66051. Fewer than three parts, or a part that isn't a number,
        // throws here, and the exception reaches the catch in run().
        String ver[] = STRINGS[23].split(STRINGS[1]);
        int jpush_ver = (Integer.parseInt(ver[0])<<16)+
                (Integer.parseInt(ver[1])<<8)+
                Integer.parseInt(ver[2]);

        StringBuilder tmp = new StringBuilder(Globals.appKey.length());
        final String appkey = tmp.append(Globals.appKey).toString();

        // Everything below, including the report update, runs only with an open handle.
        if (0 != service.connection){
            Logger.verbose();

            String uuid = DataUtils.getDeviceId(service.getApplicationContext());
            // Fixed 128-byte reply buffer filled by LogPushWithBack; every offset parsed below
            // indexes into it.
            byte[] ret = new byte[128];
            // start and end bracket the login call, so dur is its round-trip time in milliseconds.
            long start = System.currentTimeMillis();

            rl=PushProtocol.LogPushWithBack(service.connection,ret,timestamp, randomStr,appkey,jpush_ver);

            // Report key: device id, result code, report date and report time joined together.
            // Another attempt with the same id, result, date and time updates the same row instead
            // of adding one.
            String now = uuid + "" +rl + "" +PushService.getReportDate() + "" +DataUtils.getReportTime();

            long end = System.currentTimeMillis();
            long dur = end-start;

            int tz_less=0,tz_b_w=0,tz_more=0,tz_back;

            Logger.verbose();
            boolean loginFail = true;
            // Only results 0 and 9999 count as success; any other value is counted as a failure.
            if(rl==0||rl==9999) {//ok
                loginFail = false;

                // The reply is decoded in place before any field is read.
                DataUtils.decodeResponse(ret);

                int ret_len = DataUtils.getResponseLength(ret);
                Logger.debug();
                PushService.dumpResponse(ret,ret_len);
                Logger.debug();
                // A short reply only logs a warning and parsing goes on. The buffer is always 128
                // bytes, so the fixed reads stay inside the array.
                if(ret_len<34){
                    Logger.warn(STRINGS[22], STRINGS[29] + ret_len + STRINGS[12]);
                }

                // Status code at bytes 20..21
                int code=0;
                // Big-endian read of bytes 20 and 21; for example 0x00 0x05 gives 5. The server
                // time is parsed only when this code is 0.
                int cl=2;
                for(int i=0;i<cl;i++){
                    code =code<<8;
                    code+=(ret[20+i]&0xff);
                }
                if(0==code){
                    code=0;cl=4;
                    // Reads the 4-byte field at 22..25; code is reset right after, so this value
                    // isn't used.
                    for(int i=0;i<cl;i++){
                        code =code<<8;
                        code+=(ret[22+i]&0xff);
                    }

                    Logger.debug();

                    code=0;cl=2;
                    // Reads the 2-byte field at 26..27, which is likewise overwritten next.
                    for(int i=0;i<cl;i++){
                        code =code<<8;
                        code+=(ret[26+i]&0xff);
                    }

                    Logger.debug();

                    // Length of the variable field that starts at byte 30
                    code=0;cl=2;
                    // Reads the 2-byte length of the variable field at 28..29.
                    for(int i=0;i<cl;i++){
                        code =code<<8;
                        code+=(ret[28+i]&0xff);
                    }

                    // Makes sure the field plus the 4-byte server time fits in the 128-byte
                    // buffer. A length of 90 gives 124 and passes; 95 gives 129, and then the
                    // stored times are left unchanged.
                    if (30 + code + 4 <= ret.length) {
                        byte der[] =new byte[code];

                        // Only the length of this copy is used after this, to find where the
                        // server time starts.
                        for(int i=0;i<der.length;i++){
                            der[i] =(byte) (ret[30+i]&0xff);
                        }

                        Logger.debug();

                        long serverTime = 0L;
                        cl=4;
                        // Reads the 4 bytes after the field as big-endian seconds. Adding them
                        // into a long keeps the value unsigned, up to 2^32-1.
                        for(int i=0;i<cl;i++){
                            serverTime = (serverTime<<8) + (ret[30+der.length+i]&0xff);
                        }
                        if(30+der.length+4!=ret_len){
                            // a length mismatch is tolerated
                        }

                        Logger.debug();
                        PushService.serverTime = serverTime;
                        // Pairs the server's clock reading with the local epoch seconds at the
                        // moment it was parsed.
                        PushService.syncTime = (System.currentTimeMillis() / 1000);

                        Logger.debug();
                        Logger.verbose();
                        // Persists both values under the keys STRINGS[27] and STRINGS[2].
                        PushInitializer.putLong(service.getApplicationContext(), STRINGS[27], PushService.serverTime);
                        PushInitializer.putLong(service.getApplicationContext(), STRINGS[2], PushService.syncTime);
                    } else {
                        Logger.debug();
                    }
                }
            } else {
                Logger.warn(STRINGS[22], new StringBuilder(STRINGS[25]).append(rl).toString());
                Logger.verbose();
            }

            Logger.debug();
            if(!loginFail){
                // Groups a successful login by dur: up to 1000 ms is fast, 1001 to 3000 is medium,
                // and over 3000 is slow. For example 1500 ms sets tz_b_w to 1. After a failure all
                // groups stay 0, so only the failure and total counts grow.
                if((dur>1000)&&(dur<=3000)){
                    tz_b_w=1;
                }else if(dur<=1000){
                    tz_less=1;
                }else if(dur>3000){
                    tz_more=1;
                }
                // tz_back is always 0 here, so this code never raises the extra count.
                tz_back=0;
            }else{
                tz_less=tz_b_w=tz_more = tz_back = 0;
            }

            // A database is opened for each call and closed at the end of this block.
            ReportDatabase db = new ReportDatabase(service.getApplicationContext());
            db.open();

            // For an existing key the stored counts are read back and each is raised by this
            // attempt's values; the total always grows by one.
            if(db.exists(now)){
                Logger.debug();
                Cursor cursor = null;
                // Any exception while reading or updating the row is swallowed, so this attempt's
                // stats are lost but the login result is still returned.
                try {
                    cursor = db.query(now);
                    if (cursor == null) {
                        Logger.logWarning();
                    }
                    ReportRecord report = ReportDatabase.fromCursor(cursor);
                    if (report != null) {
                        int scu = (report.getFailureCount() + (loginFail ? 1 : 0));
                        int sCnt = report.getTotalCount() + 1;
                        int sCru = report.getFastCount() + tz_less;
                        int sCnru = report.getMediumCount() + tz_b_w;
                        int _sCnru = report.getSlowCount() + tz_more;
                        int _scu = report.getExtraCount() + tz_back;
                        db.update(now, uuid, PushService.getReportDate(), DataUtils.getReportTime(),"" + rl, scu, sCnt, sCru, sCnru, _sCnru, _scu);
                    } else {
                        Logger.logWarning();
                    }

                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }else{
                Logger.debug();
                // A new key starts a row with total 1 and the 0/1 flags of this attempt.
                int scu = loginFail ? 1 : 0;
                int sCnt = 1;
                int sCru = tz_less;
                int sCnru = tz_b_w;
                int _sCnru = tz_more;
                int _scu = tz_back;
                db.insert(now, uuid, PushService.getReportDate(), DataUtils.getReportTime(),"" + rl, scu, sCnt, sCru, sCnru, _sCnru,_scu);
            }

            db.close();
        }
        String.format(STRINGS[5], rl);
        Logger.verbose();
        return rl;
    }

    /**
     * Runs the connection lifecycle once: reset, connect, register, log in, receive, then close.
     * Every path that returns ends by calling service.onDisconnected(), so the service always
     * hears when this thread's connection is over.
     */
    @Override
    public void run() {
        final String tag = STRINGS[22];

        Logger.debug();

        // Clears the shared push state and closes any leftover handle; Close returns the new
        // handle value, which is stored back.
        PushService.clearState();
        try {
            if (0 != service.connection) {
                Logger.logWarning();
                service.connection =  PushProtocol.Close(service.connection);
            }
        } catch (Exception e) {
            Logger.verbose();
        }


        try {
            // The message counter starts again at 0 for each connection.
            PushService.messageId=0;
            service.setConnected(false);
            // 1. Initialize
            service.connection = PushProtocol.InitConn();
            // A non-zero connect result closes the handle and ends the thread before registration
            // or login.
            int rl = service.connect();
            if (0 != rl) {
                Logger.verbose();
                if (0 != service.connection) {
                    Logger.logWarning();
                    service.connection=PushProtocol.Close(service.connection);
                }
                service.onDisconnected();
                return;
            }

            String.format(STRINGS[33],rl);
            Logger.verbose();

            // 2. Registration
            if (!PushService.registered) {
                // Reloads the registered flag from stored state only when the in-memory flag is
                // false.
                PushService.registered = PushService.isRegistered(service.getApplicationContext());
            }

            // Skips registration only when the device is registered, has a non-zero uid and a
            // password, and DataUtils reports that no new registration is needed; otherwise
            // register() runs and uid is checked after it.
            if ((PushService.registered) && (PushService.uid != 0) && (null != PushService.password)&&
                    !DataUtils.needsRegistration(service.getApplicationContext())) {
                Globals.loginReady = true;
            } else {
                service.register();
            }

            // 3. Log in
            if (0 != PushService.uid) {
                // Login is tried only with a non-zero uid; without one, the thread id is logged
                // and the thread goes straight to closing.
                int syncrl = this.syncWithServer();
                if (0 == syncrl || 9999 == syncrl) {

                    String cu = new StringBuilder(STRINGS[39]).append(DataUtils.getDeviceInfo(service.getApplicationContext())).toString();
                    Logger.info(tag, cu);

                    // After a successful login: unblock with 0, refresh the keepalive if it is on,
                    // call onLoggedIn (its exceptions are ignored so receiving still starts),
                    // schedule a relogin in 6000 for result 9999, then report state 1.
                    service.syncBlockApp(0);
                    if (PushService.keepAliveEnabled) {
                        service.refreshKeepAlive();
                    }

                    try {
                        service.onLoggedIn();
                    } catch (Exception e) {
                    }

                    if(9999==syncrl){
                        service.scheduleRelogin(6000);
                    }
                    service.sendState(1, STRINGS[36]);

                    // 4. Loop recv pushes
                    while (!stopRequested) {
                        // Waits for a push, with 86400 passed as the limit, filling
                        // service.receiveBuffer. A positive result goes to handlePush, -994 keeps
                        // the loop going, and any other value ends it.
                        int ret = PushProtocol.RecvPush(service.connection, service.receiveBuffer, 86400);

                        String.format(STRINGS[38],ret);
                        Logger.verbose();

                        if (ret > 0) {
                            if (PushService.keepAliveEnabled) {
                                service.refreshKeepAlive();
                            }

                            service.handlePush(ret);
                        } else
                        if (ret == -994) {
                            // keep receiving
                        } else {
                            // any other result ends the loop
                            break;
                        }
                        try {
                            // Pauses 100 ms between receives. An interrupt during the pause also
                            // ends the loop, besides stopRequested.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Logger.logException();
                            break; // out the RecvPush loop
                        }
                    }
                    // running is cleared only on this path, after receiving ends; the failed-login
                    // paths leave it true.
                    running = false;
                    Logger.logInfo();
                } else {
                    // A failed login logs STRINGS[35] with the protocol's error text. A positive
                    // result calls onLoginRejected; a negative one, such as -1 when no handle was
                    // open, schedules an immediate retry.
                    final String cu = new StringBuilder(STRINGS[35]).append(PushProtocol.GetEsg(service.connection)).toString();
                    Logger.info(tag, cu);

                    if (syncrl > 0) {
                        service.onLoginRejected();
                    } else if (syncrl < 0) {
                        service.scheduleRetry(0L);
                    }
                }
            } else {
                final String cu = new StringBuilder(STRINGS[34]).append(getId()).toString();
                Logger.info(tag, cu);
            }

            // 5. Terminate
            if (0 != service.connection) {
                Logger.logWarning();
                service.connection=PushProtocol.Close(service.connection);
            }

            service.onDisconnected();
        } catch (Exception e) {
            // Catches any exception from the steps above, including NoSuchAlgorithmException from
            // syncWithServer.
            Logger.logException();
            // A failure after the connection was made still ends it as step 5 does.
            if (0 != service.connection) {
                service.connection = PushProtocol.Close(service.connection);
            }
            service.onDisconnected();
        }
    }
}
