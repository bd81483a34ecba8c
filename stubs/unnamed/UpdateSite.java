// Stand-in for the update site https://wallet.example: an HTTPS server on 127.0.0.1:443 serving files from a folder.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the folder's files by path (the manifest, /dl/*.apk). Its key store, made by keytool at the
 * path in javax.net.ssl.trustStore (or a temporary file it then names there), is the clients' trust
 * store too, so start it before the first TLS use. The name reaches it through -Djdk.net.hosts.file.
 */
public final class UpdateSite {
    private static final String PASSWORD = "changeit";
    public final File folder;
    public final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    // The next cutNext responses under /dl/ send half their body and drop the connection.
    public volatile int cutNext;
    // Pause after each 8 KiB of a /dl/ response, so a download can be caught midway.
    public volatile int delayMillis;

    public UpdateSite(File folder) throws Exception {
        this.folder = folder.getCanonicalFile();
        File keys = keyStore();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static synchronized File keyStore() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        File keys = path != null ? new File(path) : File.createTempFile("wallet-example", ".p12");
        if (path == null) keys.delete();
        if (!keys.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "site",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=wallet.example",
                "-ext", "SAN=dns:wallet.example", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return keys;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path).getCanonicalFile();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.getPath().startsWith(folder.getPath() + File.separator)
                    || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            boolean download = path.startsWith("/dl/");
            boolean cut = false;
            synchronized (this) {
                if (download && cutNext > 0) {
                    cutNext--;
                    cut = true;
                }
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            int end = cut ? body.length / 2 : body.length;
            for (int at = 0; at < end; at += 8192) {
                out.write(body, at, Math.min(8192, end - at));
                out.flush();
                if (download && delayMillis > 0) Thread.sleep(delayMillis);
            }
        } catch (InterruptedException stopped) {
            Thread.currentThread().interrupt();
        } catch (IOException cutShort) {
            // Closing a body shorter than its Content-Length drops the connection, as a cut does.
        }
    }
}
