package com.yy.live.boot.redis;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import redis.clients.jedis.Jedis;

/** Starts redis-server / redis-sentinel on free loopback ports under target/, and stops them. */
public final class RedisServers implements AutoCloseable {

    private final List<Process> processes = new ArrayList<>();
    private final Path dir;

    public RedisServers(String name) throws IOException {
        dir = Files.createDirectories(Paths.get("target", "redis-" + name + "-" + ProcessHandle.current().pid()).toAbsolutePath());
    }

    /** A redis-server, with extra config lines such as "replicaof 127.0.0.1 6379". */
    public int server(String... lines) throws Exception {
        return start("redis-server", lines);
    }

    /** A redis-sentinel, with lines such as "sentinel monitor m 127.0.0.1 6379 1". */
    public int sentinel(String... lines) throws Exception {
        return start("redis-sentinel", lines);
    }

    private int start(String command, String... lines) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Path conf = dir.resolve(port + ".conf");
        Files.write(conf, List.of("port " + port, "bind 127.0.0.1", "dir " + dir, "save \"\"", "appendonly no", String.join("\n", lines)));
        processes.add(new ProcessBuilder(command, conf.toString()).redirectErrorStream(true)
                .redirectOutput(dir.resolve(port + ".log").toFile()).start());
        await(() -> "PONG".equals(on(port, Jedis::ping)));
        return port;
    }

    public static <R> R on(int port, java.util.function.Function<Jedis, R> command) {
        try (Jedis jedis = new Jedis("127.0.0.1", port, 2000)) {
            return command.apply(jedis);
        }
    }

    /** Waits (bounded) until the sentinel reports the master's replicas. */
    public void awaitReplicas(int sentinel, String master, int n) {
        await(() -> on(sentinel, j -> j.sentinelSlaves(master)).stream().filter(s -> !s.get("flags").contains("down")).count() >= n);
    }

    private static void await(BooleanSupplier ready) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (true) {
            try {
                if (ready.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                if (System.nanoTime() > end) {
                    throw e;
                }
            }
            if (System.nanoTime() > end) {
                throw new IllegalStateException("redis not ready in time");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void close() throws InterruptedException {
        for (Process p : processes) {
            p.destroy();
        }
        for (Process p : processes) {
            if (!p.waitFor(5, TimeUnit.SECONDS)) {
                p.destroyForcibly();
            }
        }
    }
}
