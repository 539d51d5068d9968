/*
 * Immutable snapshot of the player's role and server that the game passes to submitExtraData and
 * pay. ChannelAdapter sends the role id, role name and server id with each order request.
 */
package com.sollarix.psdk.bean;

public class RoleInfo {
    /**
     * Kind of role event; the vivo tests expect only type 2 to be forwarded to the vivo SDK.
     */
    private final int dataType;
    private final String roleId;
    private final int roleLevel;
    private final String roleName;
    private final int serverId;
    private final String serverName;

    public RoleInfo(int dataType, String roleId, int roleLevel, String roleName, int serverId, String serverName) {
        this.dataType = dataType;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public int getDataType() {
        return dataType;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
