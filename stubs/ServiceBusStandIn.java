/*
 * STAND-IN, not the real service. It replaces, on this machine only, the two servers that the
 * library talks to and that cannot be had here: the service bus HTTP API (bus-api-{code}.example)
 * and the sign-in service that MSAL asks for tokens (login.microsoftonline.com). It uses the JDK
 * alone and starts with one command:
 *
 *   java stubs/ServiceBusStandIn.java <port> <keystore.p12> <clientId:secret>...
 *
 * It listens on 127.0.0.1 as an HTTP proxy that accepts CONNECT and answers inside the tunnel with
 * TLS itself, so the library reaches it through its own ProxySettings, host names unchanged. The
 * key store (password "standin") is made with keytool when missing; the caller's JVM takes it as its
 * trust store. Port 0 takes a free port; the chosen one is printed. Its HTTP is written here by hand
 * because com.sun.net.httpserver rewrites the case of header names.
 *
 * Sign-in: instance discovery, and client-credential tokens for the pairs on the command line; a
 * wrong pair gets 401 invalid_client. Service bus: one queue per client id, every request needs a
 * token issued here, and these routes (relative to https://bus-api-{code}.example/bus/):
 *   PUT  certificates                      upload the caller's certificate (raw bytes)      200
 *   GET  certificates/{queueIdentifier}    download a certificate                            200, 404
 *   POST queues/{recipient}/messages       send raw bytes, X-Action and X-Properties headers 201, 404
 *   POST messages/peeklock                 {"timeout":s}: lock the next message of the caller 201, 204
 *   POST messages/delete, messages/unlock  {"messageId":..,"lockToken":..}                   200, 400
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ServiceBusStandIn {
    static final String PASSWORD = "standin";
    static final String SIGN_IN_HOST = "login.microsoftonline.com";
    static final String[] BUS_HOSTS = {"bus-api-int.example", "bus-api-hfix.example", "bus-api-beta.example",
            "bus-api-prep.example", "bus-api-prod.example"};
    static final int DEFAULT_TIMEOUT_SECONDS = 60;

    final Map<String, String> secrets = new HashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, byte[]> certificates = new ConcurrentHashMap<>();
    final Map<String, List<StoredMessage>> queues = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    SSLSocketFactory tls;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java stubs/ServiceBusStandIn.java <port> <keystore.p12> <clientId:secret>...");
            System.exit(2);
        }
        ServiceBusStandIn standIn = new ServiceBusStandIn();
        for (int i = 2; i < args.length; i++) {
            int colon = args[i].indexOf(':');
            standIn.secrets.put(args[i].substring(0, colon), args[i].substring(colon + 1));
        }
        standIn.tls = tlsFactory(new File(args[1]));

        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("Stand-in listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> standIn.serve(socket)).start();
        }
    }

    static SSLSocketFactory tlsFactory(File keyStoreFile) throws Exception {
        if (!keyStoreFile.exists()) {
            StringBuilder names = new StringBuilder("SAN=dns:" + SIGN_IN_HOST);
            for (String host : BUS_HOSTS) {
                names.append(",dns:").append(host);
            }
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in", "-ext", names.toString(),
                    "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool could not make " + keyStoreFile);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }

    /** Answers one proxy connection: CONNECT, then HTTP requests over TLS until the client closes. */
    void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            Request connect = Request.read(in);
            if (connect == null || !connect.method.equals("CONNECT")) {
                new Reply(405, "Method Not Allowed").write(socket.getOutputStream());
                return;
            }
            String host = connect.target.substring(0, connect.target.lastIndexOf(':'));
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));

            Socket tunnel = tls.createSocket(socket, null, true);
            InputStream tunnelIn = new BufferedInputStream(tunnel.getInputStream());
            OutputStream tunnelOut = tunnel.getOutputStream();
            Request request;
            while ((request = Request.read(tunnelIn)) != null) {
                Reply reply = host.equals(SIGN_IN_HOST) ? signIn(request) : bus(request);
                System.out.println(request.method + " " + host + request.target + " -> " + reply.status);
                reply.write(tunnelOut);
            }
        } catch (IOException | InterruptedException e) {
            // The client went away; nothing to answer.
        }
    }

    // ---- sign-in -------------------------------------------------------------------------------

    Reply signIn(Request request) {
        if (request.method.equals("GET") && request.path().equals("/common/discovery/instance")) {
            Matcher tenant = Pattern.compile(SIGN_IN_HOST + "/([^/]+)/").matcher(request.query());
            String endpoint = "https://" + SIGN_IN_HOST + "/" + (tenant.find() ? tenant.group(1) : "common")
                    + "/v2.0/.well-known/openid-configuration";
            return Reply.json(200, "{\"tenant_discovery_endpoint\":" + quote(endpoint) + ",\"api-version\":\"1.1\","
                    + "\"metadata\":[{\"preferred_network\":\"" + SIGN_IN_HOST + "\",\"preferred_cache\":\"login.windows.net\","
                    + "\"aliases\":[\"" + SIGN_IN_HOST + "\",\"login.windows.net\"]}]}");
        }
        if (request.method.equals("POST") && request.path().endsWith("/oauth2/v2.0/token")) {
            Map<String, String> form = request.form();
            String clientId = form.get("client_id");
            String secret = clientId == null ? null : secrets.get(clientId);
            // Only the client id, the secret and grant_type are checked here, and the scope field
            // is ignored. The Microsoft identity platform requires a scope in a client-credentials
            // token request.
            if (secret == null || !secret.equals(form.get("client_secret"))
                    || !"client_credentials".equals(form.get("grant_type"))) {
                return Reply.json(401, "{\"error\":\"invalid_client\",\"error_description\":"
                        + quote("Invalid client secret provided for " + clientId) + ",\"error_codes\":[7000215]}");
            }
            byte[] token = new byte[32];
            random.nextBytes(token);
            String accessToken = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
            // A token stays accepted for as long as this process runs, although the reply gives
            // expires_in 3599. A Microsoft identity platform token stops being valid once it
            // expires.
            tokens.put(accessToken, clientId);
            return Reply.json(200, "{\"token_type\":\"Bearer\",\"expires_in\":3599,\"ext_expires_in\":3599,"
                    + "\"access_token\":" + quote(accessToken) + "}");
        }
        return new Reply(404, "Not Found");
    }

    // ---- service bus ---------------------------------------------------------------------------

    Reply bus(Request request) throws InterruptedException {
        String authorization = request.headers.getOrDefault("Authorization", "");
        String caller = authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
        if (caller == null) {
            return new Reply(401, "Unauthorized");
        }
        String route = request.method + " " + request.path();
        Matcher send = Pattern.compile("POST /bus/queues/([^/]+)/messages").matcher(route);
        Matcher download = Pattern.compile("GET /bus/certificates/([^/]+)").matcher(route);
        if (route.equals("PUT /bus/certificates")) {
            certificates.put(caller, request.body);
            return new Reply(200, "OK");
        } else if (download.matches()) {
            byte[] certificate = certificates.get(decode(download.group(1)));
            return certificate == null ? new Reply(404, "Not Found") : Reply.content(200, certificate);
        } else if (send.matches()) {
            return send(caller, decode(send.group(1)), request);
        } else if (route.equals("POST /bus/messages/peeklock")) {
            String timeout = jsonValue(request.text(), "timeout");
            return peekLock(caller, timeout == null ? DEFAULT_TIMEOUT_SECONDS : Integer.parseInt(timeout));
        } else if (route.equals("POST /bus/messages/delete") || route.equals("POST /bus/messages/unlock")) {
            return release(caller, request.path().endsWith("delete"),
                    jsonValue(request.text(), "messageId"), jsonValue(request.text(), "lockToken"));
        }
        return new Reply(404, "Not Found");
    }

    synchronized Reply send(String sender, String recipient, Request request) {
        if (!secrets.containsKey(recipient)) {
            return new Reply(404, "Not Found");
        }
        StoredMessage message = new StoredMessage();
        message.id = UUID.randomUUID().toString();
        message.content = request.body;
        message.action = request.headers.get("X-Action");
        message.properties = request.headers.get("X-Properties");
        message.sender = sender;
        queue(recipient).add(message);
        notifyAll();
        return new Reply(201, "Created");
    }

    /** Waits up to the timeout for an unlocked message in the caller's queue and locks it. */
    synchronized Reply peekLock(String caller, int timeoutSeconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (true) {
            for (StoredMessage message : queue(caller)) {
                if (message.lockToken == null) {
                    message.lockToken = UUID.randomUUID().toString();
                    Reply reply = Reply.content(201, message.content);
                    if (message.action != null) {
                        reply.headers.put("X-Action", message.action);
                    }
                    if (message.properties != null) {
                        reply.headers.put("X-Properties", message.properties);
                    }
                    // ReplyTo names the queue to answer to: the sender's.
                    reply.headers.put("BrokerProperties", "{\"MessageId\":" + quote(message.id)
                            + ",\"LockToken\":" + quote(message.lockToken) + ",\"Sender\":" + quote(message.sender)
                            + ",\"ReplyTo\":" + quote(message.sender) + "}");
                    return reply;
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return new Reply(204, "No Content");
            }
            wait(left);
        }
    }

    /** Deletes, or unlocks, the caller's locked message whose id and lock token both match. */
    synchronized Reply release(String caller, boolean delete, String messageId, String lockToken) {
        List<StoredMessage> queue = queue(caller);
        for (StoredMessage message : queue) {
            if (message.id.equals(messageId) && message.lockToken != null && message.lockToken.equals(lockToken)) {
                if (delete) {
                    queue.remove(message);
                } else {
                    message.lockToken = null;
                    notifyAll();
                }
                return new Reply(200, "OK");
            }
        }
        return Reply.json(400, "{\"message\":\"No message is locked with this id and lock token.\",\"details\":["
                + "{\"key\":\"messageId\",\"value\":" + quote(messageId) + "},"
                + "{\"key\":\"lockToken\",\"value\":" + quote(lockToken) + "}]}");
    }

    List<StoredMessage> queue(String queueIdentifier) {
        return queues.computeIfAbsent(queueIdentifier, k -> new ArrayList<>());
    }

    static class StoredMessage {
        String id;
        byte[] content;
        String action;
        String properties;
        String sender;
        String lockToken;
    }

    // ---- HTTP/1.1 and JSON, as far as the library's requests need them --------------------------

    static class Request {
        String method;
        String target;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        /** Reads one request, or gives null at the end of the stream. */
        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            // An empty first line ends the connection here. HTTP/1.1 says a server should ignore
            // at least one empty line received before a request line.
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request request = new Request();
            String[] parts = line.split(" ");
            request.method = parts[0];
            request.target = parts[1];
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                request.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            // Only a body announced by Content-Length is read. A chunked body, which an HTTP/1.1
            // server must accept, is not read in this stub, and the request is handled as if it
            // had an empty body.
            String length = request.headers.get("Content-Length");
            if (length != null) {
                request.body = in.readNBytes(Integer.parseInt(length));
            }
            return request;
        }

        static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != '\n') {
                if (b == -1) {
                    return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
                }
                if (b != '\r') {
                    line.write(b);
                }
            }
            return line.toString(StandardCharsets.UTF_8);
        }

        String path() {
            int question = target.indexOf('?');
            return question < 0 ? target : target.substring(0, question);
        }

        String query() {
            int question = target.indexOf('?');
            return question < 0 ? "" : decode(target.substring(question + 1));
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, String> form() {
            Map<String, String> fields = new HashMap<>();
            for (String pair : text().split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
            return fields;
        }
    }

    static class Reply {
        final int status;
        final String reason;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Reply(int status, String reason) {
            this.status = status;
            this.reason = reason;
        }

        static Reply json(int status, String json) {
            Reply reply = new Reply(status, status == 200 ? "OK" : status == 400 ? "Bad Request" : "Unauthorized");
            reply.headers.put("Content-Type", "application/json; charset=utf-8");
            reply.body = json.getBytes(StandardCharsets.UTF_8);
            return reply;
        }

        static Reply content(int status, byte[] content) {
            Reply reply = new Reply(status, status == 200 ? "OK" : "Created");
            reply.headers.put("Content-Type", "application/octet-stream");
            reply.body = content;
            return reply;
        }

        void write(OutputStream out) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + reason + "\r\n");
            headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
            head.append("Content-Length: ").append(body.length).append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        }
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The value of a string or number member of a flat JSON object; null when absent or null. */
    static String jsonValue(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))")
                .matcher(json);
        return !m.find() ? null : m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
    }

    static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
