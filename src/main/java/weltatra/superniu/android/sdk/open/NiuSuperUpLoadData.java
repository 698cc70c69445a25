/*
 * Immutable holder of the five role fields that BrowserActivity fills from the page's sdkRoleInfo
 * for WeltatraSuper.uploadRoleData. All are strings as the page sends them, the level included;
 * the tests then find them in SdkConfig's role and server fields.
 */
package weltatra.superniu.android.sdk.open;

/** The player's role, as the game reports it. */
public class NiuSuperUpLoadData {
	private final String roleId;
	private final String roleName;
	private final String roleLevel;
	private final String serverID;
	private final String serverName;

	public NiuSuperUpLoadData(String roleId, String roleName, String roleLevel, String serverID, String serverName) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverID = serverID;
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}
}
