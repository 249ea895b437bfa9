/*
 * Wraps the role data map and reads each field by its fixed key at call time, so later changes to
 * the map show through the getters. Building one also sets the static typeId, so whichever role
 * info was constructed last decides that value for every reader.
 */
package com.dj.tools.manager;

import java.util.Map;

/**
 * The game's role, read from the role data map; each getter reads the key of its own name.
 * The data type (0 enter game, 1 create role, 2 level up) is kept in the static typeId.
 */
public class DJ_GameRoleInfo {
    public static int typeId;
    private final Map<String, String> data;

    public DJ_GameRoleInfo(Map<String, String> data) {
        this.data = data;
        // A missing or non-numeric TypeId makes parseInt throw NumberFormatException, and then no
        // object is built.
        typeId = Integer.parseInt(data.get("TypeId"));
    }

    public String getUrId() {
        return data.get("UrId");
    }

    public String getRoleId() {
        return data.get("RoleId");
    }

    public String getRoleName() {
        return data.get("RoleName");
    }

    public String getRoleLevel() {
        return data.get("RoleLevel");
    }

    public String getZoneId() {
        return data.get("ZoneId");
    }

    public String getZoneName() {
        return data.get("ZoneName");
    }

    public String getBalance() {
        return data.get("Balance");
    }

    public String getVip() {
        return data.get("Vip");
    }

    public String getPartyName() {
        return data.get("PartyName");
    }
}
