/*
 * Immutable holder of a role's data type, server id and role id. All three fields are set once in
 * the constructor and are only read afterwards.
 */
package com.sollarix.csdk.bean;

public class RoleBean {
    private final int dataType;
    private final String serverId;
    private final String roleId;

    public RoleBean(int dataType, String serverId, String roleId) {
        this.dataType = dataType;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public int getDataType() {
        return dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
