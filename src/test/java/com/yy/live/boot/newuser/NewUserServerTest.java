/*
 * Starts a local new-user server that knows only the id old, activated at OLD_TIME, and records a
 * loopback port with nothing listening. Each test builds NewUserServer beans from yylive.newuser
 * properties, where the middle key becomes the bean name and type picks the flavour. The tests
 * cover new and old answers, activation time and day, failover to backup servers and argument
 * rules. They also cover how a down server surfaces and that the client pool closes with the
 * context.
 */
package com.yy.live.boot.newuser;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yy.ent.mobile.thrift.client.RandomThriftClient;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.newuser.server.NewUserServer;
import com.yy.live.stubs.servers.NewUserStandInServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.pool2.impl.GenericKeyedObjectPool;
import org.apache.thrift.TException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.test.util.ReflectionTestUtils;

class NewUserServerTest {

    /** activated 25 hours ago: 2 days rounded up */
    private static final int OLD_TIME = (int) (System.currentTimeMillis() / 1000) - 90000;

    private static NewUserStandInServer server;

    private static String live;

    private static String dead;

    @BeforeAll
    static void start() throws Exception {
        // Only old has an activation time; any other id, such as new, is unknown to the server.
        server = new NewUserStandInServer(0, Map.of("old", OLD_TIME));
        live = "127.0.0.1:" + server.getPort();
        // Binding port 0 and then closing the socket yields a loopback port with nothing
        // listening, so calls to dead are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = "127.0.0.1:" + socket.getLocalPort();
        }
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Each call sets the app name plus the given yylive.newuser properties.
     */
    private static ApplicationContextRunner runner(String... properties) {
        return new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                        SimpleValidatedConfiguration.class, NewUserAutoConfiguration.class))
                .withPropertyValues("yylive.app-name=test").withPropertyValues(properties);
    }

    @Test
    void beansAnswerFromTheServiceAndFailOverToBackupServers() {
        AtomicReference<RandomThriftClient> client = new AtomicReference<>();
        // hiido's primary server is the dead port and its backup is live, so every answer hiido
        // gives below shows failover. The other two beans talk to the live server directly.
        runner("yylive.newuser.hiido.server=" + dead, "yylive.newuser.hiido.backup-servers=" + live,
                "yylive.newuser.hiido.type=hiidoV2", "yylive.newuser.hiido.test-on-borrow=true",
                "yylive.newuser.hiido.max-total-per-key=2", "yylive.newuser.hiido.conn-timeout=2000",
                "yylive.newuser.other.server=" + live, "yylive.newuser.other.type=hiidoV1",
                "yylive.newuser.recommend.server=" + live, "yylive.newuser.recommend.type=recommend").run(context -> {
            NewUserServer hiido = context.getBean("hiido", NewUserServer.class);
            // The one-argument check agrees across all three types: the unknown id is new and the
            // known one is not.
            for (String bean : new String[] {"hiido", "other", "recommend"}) {
                NewUserServer newUser = context.getBean(bean, NewUserServer.class);
                assertTrue(newUser.checkIsNewUser("new"), bean);
                assertFalse(newUser.checkIsNewUser("old"), bean);
            }
            // The four-argument form accepts null imei and mac when the second argument is 2, and
            // uses them when it is 1.
            assertFalse(hiido.checkIsNewUser("old", "2", null, null));
            assertTrue(hiido.checkIsNewUser("new", "1", "imei", "mac"));
            // A known id returns its stored time, while an unknown one returns 0.
            assertEquals(OLD_TIME, hiido.getUserActivationTime("old"));
            assertEquals(0, hiido.getUserActivationTime("new"));
            // An unknown id gives 0 days in both forms, and the known one gives 2.
            assertEquals(2, hiido.getUserActivationDay("old"));
            assertEquals(0, hiido.getUserActivationDay("new"));
            assertEquals(2, hiido.getUserActivationDay("old", "2", null, null));
            assertEquals(0, hiido.getUserActivationDay("new", "2", null, null));
            // The hiidoV1 bean returns Integer.MAX_VALUE for both activation lookups, even for a
            // known id.
            assertEquals(Integer.MAX_VALUE, context.getBean("other", NewUserServer.class).getUserActivationTime("old"));
            assertEquals(Integer.MAX_VALUE, context.getBean("other", NewUserServer.class).getUserActivationDay("old"));
            // Kept so its pool can be checked after run has closed the context.
            client.set(hiido.getRandomThriftClient());
        });
        // The pool is reached by reflection, since that is where the close shows.
        GenericKeyedObjectPool<?, ?> pool = (GenericKeyedObjectPool<?, ?>) ReflectionTestUtils.getField(client.get(), "pool");
        assertTrue(pool.isClosed(), "closing the context closes the client");
    }

    @Test
    void argumentRulesAndFailedLookups() {
        runner("yylive.newuser.v3.server=" + live, "yylive.newuser.v3.type=hiidoV3",
                "yylive.newuser.other.server=" + live, "yylive.newuser.other.type=hiidoV1",
                "yylive.newuser.down.server=" + dead, "yylive.newuser.down.type=hiidoV2").run(context -> {
            NewUserServer v3 = context.getBean("v3", NewUserServer.class);
            NewUserServer other = context.getBean("other", NewUserServer.class);
            NewUserServer down = context.getBean("down", NewUserServer.class);
            // A blank id gives false in both forms rather than an exception.
            assertFalse(v3.checkIsNewUser(" ", "2", null, null));
            assertFalse(v3.checkIsNewUser(" "));
            // With 1 as the second argument, imei and mac must both be non-empty; an empty or null
            // one throws IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> v3.checkIsNewUser("new", "1", "imei", ""));
            assertThrows(IllegalArgumentException.class, () -> v3.getUserActivationDay("new", "1", null, "mac"));
            // The hiidoV1 bean rejects the four-argument forms with IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> other.checkIsNewUser("new", "2", null, null));
            assertThrows(IllegalArgumentException.class, () -> other.getUserActivationDay("new", "2", null, null));
            // When the only server is down, checkIsNewUser lets the TException through, while the
            // activation lookups return Integer.MAX_VALUE instead.
            assertThrows(TException.class, () -> down.checkIsNewUser("new"));
            assertEquals(Integer.MAX_VALUE, down.getUserActivationTime("old"));
            assertEquals(Integer.MAX_VALUE, down.getUserActivationDay("old"));
            assertEquals(Integer.MAX_VALUE, down.getUserActivationDay("old", "2", null, null));
        });
    }

    @Test
    void aBlankServerFailsStartup() {
        // A blank server value stops startup with this exact message.
        runner("yylive.newuser.hiido.type=hiidoV2", "yylive.newuser.hiido.server= ").run(context ->
                assertThat(context).getFailure().hasMessage("newuser config servers is blank"));
    }
}
