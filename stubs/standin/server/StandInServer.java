// Stand-in for the app's backend (https://developer.example/) and the stores' web sites: one local HTTPS server.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on port 443 of the address the hosts file gives developer.example (setup.sh maps every
 * host the app names to 127.0.0.1, or to $STANDIN_IP), with the key in the PKCS12 file named by
 * -Djavax.net.ssl.trustStore (also made by setup.sh). Requests for
 * developer.example go to the backend; any other host gets that store's pages.
 */
public final class StandInServer {

    static final String BACKEND_HOST = "developer.example";
    private static final char[] PASSWORD = "standin".toCharArray();

    private static final String RUNNING = "standin.server.running";

    private StandInServer() {
    }

    /**
     * The running server is kept in the system properties, so that code loaded by several class
     * loaders in one JVM (one per Robolectric sandbox) shares one server on port 443.
     */
    public static HttpsServer start() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().get(RUNNING);
            if (running != null) {
                return (HttpsServer) running;
            }
            try {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                    keyStore.load(in, PASSWORD);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore, PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(keys.getKeyManagers(), null, null);

                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(BACKEND_HOST), 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", StandInServer::dispatch);
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "stand-in-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
                System.getProperties().put(RUNNING, server);
                return server;
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().remove(RUNNING);
            if (running != null) {
                ((HttpsServer) running).stop(0);
            }
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            if (host.equals(BACKEND_HOST)) {
                Backend.handle(exchange);
            } else {
                StorePages.handle(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
