/*
 * Drives ReportService against a local MMS server that is started once for the class. Each test
 * builds a context from the MMS auto-configuration with a chosen secret and port and calls report.
 * It then inspects the request the server last received through the server's lastRequest field.
 * Together the tests fix the pushed payload and the SHA-1 signature layout, the result of a
 * signature mismatch or an unreachable server, which arguments throw, and that a missing app
 * secret stops startup.
 */
package com.yy.live.boot.mms;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.mms.constant.AttcTypeEnum;
import com.yy.live.boot.mms.dto.ReportAttcDTO;
import com.yy.live.boot.mms.service.ReportService;
import com.yy.live.stubs.servers.MmsStandInServer;
import com.yy.live.stubs.servers.mms.thrift.MmsReport;
import com.yy.live.stubs.servers.mms.thrift.MmsReportReq;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.test.util.ReflectionTestUtils;

class ReportServiceTest {

    /**
     * Shared by all tests and read by reflection afterwards, so the lastRequest checks rely on
     * tests not running at the same time.
     */
    private static MmsStandInServer server;

    /**
     * One attachment of each type, in this order: IMG and TEXT carry strings, VIDEO_FILE carries
     * bytes. The tests rely on this order when they index attachment 2 and when they build the
     * signed string.
     */
    private static final List<ReportAttcDTO> ATTACHMENTS = List.of(
            ReportAttcDTO.newReportAttcDTO(AttcTypeEnum.IMG, "http://img/1.png"),
            ReportAttcDTO.newReportAttcDTO(AttcTypeEnum.TEXT, "bad words"),
            ReportAttcDTO.newReportAttcDTO(AttcTypeEnum.VIDEO_FILE, ByteBuffer.wrap(new byte[] {1, 2, 3})));

    @BeforeAll
    static void start() throws Exception {
        // The key and secret here are what runner must send for the server to accept a report. The
        // port is read back through getPort() instead of being fixed.
        server = new MmsStandInServer(0, "key", "secret");
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Only the secret and the port vary between tests; chid chan is the value that appears twice
     * at the head of the signed string.
     */
    private static ApplicationContextRunner runner(String secret, int port) {
        return new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                        SimpleValidatedConfiguration.class, MMSAutoConfiguration.class))
                .withPropertyValues("yylive.app-name=test", "yylive.mms.app-key=key", "yylive.mms.app-secret=" + secret,
                        "yylive.mms.chid=chan", "yylive.mms.server=127.0.0.1:" + port);
    }

    @Test
    void reportIsPushedSignedAndAcceptedOnlyWithTheServersSecret() {
        runner("secret", server.getPort()).run(context -> {
            assertTrue(context.getBean(ReportService.class).report("s1", 42L, ATTACHMENTS));
            // Read in the same run right after the accepted call, so the request inspected is the
            // one for serial s1.
            MmsReportReq req = (MmsReportReq) ReflectionTestUtils.getField(server, "lastRequest");
            assertEquals("s1", req.getReports().get(0).getSerial());
            assertEquals(3, req.getReports().get(0).getAttachmentsSize());
            // The third attachment's bytes arrive unchanged, so file attachments travel as binary
            // rather than as a URL.
            assertEquals(ByteBuffer.wrap(new byte[] {1, 2, 3}), req.getReports().get(0).getAttachments().get(2).bufferForAttcFile());
        });
        // A context that signs with a different secret gets false back from report, not an
        // exception.
        runner("other", server.getPort()).run(context ->
                assertFalse(context.getBean(ReportService.class).report("s2", 42L, ATTACHMENTS)));
    }

    @Test
    void signatureTakesFieldsInThriftIdOrderAndNoUrlForText() throws Exception {
        runner("secret", server.getPort()).run(context ->
                assertTrue(context.getBean(ReportService.class).report("s3", 7L, ATTACHMENTS)));
        MmsReportReq req = (MmsReportReq) ReflectionTestUtils.getField(server, "lastRequest");
        MmsReport report = req.getReports().get(0);
        // Expected signed text: chid twice, the serial, the uid in decimal and the report time the
        // request carried. Then comes each attachment's type name, followed by its URL for IMG
        // only, since TEXT and VIDEO_FILE add just the type. The secret goes last, so for this
        // call the text begins chanchans37.
        String signed = "chan" + "chan" + "s3" + "7" + report.getReportTime()
                + "IMG" + "http://img/1.png" + "TEXT" + "VIDEO_FILE" + "secret";
        byte[] sha1 = java.security.MessageDigest.getInstance("SHA-1").digest(signed.getBytes(StandardCharsets.UTF_8));
        // The sign must be the upper-case hex of that SHA-1 digest, which is 40 characters.
        assertEquals(java.util.HexFormat.of().withUpperCase().formatHex(sha1), req.getMmsSign().getSign());
        // The report time is sent as digits in the form yyyy-MM-dd HH:mm:ss.
        assertThat(report.getReportTime()).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d");
    }

    @Test
    void badArgumentsThrowAndAServerDownGivesFalse() throws Exception {
        runner("secret", server.getPort()).run(context -> {
            ReportService service = context.getBean(ReportService.class);
            // An empty serial, a uid of 0 or null, and an empty attachment list each throw
            // IllegalArgumentException instead of returning false.
            assertThrows(IllegalArgumentException.class, () -> service.report("", 1L, ATTACHMENTS));
            assertThrows(IllegalArgumentException.class, () -> service.report("s", 0L, ATTACHMENTS));
            assertThrows(IllegalArgumentException.class, () -> service.report("s", null, ATTACHMENTS));
            assertThrows(IllegalArgumentException.class, () -> service.report("s", 1L, List.of()));
        });
        int deadPort;
        // Binding port 0 on loopback lets the OS pick a free port. Closing the socket straight
        // away leaves nothing listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = socket.getLocalPort();
        }
        // With no server on that port, report returns false rather than throwing.
        runner("secret", deadPort).run(context ->
                assertFalse(context.getBean(ReportService.class).report("s4", 1L, ATTACHMENTS)));
    }

    @Test
    void aMissingSettingFailsStartup() {
        // Leaves out yylive.mms.app-secret, so startup fails with an IllegalArgumentException root
        // cause carrying the init error message.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                        SimpleValidatedConfiguration.class, MMSAutoConfiguration.class))
                .withPropertyValues("yylive.app-name=test", "yylive.mms.app-key=key", "yylive.mms.chid=chan",
                        "yylive.mms.server=127.0.0.1:1")
                .run(context -> assertThat(context).getFailure().hasRootCauseInstanceOf(IllegalArgumentException.class)
                        .hasRootCauseMessage("MMSAutoConfiguration init arguments error"));
    }
}
