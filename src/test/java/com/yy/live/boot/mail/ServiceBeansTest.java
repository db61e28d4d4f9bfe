/*
 * Checks three property-driven auto-configurations together. IdworkUtil appears only with
 * yylive.idwork.enable, and a mail sender appears only when mail properties are set and the
 * context has no MailSender of its own. WebdbUserInfoService gets the webdb server, the shared s2s
 * access account and a fixed s2s name.
 */
package com.yy.live.boot.mail;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.ent.mobile.mail.MailSender;
import com.yy.ent.mobile.util.idwork.IdworkUtil;
import com.yy.ent.mobile.webdb.WebdbUserInfoService;
import com.yy.live.boot.idwork.IdWorkAutoConfiguration;
import com.yy.live.boot.webdb.WebdbAutoConfiguration;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class ServiceBeansTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(IdWorkAutoConfiguration.class,
                    YYLiveMailAutoConfiguration.class, WebdbAutoConfiguration.class))
            .withPropertyValues("yylive.s2s.access-account=acc");

    @Test
    void propertiesGiveIdworkMailAndWebdbAndOwnMailSenderWins() {
        // A blank sender-name is expected to be stored as null, not as a space.
        runner.withPropertyValues("yylive.idwork.enable=true", "yylive.mail.sender-address=a@b.c",
                "yylive.mail.sender-name= ", "yylive.webdb.enable=true", "yylive.webdb.server=web:80")
                .run(context -> {
                    assertThat(context).hasSingleBean(IdworkUtil.class);
                    Object sender = context.getBean("mailSender");
                    assertThat(getField(sender, "senderAddress")).isEqualTo("a@b.c");
                    assertThat(getField(sender, "senderName")).isNull();
                    assertThat(getField(context.getBean(WebdbUserInfoService.class), "server")).isEqualTo("web:80");
                });
        // A blank webdb server still yields the service. Without idwork or mail properties,
        // neither of those beans is made.
        runner.withPropertyValues("yylive.webdb.enable=true", "yylive.webdb.server= ").run(context -> {
            assertThat(context).doesNotHaveBean(IdworkUtil.class).doesNotHaveBean(MailSender.class);
            WebdbUserInfoService service = context.getBean(WebdbUserInfoService.class);
            assertThat(getField(service, "accessAccount")).isEqualTo("acc");
            // The account comes from yylive.s2s.access-account, and the s2s name is fixed.
            assertThat(getField(service, "s2sName")).isEqualTo("svc_saa_webdb");
        });
        MailSender own = new MailSender();
        // getBean by type would fail with two MailSender beans, so getting back own proves the
        // auto-configured sender stepped aside.
        runner.withPropertyValues("yylive.mail.sender-name=live").withBean("ownSender", MailSender.class, () -> own)
                .run(context -> assertThat(context.getBean(MailSender.class)).isSameAs(own));
    }
}
