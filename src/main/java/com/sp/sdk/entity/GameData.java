/*
 * A plain holder for the role the game reports. MasterAPI.setGameData keeps it and posts its role,
 * server and level fields to the report URL chosen by dataType. MasterAPI.thirdPay adds the same
 * role and server fields to each order. Only those fields and dataType have getters; the others
 * can be set but not read through this class.
 */
package com.sp.sdk.entity;

/**
 * The game's role data; dataType 1 enter game, 2 create role, 3 level up.
 */
public class GameData {
    private String roleId;
    private String roleName;
    private String roleType;
    private String serverid;
    private String serverName;
    /**
     * level is a String and is sent as given, with no check that it is a number.
     */
    private String level;
    private String partyName;
    private String vip;
    private String gamemoney;
    private String gameName;
    /**
     * Defaults to 0, which setGameData treats as out of range, so no report is sent.
     */
    private int dataType;
    private long rolechangeTime;
    private long roleCTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRolechangeTime(long rolechangeTime) {
        this.rolechangeTime = rolechangeTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }
}
