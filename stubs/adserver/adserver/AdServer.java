// Stand-in for the ad server, which can't be had: it answers on loopback over HTTP with the ad
// answer and the media files it is given, answers every other request (tracking calls) with an
// empty 200, and prints each request it gets.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile String answer = "{\"status\":\"no fill\"}";

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address of a path on this server, e.g. url("/RTB/"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The JSON the RTB address answers with. */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /** Serves data at /media/name. */
    public void putFile(String name, byte[] data) {
        files.put("/media/" + name, data);
    }

    /** Each request as "METHOD path" and, for a body, " body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().toString();
        String request = exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body);
        requests.add(request);
        System.out.println("ad server: " + (request.length() > 120 ? request.substring(0, 120) + "..." : request));
        byte[] data = path.startsWith("/RTB") ? answer.getBytes(StandardCharsets.UTF_8) : files.get(exchange.getRequestURI().getPath());
        int status = data != null || !path.startsWith("/media/") ? 200 : 404;
        if (data == null) {
            data = new byte[0];
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * Serves until stopped: args are the port, a file with the ad answer ("{server}" in it stands
     * for this server's address) and a folder whose files are served under /media/.
     */
    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]));
        String base = server.url("");
        server.setAnswer(new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8).replace("{server}", base));
        File[] media = args.length > 2 ? new File(args[2]).listFiles() : null;
        for (File file : media != null ? media : new File[0]) {
            server.putFile(file.getName(), Files.readAllBytes(file.toPath()));
        }
        System.out.println("ad server at " + base + "/RTB/");
    }
}
