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

class ServiceBeansAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(IdWorkAutoConfiguration.class,
                    YYLiveMailAutoConfiguration.class, WebdbAutoConfiguration.class))
            .withPropertyValues("yylive.s2s.access-account=acc", "yylive.s2s.meta-server=127.0.0.1:1");

    @Test
    void propertiesGiveIdworkMailAndWebdb() {
        runner.withPropertyValues("yylive.idwork.enable=true", "yylive.mail.sender-address=live@example.com",
                "yylive.mail.sender-name= ", "yylive.webdb.enable=true", "yylive.webdb.server=127.0.0.1:8080")
                .run(context -> {
                    assertThat(context).hasSingleBean(IdworkUtil.class);
                    MailSender sender = context.getBean("mailSender", MailSender.class);
                    assertThat(getField(sender, "senderAddress")).isEqualTo("live@example.com");
                    assertThat(getField(sender, "senderName")).isNull();
                    assertThat(getField(context.getBean(WebdbUserInfoService.class), "server")).isEqualTo("127.0.0.1:8080");
                });
        runner.run(context -> assertThat(context).doesNotHaveBean(IdworkUtil.class)
                .doesNotHaveBean(MailSender.class).doesNotHaveBean(WebdbUserInfoService.class));
    }

    @Test
    void webdbThroughS2sWhenServerBlank() {
        runner.withPropertyValues("yylive.webdb.enable=true", "yylive.webdb.server= ").run(context -> {
            WebdbUserInfoService service = context.getBean(WebdbUserInfoService.class);
            assertThat(getField(service, "accessAccount")).isEqualTo("acc");
            assertThat(getField(service, "metaServer")).isEqualTo("127.0.0.1:1");
            assertThat(getField(service, "s2sName")).isEqualTo("svc_saa_webdb");
        });
    }

    @Test
    void applicationsOwnMailSenderWins() {
        MailSender own = new MailSender();
        runner.withPropertyValues("yylive.mail.sender-name=live").withBean("ownSender", MailSender.class, () -> own)
                .run(context -> assertThat(context.getBean(MailSender.class)).isSameAs(own));
    }
}
