package com.yy.live.boot.udb;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("yylive.udb")
public class UdbProperties {

	/**
	 * The configuration class's condition checks the raw property; this field is checked again in
	 * addInterceptors.
	 */
	private Boolean enable = false;

	private String appid;

	/**
	 * udb密匙
	 */
	private String appKey;

	/**
	 * Used as the UDB server address unless overridden.
	 */
	private String server = "127.0.0.1:12300";

	//sa中统一配置的authUser
	private String authUser;

	//sa中统一配置的authKey
	private String authKey;

	//登录拦截器的默认校验设置
	private Boolean isDefaultValidate = true;

	//默认为false,开启后ticket可重复使用
	private Boolean repeatUserTicket = false;

	//允许重复使用ticket的uid列表,逗号分隔
	private String repeatUseTicketUid = "";

	//修改默认的appid
	private String ticketAppId;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * The accessors drop the "is" prefix, so the field isDefaultValidate binds from the key
	 * defaultValidate.
	 */
	public Boolean getDefaultValidate() {
		return isDefaultValidate;
	}

	public void setDefaultValidate(Boolean defaultValidate) {
		isDefaultValidate = defaultValidate;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	/**
	 * The property name is spelled repeatUserTicket, and udbService passes it to
	 * setRepeatUseTicket.
	 */
	public Boolean getRepeatUserTicket() {
		return repeatUserTicket;
	}

	public void setRepeatUserTicket(Boolean repeatUserTicket) {
		this.repeatUserTicket = repeatUserTicket;
	}

	/**
	 * A comma-separated list of numeric uids, parsed in udbService.
	 */
	public String getRepeatUseTicketUid() {
		return repeatUseTicketUid;
	}

	public void setRepeatUseTicketUid(String repeatUseTicketUid) {
		this.repeatUseTicketUid = repeatUseTicketUid;
	}

	public String getTicketAppId() {
		return ticketAppId;
	}

	public void setTicketAppId(String ticketAppId) {
		this.ticketAppId = ticketAppId;
	}

	public String getAuthUser() {
		return authUser;
	}

	public void setAuthUser(String authUser) {
		this.authUser = authUser;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}
}
