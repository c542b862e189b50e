package com.melnero.gpad.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the web servers whose files the app fetches by code (notes 2-protocol 6c): the
 * rank-list configuration bkinfo.json, the update package and a PDF report. HTTP on 127.0.0.1; a
 * GET is answered with the file stubs/data/www/&lt;request path&gt; whatever host the request names
 * (404 when there is none), so it also serves as the HTTP proxy that the start points the app at:
 * http://news.provider.example/wap/data/bkinfo.json comes as a proxy request and is answered from
 * stubs/data/www/wap/data/bkinfo.json. It keeps the paths it was asked for, in order.
 * Start: java stubs/com/melnero/gpad/stubs/FileServer.java [port, default 12348] [folder].
 */
public final class FileServer {

    public static final int PORT = 12348;

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public FileServer(int port, String folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            File file = new File(folder, path);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new FileServer(port, args.length > 1 ? args[1] : "stubs/data/www");
        System.out.println("FileServer waiting on 127.0.0.1:" + port);
    }
}
