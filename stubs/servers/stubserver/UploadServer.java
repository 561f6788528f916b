// Replacement for the voice upload server, which can't be had: a small HTTP server on 127.0.0.1
// that stores the body of each POST under its path in a folder, and answers 200.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.sun.net.httpserver.HttpServer;

public final class UploadServer {
    private final HttpServer server;
    private final File folder;

    private UploadServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** Starts the server on a free port of 127.0.0.1, storing into folder. */
    public static UploadServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final UploadServer upload = new UploadServer(server, folder);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            File target = new File(folder, exchange.getRequestURI().getPath().substring(1));
            target.getParentFile().mkdirs();
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return upload;
    }

    /** The URL that uploads go to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File folder() {
        return folder;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server until killed: UploadServer FOLDER */
    public static void main(String[] args) throws IOException {
        UploadServer s = start(new File(args.length > 0 ? args[0] : "uploads"));
        System.out.println(s.url());
    }
}
