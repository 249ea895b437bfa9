/*
 * Runs one reporting job for PushService, picked by the task's action: three actions each send a
 * single kind of data, and a fourth combines all three into one report. Nothing is sent unless
 * PushService.reportEnabled and AppStateChecker.enabled are both set. The combined report is
 * skipped when isSameAsLastReport finds the data equal to the copies kept in PushService's static
 * last-report fields, and those fields are refreshed from whichever parts get sent. finish() runs
 * on every path, including failures.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.AppStateChecker;
import cn.jpush.android.location.BaseTask;
import cn.jpush.android.util.DataUtils;
import cn.jpush.android.util.ReportSender;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ServiceReportTask extends BaseTask {

    /**
     * Supplies the application context for every send.
     */
    final PushService pushService;

    ServiceReportTask(PushService pushservice, Context context, String s, boolean flag, boolean flag1) {
        super(context, s, flag, flag1);
        pushService = pushservice;
    }

    // True when the data matches what was last reported, so nothing needs to be sent.
    private static boolean isSameAsLastReport(JSONArray jsonarray, JSONArray jsonarray1, String s) {
        // Text check: an empty s matches only an empty stored text, and a non-empty s must equal
        // it exactly; any mismatch returns false before the arrays are looked at.
        if (StringUtils.isEmpty(s)) {
            if (!StringUtils.isEmpty(PushService.lastJsonText))
                return false;
        } else if (!s.equals(PushService.lastJsonText)) {
            return false;
        }
        // Array check compares serialized JSON: with nothing stored, the new array must be null or
        // empty; with something stored, it must be non-empty and give the same toString, so
        // reordered elements count as a change.
        if (StringUtils.isEmpty(PushService.lastArrayJson)) {
            if (jsonarray1 != null && jsonarray1.length() != 0)
                return false;
        } else {
            if (jsonarray1 == null)
                return false;
            if (jsonarray1.length() == 0)
                return false;
            if (!PushService.lastArrayJson.equals(jsonarray1.toString()))
                return false;
            Logger.debug();
        }
        // Only the strings[0] field of the first element is compared: with a stored key, an equal
        // or empty field counts as the same, and a first element that is not a JSONObject throws
        // into the catch and counts as different. For example, stored key "a" with field "a" gives
        // true, with field "b" gives false. With no stored key, only a null or empty array
        // matches.
        if (!StringUtils.isEmpty(PushService.lastObjectKey)) {
            if (jsonarray == null)
                return false;
            if (jsonarray.length() == 0)
                return false;
            try {
                String s1 = ((JSONObject) jsonarray.get(0)).optString(ServiceReportTask.strings[0]);
                if (StringUtils.isEmpty(s1))
                    return true;
                if (s1.equals(PushService.lastObjectKey))
                    return true;
                return false;
            } catch (Exception exception) {
                return false;
            }
        }
        return jsonarray == null || jsonarray.length() == 0;
    }

    @Override
    public final void execute() {
        try {
            // The flag check sits inside the try so the finally block still calls finish() when
            // reporting is off.
            if (PushService.reportEnabled) {
                if (action.equals(ServiceReportTask.strings[1])) {
                    if (AppStateChecker.enabled) {
                        // Each single-kind branch wraps its loaded data with buildReport and sends
                        // only a non-null, non-empty result.
                        JSONObject jsonobject1 = DataUtils.buildReport(ServiceReportTask.strings[14], loadArray());
                        if (jsonobject1 != null && jsonobject1.length() > 0) {
                            ReportSender.send(pushService.getApplicationContext(), jsonobject1);
                            Logger.debug();
                        }
                    }
                } else
                if (action.equals(ServiceReportTask.strings[10])) {
                    if (AppStateChecker.enabled) {
                        JSONObject jsonobject2 = DataUtils.buildReport(ServiceReportTask.strings[16], loadObjectArray());
                        if (jsonobject2 != null && jsonobject2.length() > 0) {
                            ReportSender.send(pushService.getApplicationContext(), jsonobject2);
                            Logger.debug();
                            Logger.debug();
                        }
                    }
                } else
                if (action.equals(ServiceReportTask.strings[15])) {
                    if (AppStateChecker.enabled) {
                        String s1 = loadJsonText();
                        // Text that is not valid JSON is logged and dropped without sending.
                        if (s1 != null && !"".equals(s1))
                            try {
                                JSONObject jsonobject = new JSONObject(s1);
                                JSONArray jsonarray = new JSONArray();
                                jsonarray.put(jsonobject);
                                JSONObject jsonobject3 = DataUtils.buildReport(ServiceReportTask.strings[9], jsonarray);
                                if (jsonobject3 != null && jsonobject3.length() > 0) {
                                    ReportSender.send(pushService.getApplicationContext(), jsonobject3);
                                    Logger.debug();
                                }
                            }
                            catch (JSONException jsonexception1) {
                                Logger.warn();
                            }
                    }
                } else
                if (action.equals(ServiceReportTask.strings[3]) && AppStateChecker.enabled) {
                    // All three sources are loaded before the comparison, since isSameAsLastReport
                    // needs every one of them.
                    JSONArray jsonarray1 = loadObjectArray();
                    JSONArray jsonarray2 = loadArray();
                    JSONArray jsonarray3 = new JSONArray();
                    String s2 = loadJsonText();
                    if (isSameAsLastReport(jsonarray1, jsonarray2, s2)) {
                        Logger.debug();
                        return;
                    }
                    JSONArray jsonarray4;
                    // Unparsable text leaves jsonarray4 null, so that part is omitted and
                    // lastJsonText keeps its old value; empty text gives an empty array, which is
                    // omitted as well.
                    if (s2 != null && !"".equals(s2))
                        try {
                            JSONObject jsonobject5 = new JSONObject(s2);
                            jsonarray3.put(jsonobject5);
                            jsonarray4 = jsonarray3;
                        }
                        catch (Exception exception1) {
                            jsonarray4 = null;
                        }
                    else
                        jsonarray4 = jsonarray3;
                    try {
                        JSONObject jsonobject4 = new JSONObject();
                        jsonobject4.put(ServiceReportTask.strings[12], ServiceReportTask.strings[8]);
                        // timeBase plus the absolute seconds elapsed since timeBaseSeconds; for
                        // example timeBase 1000, timeBaseSeconds 500 and a clock at 800 seconds
                        // give 1000 + 300 = 1300. Because of the abs, a clock that is behind
                        // timeBaseSeconds still adds to timeBase.
                        jsonobject4.put(ServiceReportTask.strings[6], PushService.timeBase + Math.abs((System.currentTimeMillis() / 1000L) - PushService.timeBaseSeconds));
                        jsonobject4.put(ServiceReportTask.strings[11], DataUtils.getContextDescription(pushService.getApplicationContext()));
                        jsonobject4.put(ServiceReportTask.strings[5], DataUtils.getEnvironmentDescription());
                        // Each non-empty part is added and its stored copy updated before
                        // ReportSender.send is called; empty parts leave their stored copy
                        // untouched.
                        if (jsonarray1 != null && jsonarray1.length() > 0) {
                            jsonobject4.put(ServiceReportTask.strings[13], jsonarray1);
                            // Only the first element's strings[0] field is stored, which is
                            // exactly what isSameAsLastReport compares against.
                            PushService.lastObjectKey = ((JSONObject)jsonarray1.get(0)).optString(ServiceReportTask.strings[0]);
                        }
                        if (jsonarray2 != null && jsonarray2.length() > 0) {
                            jsonobject4.put(ServiceReportTask.strings[4], jsonarray2);
                            PushService.lastArrayJson = jsonarray2.toString();
                        }
                        if (jsonarray4 != null && jsonarray4.length() > 0) {
                            jsonobject4.put(ServiceReportTask.strings[15], jsonarray4);
                            PushService.lastJsonText = s2;
                        }
                        ReportSender.send(pushService.getApplicationContext(), jsonobject4);
                    }
                    catch (JSONException jsonexception) { }
                }
            }
        }
        catch (Exception exception2) {
            // JSON errors in the combined branch are swallowed without logging; any other
            // exception, such as a first element that is not a JSONObject, reaches here and is
            // logged, and nothing is sent.
            Logger.error();
        }
        finally {
            // Runs on every path, including the early return when nothing changed.
            finish();
        }
    }

    private static final String strings[];

    // Decodes the string table with a five-value repeating XOR key.
    static  {
        String decoded[] = new String[17];
        String encoded = "";
        // state starts at -1 and the loop stops after the pass where it equals 15, filling indices
        // 0 to 16, one per pass.
        int state = -1;
        int index = 0;
        while (true) {
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            do {
                int keyIndex = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (keyIndex == 0 ? 18 : keyIndex == 1 ? 42 : keyIndex == 2 ? 68 : keyIndex == 3 ? 101 : 120));
                pos++;
            } while (pos < length);
            decoded[index] = (new String(chars)).intern();
            if (state == 15)
                break;
            encoded = "";
            state++;
            index++;
        }
        strings = decoded;
    }
}
