/*
 * Test helper that runs real redis-server or redis-sentinel processes, each on its own free
 * loopback port, with its config file and log kept in one directory under target. start picks the
 * port, writes the config, launches the process and blocks until the server answers PING. The
 * static on and await let tests run a command against any started port and poll for a condition.
 * close stops every process this instance started.
 */
package com.yy.live.boot.redis;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import redis.clients.jedis.Jedis;

/** Starts redis-server / redis-sentinel (extra config lines given) on free loopback ports under target/. */
public final class RedisServers implements AutoCloseable {

    /**
     * Holds every process started by start, in start order, so close can stop all of them.
     */
    private final List<Process> processes = new ArrayList<>();
    private final Path dir;

    public RedisServers(String name) throws Exception {
        // The process id in the directory name keeps concurrent test JVMs apart. createDirectories
        // does not fail when the directory already exists.
        dir = Files.createDirectories(Paths.get("target", "redis-" + name + "-" + ProcessHandle.current().pid()).toAbsolutePath());
    }

    public int start(String command, String... lines) throws Exception {
        int port;
        // Binding port 0 makes the OS hand out a free loopback port. The socket is closed at once
        // so the redis process can bind that port itself.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Path conf = dir.resolve(port + ".conf");
        // The extra lines are joined into one final entry, so a caller can pass sentinel or
        // replica settings. With no lines given, that entry is an empty line. save "" turns off
        // snapshots to disk.
        Files.write(conf, List.of("port " + port, "bind 127.0.0.1", "dir " + dir, "save \"\"", String.join("\n", lines)));
        processes.add(new ProcessBuilder(command, conf.toString()).redirectErrorStream(true)
                .redirectOutput(dir.resolve(port + ".log").toFile()).start());
        // Until the process listens, the connection attempt throws, and await swallows that and
        // retries.
        await(() -> "PONG".equals(on(port, Jedis::ping)));
        return port;
    }

    public static <R> R on(int port, Function<Jedis, R> command) {
        // Each call opens a fresh connection with a 2000 ms timeout and closes it afterwards.
        try (Jedis jedis = new Jedis("127.0.0.1", port, 2000)) {
            return command.apply(jedis);
        }
    }

    public static void await(BooleanSupplier ready) throws InterruptedException {
        // Polls every 100 ms for up to 20 s. The deadline is checked only after a failed attempt,
        // so ready always runs at least once.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); ; Thread.sleep(100)) {
            try {
                if (ready.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not up yet
            }
            if (System.nanoTime() > end) {
                throw new IllegalStateException("redis not ready in time");
            }
        }
    }

    @Override
    public void close() throws InterruptedException {
        for (Process p : processes) {
            p.destroy();
            // Each process gets up to 5 s to exit after destroy and is not force-killed
            // afterwards.
            p.waitFor(5, TimeUnit.SECONDS);
        }
    }
}
