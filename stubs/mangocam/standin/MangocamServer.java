package mangocam.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mangocam cloud service that MangoNotifier notifies; it is not the real service.
 * A plain HTTP server: {@code GET /notify?stream=<address>&video=<true|false>&audio=<true|false>}
 * is answered with {@code <mangocam><session_id>ID</session_id></mangocam>}, the ID derived from
 * the stream address. Another path gets 404, any other malformed request 400.
 * <p>
 * Start: {@code java -cp target/classes mangocam.standin.MangocamServer 8090} (after
 * {@code mvn -B test-compile}); tests use {@link #start(InetAddress, int)} on 127.0.0.1, port 0.
 */
public class MangocamServer implements Runnable {
    public final ServerSocket socket;
    /** The parameters of each well-formed notification, in order. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public final Thread thread = new Thread(this, "MangocamServer");

    public MangocamServer(ServerSocket socket) {
        this.socket = socket;
    }

    /** Binds the port (0: a free one) on the address (null: all) and serves on its own thread. */
    public static MangocamServer start(InetAddress address, int port) throws IOException {
        MangocamServer server = new MangocamServer(new ServerSocket(port, 50, address));
        server.thread.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        MangocamServer server = start(null, Integer.parseInt(args[0]));
        System.out.println("Mangocam stand-in on port " + server.socket.getLocalPort() + ", path /notify");
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Stops listening; the port is free once the serving thread has left accept(). */
    public void close() throws IOException {
        socket.close();
        try {
            thread.join();
        } catch (InterruptedException x) {
            Thread.currentThread().interrupt();
        }
    }

    /** The session ID given for a stream address: the first 16 hex digits of its SHA-256. */
    public static String sessionId(String stream) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(stream.getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                id.append(String.format("%02x", hash[i]));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.out.println("Mangocam stand-in: " + e);
                }
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // headers are not used
        }
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        int status = 400;
        String body = "";
        if (parts.length == 3 && parts[0].equals("GET")) {
            String[] target = parts[1].split("\\?", 2);
            Map<String, String> params = target.length == 2 ? parse(target[1]) : new HashMap<>();
            String stream = params.get("stream");
            if (!target[0].equals("/notify")) {
                status = 404;
            } else if (stream != null && stream.startsWith("http://") && isFlag(params.get("video"))
                    && isFlag(params.get("audio"))) {
                received.add(params);
                String id = sessionId(stream);
                System.out.println("Mangocam stand-in: " + params + " -> " + id);
                status = 200;
                body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mangocam><session_id>" + id
                        + "</session_id></mangocam>\n";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Bad Request")
                + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static boolean isFlag(String value) {
        return "true".equals(value) || "false".equals(value);
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            try {
                if (nameValue.length == 2) {
                    params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                }
            } catch (IllegalArgumentException e) {
                // a malformed escape leaves the pair out, so the request is refused
            }
        }
        return params;
    }
}
