/*
 * Binds the sender identity used for outgoing mail: address, display name and password. All three
 * are plain strings that stay null when unset.
 */
package com.yy.live.boot.mail;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 邮件发送者配置 (yylive.mail.*)
 */
@ConfigurationProperties("yylive.mail")
public class MailProperties {

	private String senderAddress;

	private String senderName;

	/**
	 * Held and returned as plain text by its getter.
	 */
	private String senderPwd;

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderPwd() {
		return senderPwd;
	}

	public void setSenderPwd(String senderPwd) {
		this.senderPwd = senderPwd;
	}

}
