package com.galvafen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GalvaFen platform server, which can't be had here. It listens on this machine's
 * loopback address and answers the two requests the SDK makes, in the platform's reply form
 * {"status":..,"message":..,"data":..} (status 200 = success):
 * - POST oauth/token (form: sid plus the SDK's base params): the sid is the Base64 of the
 *   channel's access token; the reply's data is the user {token, openid, sdkUserID, userExt,
 *   whiteIP}, token and openid made from the sid. A missing app_id, or a sid that is empty or does
 *   not decode, is refused (status 401).
 * - GET server/entry?app_id=..&package_id=..: the reply's data is the content of the servers
 *   file it was given ({"servers":[{categoryname, pagesize, customnames, list:[{serverid,
 *   servername, status, type, iscommend}]}], "domain":..}). A missing app_id is refused (400).
 * Point the SDK at it with GALVAFEN_HOST (and GALVAFEN_HOST_DEBUG) = getHost().
 * Start: java com.galvafen.stub.PlatformServer [port, 0 = any free port] [servers file,
 * default stubs/servers.json]
 */
public class PlatformServer {

    private final HttpServer server;
    private final File serversFile;

    public PlatformServer(int port, File serversFile) throws IOException {
        this.serversFile = serversFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth/token", this::handleToken);
        server.createContext("/server/entry", this::handleServers);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base address to configure as the SDK's platform host, ending with "/".
     */
    public String getHost() {
        return "http://" + server.getAddress().getHostString() + ":" + getPort() + "/";
    }

    private void handleToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String sid = params.get("sid");
        String accessToken = "";
        try {
            if (sid != null) {
                accessToken = new String(Base64.getMimeDecoder().decode(sid), StandardCharsets.UTF_8).trim();
            }
        } catch (IllegalArgumentException e) {
            accessToken = "";
        }
        System.out.println("[platform] token request sid=" + sid + " app_id=" + params.get("app_id"));
        if (isEmpty(params.get("app_id")) || accessToken.isEmpty()) {
            reply(exchange, 401, "invalid sid", "\"\"");
            return;
        }
        String user = "{\"token\":\"" + md5("token:" + sid) + "\""
                + ",\"openid\":\"" + md5("openid:" + accessToken) + "\""
                + ",\"sdkUserID\":\"" + md5("user:" + accessToken).substring(0, 12) + "\""
                + ",\"userExt\":\"\",\"whiteIP\":false}";
        reply(exchange, 200, "success", user);
    }

    private void handleServers(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        System.out.println("[platform] server list request app_id=" + params.get("app_id")
                + " package_id=" + params.get("package_id"));
        if (isEmpty(params.get("app_id"))) {
            reply(exchange, 400, "missing app_id", "\"\"");
            return;
        }
        String servers = new String(Files.readAllBytes(serversFile.toPath()), StandardCharsets.UTF_8).trim();
        reply(exchange, 200, "success", servers);
    }

    /**
     * The HTTP status is always 200; the platform status travels in the body.
     */
    private void reply(HttpExchange exchange, int status, String message, String dataJson) throws IOException {
        byte[] body = ("{\"status\":" + status + ",\"message\":\"" + message + "\",\"data\":" + dataJson + "}")
                .getBytes(StandardCharsets.UTF_8);
        System.out.println("[platform] reply status=" + status + " " + message);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File servers = new File(args.length > 1 ? args[1] : "stubs/servers.json");
        PlatformServer platformServer = new PlatformServer(port, servers);
        platformServer.start();
        System.out.println("[platform] listening on " + platformServer.getHost() + " servers from " + servers);
    }
}
