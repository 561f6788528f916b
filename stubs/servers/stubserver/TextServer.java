// Replacement for the night-story and talk-text hosts, which can't be had: HTTPS on 127.0.0.1:443,
// reached under the code's fixed host names through the JVM's hosts file. It serves the project's
// own CSV files under stubs/servers/texts, by path, to a client that gives the Basic credentials
// it was started with.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class TextServer {
    private final HttpsServer https;

    private TextServer(HttpsServer https) {
        this.https = https;
    }

    /** Starts it, serving folder, with the licence server's TLS key. */
    public static TextServer start(final File folder, final String user, final String password)
            throws IOException, GeneralSecurityException {
        HttpHandler files = exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
        BasicAuthenticator auth = new BasicAuthenticator("texts") {
            @Override
            public boolean checkCredentials(String givenUser, String givenPassword) {
                return user.equals(givenUser) && password.equals(givenPassword);
            }
        };
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(LicenceServer.tls()));
        https.createContext("/", files).setAuthenticator(auth);
        https.start();
        return new TextServer(https);
    }

    public void stop() {
        https.stop(0);
    }
}
