// Stand-in for an SSDB server: ssdb4j's wire protocol for qpush / qpush_back and qpop_front key [size], queues in memory.
package com.yy.live.stubs.servers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocks are "length\n data\n"; a request or a response ends with an empty line. Usage: main port.
 */
public class SsdbStandInServer implements Closeable {

    private final ServerSocket serverSocket;

    /**
     * Queues are kept only in this map, so they start empty and are lost on close, unlike SSDB,
     * which keeps its data on disk.
     */
    private final Map<String, Deque<byte[]>> queues = new HashMap<>();

    public SsdbStandInServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "ssdb-stand-in-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        SsdbStandInServer server = new SsdbStandInServer(Integer.parseInt(args[0]));
        System.out.println("SSDB stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "ssdb-stand-in-conn");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            List<byte[]> req;
            while ((req = readRequest(in)) != null) {
                for (byte[] block : handle(req)) {
                    out.write((block.length + "\n").getBytes(StandardCharsets.UTF_8));
                    out.write(block);
                    out.write('\n');
                }
                out.write('\n');
                out.flush();
            }
        } catch (IOException e) {
            // client gone
        }
    }

    private synchronized List<byte[]> handle(List<byte[]> req) {
        String cmd = new String(req.get(0), StandardCharsets.UTF_8);
        List<byte[]> resp = new ArrayList<>();
        resp.add("ok".getBytes(StandardCharsets.UTF_8));
        if ((cmd.equals("qpush") || cmd.equals("qpush_back") || cmd.equals("qpop_front")) && req.size() > 1) {
            Deque<byte[]> queue = queues.computeIfAbsent(new String(req.get(1), StandardCharsets.UTF_8), k -> new ArrayDeque<>());
            if (cmd.equals("qpop_front")) {
                int size = req.size() > 2 ? Integer.parseInt(new String(req.get(2), StandardCharsets.UTF_8)) : 1;
                while (size-- > 0 && !queue.isEmpty()) {
                    resp.add(queue.pollFirst());
                }
            } else {
                queue.addAll(req.subList(2, req.size()));
                resp.add(String.valueOf(queue.size()).getBytes(StandardCharsets.UTF_8));
            }
            return resp;
        }
        return List.of("client_error".getBytes(StandardCharsets.UTF_8),
                ("Unknown Command: " + cmd).getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the blocks of one request; null at end of stream. */
    private static List<byte[]> readRequest(InputStream in) throws IOException {
        List<byte[]> blocks = new ArrayList<>();
        String line;
        while ((line = readLine(in)) != null) {
            if (line.isEmpty()) {
                if (blocks.isEmpty()) {
                    continue;
                }
                return blocks;
            }
            byte[] data = in.readNBytes(Integer.parseInt(line));
            in.read();
            blocks.add(data);
        }
        return null;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return null;
            }
            if (b != '\r') {
                buf.write(b);
            }
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
