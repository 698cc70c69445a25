/*
 * One shared object holding the SDK's app values (id, key, channel, debug and log switches) and
 * the current account and role. Fields keep Java defaults, 0, false or null, until set.
 * SdkStatistics reads both groups when it reports, and LogUtil reads the log switch on every call.
 * The tests see app id 1001, the app key and channel yyb survive a logout while the open id
 * becomes null.
 */
package weltatra.superniu.android.sdk.config;

/**
 * The SDK's settings and the current account and role. reset() clears the account and role and keeps
 * the app's own values, so that login can still sign after a logout.
 */
public class SdkConfig {
	/**
	 * Created by the first getInstance call and then reused; reset also goes through getInstance.
	 */
	private static SdkConfig instance;

	private int appId;
	private String appKey;
	private String channel;
	private boolean debug;
	private boolean logEnabled;

	private String openId;
	private String openKey;
	private String accessToken;
	private boolean msdkLogined;
	private int platform;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;

	public static SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	/**
	 * Static, so it clears the shared object even if nobody has fetched it yet; afterwards
	 * platform is 0, msdkLogined is false and the other cleared fields are null.
	 */
	public static void reset() {
		SdkConfig config = getInstance();
		config.openId = null;
		config.openKey = null;
		config.accessToken = null;
		config.msdkLogined = false;
		config.platform = 0;
		config.roleId = null;
		config.roleName = null;
		config.roleLevel = null;
		config.serverId = null;
		config.serverName = null;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * Stores the value that getChannel returns, despite the different name.
	 */
	public void setChannelName(String channel) {
		this.channel = channel;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setMsdkLogined(boolean msdkLogined) {
		this.msdkLogined = msdkLogined;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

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

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
