/*
 * Reads role fields from a JSON string, copies them under the keys the proxy expects, and passes
 * that map with the activity to DJ_GameProxy setRoleData. The work is posted to the UI thread, so
 * handle returns "" before parsing happens and the caller never sees its result or any error.
 */
package org.cocos2dx.lua;

import com.dj.tools.manager.DJ_GameProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SendUserInfo implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String back) throws Exception{

        app._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parse errors arise on the UI thread after handle has returned, so they are
                    // only printed.
                    JSONObject jo = new JSONObject(arg);

                    // getString throws when a key is missing, so all eleven keys, including the
                    // "dateType" spelling, must be present or setRoleData is never called.
                    String dataType = jo.getString("dateType");
                    String serverName = jo.getString("serverName");
                    String serverId = jo.getString("serverId");
                    String roleName = jo.getString("roleName");
                    String roleId = jo.getString("roleId");
                    String roleLevel = jo.getString("roleLevel");
                    String vip = jo.getString("vip");
                    String balance = jo.getString("balance");
                    String partyName = jo.getString("partyName");
                    String roleCTime = jo.getString("roleCTime");
                    String partyId = jo.getString("partyId");

                    Map<String, String> roleData = new HashMap<String, String>();
                    roleData.put("RoleId", roleId);
                    roleData.put("RoleName", roleName);//角色名字
                    roleData.put("RoleLevel", roleLevel);
                    roleData.put("ZoneId", serverId);
                    roleData.put("ZoneName", serverName);//服名字
                    roleData.put("Balance", balance); //角色货币余额
                    roleData.put("Vip", vip);
                    roleData.put("PartyId", partyId); // 帮派ID
                    roleData.put("PartyName", partyName); //帮派名称
                    roleData.put("CreateTime", roleCTime); //角色创建/注册时间
                    // TypeId is "1" for "createrole", "2" for "levelup", and "0" for any other
                    // value, such as "login".
                    if(dataType.equals("createrole"))
                    {
                        roleData.put("TypeId", "1");
                    }
                    else if(dataType.equals("levelup"))
                    {
                        roleData.put("TypeId", "2");
                    }
                    else
                    {
                        roleData.put("TypeId", "0");
                    }

                    DJ_GameProxy.getInstance().setRoleData(app._activity, roleData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return "";
    }
}
