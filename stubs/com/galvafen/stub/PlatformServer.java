package com.galvafen.stub;

import com.galvafen.sdk.utils.MD5;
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
 * The SDK config's GALVAFEN_HOST (and GALVAFEN_HOST_DEBUG) point the SDK at it.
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
        String user = "{\"token\":\"" + MD5.md5("token:" + sid) + "\""
                + ",\"openid\":\"" + MD5.md5("openid:" + accessToken) + "\""
                + ",\"sdkUserID\":\"" + MD5.md5("user:" + accessToken).substring(0, 12) + "\""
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
}
