// Stand-in for the store-lookup server the app queries (utils/ASyncCheck), written for this
// project. It answers GET /getappname.php?apiname=<package> with an HTML page holding the version
// listed for that package in a plain text file, or "0" when the file does not list it.
package com.melbetia.updatesoftwareappchecker.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves versions from a file of {@code package=version} lines; blank lines and lines starting
 * with # are skipped. The file is read again on every request, so it can be edited while the
 * server runs. If a package is listed more than once, the last line wins.
 */
public class StoreLookupServer {

    private final HttpServer server;

    private StoreLookupServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts serving on 127.0.0.1. A port of 0 picks a free one; getPort tells which.
     */
    public static StoreLookupServer start(int port, final Path versionsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getappname.php", exchange -> handle(exchange, versionsFile));
        server.start();
        return new StoreLookupServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange, Path versionsFile) throws IOException {
        try {
            String packageName = queryParameter(exchange.getRequestURI().getRawQuery(), "apiname");
            String version;
            try {
                version = lookUp(versionsFile, packageName);
            } catch (IOException e) {
                send(exchange, 500, "text/plain; charset=utf-8", "Cannot read " + versionsFile + ": " + e.getMessage());
                return;
            }
            String page = "<!DOCTYPE html>\n<html><head><title>" + escape(packageName == null ? "" : packageName) + "</title></head>\n"
                    + "<body>\n<div class=\"versionid\"><span class=\"htlgb\">" + escape(version) + "</span></div>\n</body></html>\n";
            send(exchange, 200, "text/html; charset=utf-8", page);
        } finally {
            exchange.close();
        }
    }

    /**
     * Returns the version listed for the package, or "0" when it is not listed.
     */
    private static String lookUp(Path versionsFile, String packageName) throws IOException {
        String version = "0";
        if (packageName == null) {
            return version;
        }
        for (String line : Files.readAllLines(versionsFile, StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            int equals = trimmed.indexOf('=');
            if (trimmed.isEmpty() || trimmed.startsWith("#") || equals < 0) {
                continue;
            }
            if (trimmed.substring(0, equals).trim().equals(packageName)) {
                version = trimmed.substring(equals + 1).trim();
            }
        }
        return version;
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Usage: StoreLookupServer PORT VERSIONS_FILE. Runs until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StoreLookupServer PORT VERSIONS_FILE");
            System.exit(2);
        }
        StoreLookupServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Store lookup server on http://127.0.0.1:" + server.getPort() + "/getappname.php, versions from " + args[1]);
    }
}
