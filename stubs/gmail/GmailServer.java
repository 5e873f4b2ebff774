/*
 * Stand-in for the Gmail API server: Google's service cannot be reached from here (no real
 * network), so runs and tests send through this small working replacement on this machine's
 * loopback address. It takes users.messages.send (POST <root>gmail/v1/users/<userId>/messages/send
 * with the JSON body {"raw": <base64url RFC 2822 message>} and a bearer token), decodes the raw
 * message and keeps it, and answers with the new message's id as Gmail does. The app's Gmail
 * client is pointed at it through the "gmail.rootUrl" system property (see rootUrl()).
 */
package gmail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class GmailServer {

    /** The setting the app reads for the Gmail API root URL. */
    public static final String ROOT_URL_PROPERTY = "gmail.rootUrl";

    private final HttpServer server;
    private final List<MimeMessage> messages = Collections.synchronizedList(new ArrayList<MimeMessage>());

    private GmailServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gmail/v1/users/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static GmailServer start() throws IOException {
        return new GmailServer();
    }

    /** The root URL to give the Gmail client. */
    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Every message sent so far, decoded, in the order they arrived. */
    public List<MimeMessage> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod()) || !path.matches("/gmail/v1/users/[^/]+/messages/send")) {
            answer(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
            return;
        }
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            answer(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}");
            return;
        }
        try {
            InputStream body = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            JsonObject request = JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            byte[] raw = Base64.getUrlDecoder().decode(request.get("raw").getAsString());
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw));
            String id;
            synchronized (messages) {
                messages.add(message);
                id = Long.toHexString(0x1000 + messages.size());
            }
            answer(exchange, 200, "{\"id\":\"" + id + "\",\"threadId\":\"" + id + "\",\"labelIds\":[\"SENT\"]}");
        } catch (RuntimeException | MessagingException e) {
            answer(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"Invalid raw message\"}}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
