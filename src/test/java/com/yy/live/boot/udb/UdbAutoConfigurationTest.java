/*
 * Tests UdbAutoConfiguration inside a servlet context with MVC enabled. With validation on, an
 * ordinary path is refused with 401 while /error still passes. The udb properties land in private
 * UdbService fields, which are read through reflection. The three runs also show that the nested
 * sa config is filled with the s2s account and the agent filter when auth-key and auth-user are
 * both given. It is null when default validation is off, and also when only auth-user is set.
 */
package com.yy.live.boot.udb;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.webAppContextSetup;

import com.yy.ent.mobile.udb.UdbService;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

class UdbAutoConfigurationTest {

    /**
     * Shared base setup. Each run adds its own udb properties on top. The s2s access-account value
     * acc is what later turns up as the S2S config name.
     */
    private final WebApplicationContextRunner runner = new WebApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, WebMvcAutoConfiguration.class, UdbAutoConfiguration.class))
            .withUserConfiguration(Pages.class)
            .withPropertyValues("yylive.app-name=live", "yylive.udb.enable=true", "yylive.s2s.access-account=acc");

    /**
     * Serves both paths with a plain ok. Any 401 therefore comes from the udb check and not from a
     * missing handler.
     */
    @RestController
    static class Pages {
        @GetMapping({ "/gift", "/error" })
        String page() {
            return "ok";
        }
    }

    /**
     * Follows the private fields udbConfig and then commonSaConfig. The result is null in the runs
     * where the sa config is not built.
     */
    private static Object sa(UdbService udb) {
        return getField(getField(udb, "udbConfig"), "commonSaConfig");
    }

    @Test
    void guardsEveryPathButErrorAndSetsTickets() {
        runner.withPropertyValues("yylive.udb.ticket-app-id=tapp", "yylive.udb.repeat-user-ticket=true",
                "yylive.udb.repeat-use-ticket-uid=1001,1002,1001", "yylive.udb.auth-key=k", "yylive.udb.auth-user=u")
                .run(context -> {
                    MockMvc mvc = webAppContextSetup(context).build();
                    mvc.perform(get("/gift")).andExpect(status().isUnauthorized());
                    mvc.perform(get("/error")).andExpect(status().isOk());
                    UdbService udb = context.getBean(UdbService.class);
                    assertThat(getField(udb, "ticketAppId")).isEqualTo("tapp");
                    assertThat(getField(udb, "repeatUseTicket")).isEqualTo(true);
                    // The list 1001,1002,1001 becomes a set of Long, so the duplicate 1001 is kept
                    // once.
                    assertThat(getField(udb, "repeatUseTicketUid")).isEqualTo(Set.of(1001L, 1002L));
                    Object s2s = getField(sa(udb), "s2SConfig");
                    assertThat(getField(s2s, "name")).isEqualTo("acc");
                    // The first entry in the S2S config's filter list must be named
                    // COMMON_UDB_AGENT.
                    assertThat(getField(((List<?>) getField(s2s, "filters")).get(0), "name"))
                            .isEqualTo(UdbAutoConfiguration.COMMON_UDB_AGENT);
                });
        // With default-validate false, /gift is served without any ticket, and no sa config exists
        // even though auth-key is set.
        runner.withPropertyValues("yylive.udb.default-validate=false", "yylive.udb.auth-key=k").run(context -> {
            webAppContextSetup(context).build().perform(get("/gift")).andExpect(status().isOk());
            assertThat(sa(context.getBean(UdbService.class))).isNull();
        });
        // auth-user without auth-key is not enough to build the sa config.
        runner.withPropertyValues("yylive.udb.auth-user=u")
                .run(context -> assertThat(sa(context.getBean(UdbService.class))).isNull());
    }
}
