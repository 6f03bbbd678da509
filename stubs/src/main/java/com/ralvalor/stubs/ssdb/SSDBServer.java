/*
 * Each accepted connection gets its own thread, which reads request packets, runs them against one
 * shared map of hashes and writes each reply until the client closes the stream. Unlike a real
 * SSDB server, nothing goes to disk, so all data is lost when the process ends.
 */
package com.ralvalor.stubs.ssdb;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for an SSDB server: keeps hashes in memory and speaks SSDB's wire protocol (each block
 * is its length, a newline, the bytes and a newline; an empty line ends a packet) for the
 * commands hset, hget, hgetall, hdel and exists. Listens on the loopback address;
 * {@code main(port)} starts it and returns.
 */
public class SSDBServer {

    private final Map<String, Map<String, String>> hashes = new ConcurrentHashMap<String, Map<String, String>>();

    public static void main(String[] args) throws IOException {
        new SSDBServer().start(Integer.parseInt(args[0]));
    }

    public void start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "ssdb-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ssdb-server-" + port);
        acceptor.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                List<String> request = readPacket(in);
                if (request == null) {
                    return;
                }
                writePacket(out, execute(request));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    List<String> execute(List<String> request) {
        String cmd = request.isEmpty() ? "" : request.get(0).toLowerCase();
        Map<String, String> hash = request.size() > 1 ? hashes.get(request.get(1)) : null;
        switch (cmd) {
            case "hset": {
                String old = hashes.computeIfAbsent(request.get(1), k -> new ConcurrentHashMap<String, String>())
                        .put(request.get(2), request.get(3));
                return Arrays.asList("ok", old == null ? "1" : "0");
            }
            case "hget": {
                String value = hash == null ? null : hash.get(request.get(2));
                return value == null ? Arrays.asList("not_found") : Arrays.asList("ok", value);
            }
            // A real SSDB server returns hgetall pairs sorted by field; here they come in the
            // map's own order.
            case "hgetall": {
                List<String> reply = new ArrayList<String>();
                reply.add("ok");
                if (hash != null) {
                    for (Map.Entry<String, String> en : hash.entrySet()) {
                        reply.add(en.getKey());
                        reply.add(en.getValue());
                    }
                }
                return reply;
            }
            case "hdel": {
                boolean removed = hash != null && hash.remove(request.get(2)) != null;
                return Arrays.asList("ok", removed ? "1" : "0");
            }
            // Here exists tells whether a non-empty hash has this name, while SSDB's exists checks
            // a plain key-value key.
            case "exists":
                return Arrays.asList("ok", hash != null && !hash.isEmpty() ? "1" : "0");
            default:
                return Arrays.asList("client_error", "Unknown Command: " + cmd);
        }
    }

    /**
     * One request packet, or null at the end of the stream.
     */
    private static List<String> readPacket(InputStream in) throws IOException {
        List<String> blocks = new ArrayList<String>();
        while (true) {
            String line = readLine(in);
            if (line == null) {
                return null;
            }
            if (line.isEmpty()) {
                if (blocks.isEmpty()) {
                    continue;
                }
                return blocks;
            }
            byte[] data = new byte[Integer.parseInt(line.trim())];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    throw new EOFException();
                }
                read += n;
            }
            blocks.add(new String(data, StandardCharsets.UTF_8));
            readLine(in);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return null;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void writePacket(OutputStream out, List<String> blocks) throws IOException {
        for (String block : blocks) {
            byte[] data = block.getBytes(StandardCharsets.UTF_8);
            out.write(Integer.toString(data.length).getBytes(StandardCharsets.US_ASCII));
            out.write('\n');
            out.write(data);
            out.write('\n');
        }
        out.write('\n');
    }
}
