package com.yy.live.boot.udb;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.yy.ent.mobile.udb.UdbService;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

class UdbAutoConfigurationTest {

    private final WebApplicationContextRunner runner = new WebApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, WebMvcAutoConfiguration.class, UdbAutoConfiguration.class))
            .withUserConfiguration(Pages.class)
            .withPropertyValues("yylive.app-name=live", "yylive.udb.enable=true", "yylive.s2s.access-account=acc");

    @RestController
    static class Pages {
        @GetMapping({ "/gift", "/error" })
        String page() {
            return "ok";
        }
    }

    @Test
    void guardsEveryPathButErrorAndSetsTickets() {
        runner.withPropertyValues("yylive.udb.ticket-app-id=tapp", "yylive.udb.repeat-user-ticket=true",
                "yylive.udb.repeat-use-ticket-uid=1001,1002,1001").run(context -> {
                    MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
                    mvc.perform(get("/gift")).andExpect(status().isUnauthorized());
                    mvc.perform(get("/error")).andExpect(status().isOk());
                    UdbService udb = context.getBean(UdbService.class);
                    assertThat(getField(udb, "ticketAppId")).isEqualTo("tapp");
                    assertThat(getField(udb, "repeatUseTicket")).isEqualTo(true);
                    assertThat(getField(udb, "repeatUseTicketUid")).isEqualTo(Set.of(1001L, 1002L));
                });
        runner.withPropertyValues("yylive.udb.default-validate=false").run(context -> MockMvcBuilders
                .webAppContextSetup(context).build().perform(get("/gift")).andExpect(status().isOk()));
        runner.withPropertyValues("yylive.udb.repeat-use-ticket-uid=1001, 1002")
                .run(context -> assertThat(context).hasFailed());
    }

    @ParameterizedTest
    @CsvSource({ "key, user, true", "key, '', false", "'', user, false" })
    void saProxyOnlyWithAuthKeyAndUser(String key, String user, boolean proxied) {
        runner.withPropertyValues("yylive.udb.auth-key=" + key, "yylive.udb.auth-user=" + user).run(context -> {
            Object sa = getField(getField(context.getBean(UdbService.class), "udbConfig"), "commonSaConfig");
            assertThat(sa != null).isEqualTo(proxied);
            if (proxied) {
                Object s2s = getField(sa, "s2SConfig");
                assertThat(getField(s2s, "name")).isEqualTo("acc");
                assertThat(getField(((List<?>) getField(s2s, "filters")).get(0), "name"))
                        .isEqualTo(UdbAutoConfiguration.COMMON_UDB_AGENT);
            }
        });
    }
}
