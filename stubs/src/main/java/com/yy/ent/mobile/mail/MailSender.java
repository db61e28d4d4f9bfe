// Stand-in for the maker's mail sender (plain: keeps the sender settings, logs them; sends nothing).
package com.yy.ent.mobile.mail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailSender {

    private static final Logger logger = LoggerFactory.getLogger(MailSender.class);

    private String senderAddress;

    private String senderName;

    private String senderPwd;

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
        logger.info("mail sender address: {}", senderAddress);
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
        logger.info("mail sender name: {}", senderName);
    }

    public void setSenderPwd(String senderPwd) {
        this.senderPwd = senderPwd;
    }

}
