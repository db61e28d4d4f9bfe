/*
 * Builds the single MailSender bean, named "mailSender", from the yylive.mail properties, but only
 * when some such key is configured and no other MailSender bean exists. getSender copies the
 * sender address, name and password onto a new MailSender and skips any of them that is null or
 * blank.
 */
package com.yy.live.boot.mail;

import com.yy.ent.mobile.mail.MailSender;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnPropertyKeyExist(value = "yylive.mail.*")
@ConditionalOnMissingBean(value = MailSender.class)
@EnableConfigurationProperties(MailProperties.class)
public class YYLiveMailAutoConfiguration {
	
	@Autowired
	private MailProperties mailProperties;
	
	@Bean("mailSender")
	public MailSender getSender(){
		MailSender mailSender = new MailSender();
		String senderPwd = mailProperties.getSenderPwd();
		String senderAddress = mailProperties.getSenderAddress();
		String senderName = mailProperties.getSenderName();
		// A blank or unset property is not copied, so the MailSender keeps its own value for that
		// field.
		if(StringUtils.isNotBlank(senderAddress)){
			mailSender.setSenderAddress(senderAddress);
		}
		if(StringUtils.isNotBlank(senderName)){
			mailSender.setSenderName(senderName);
		}
		if(StringUtils.isNotBlank(senderPwd)){
			mailSender.setSenderPwd(senderPwd);
		}
		return mailSender;
	}

}
