// Stand-in for the apps backend (a server that can't be had here): HTTPS on this machine, port 443,
// for the two services the start screen posts to and the promoted apps' icons. The JVM settings of
// the pom point the backend's host names here (jdk.net.hosts.file) and trust its certificate.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final String SERVICES = "/app_admin/services/";
    private static final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private static volatile File dataDir;

    /** Serves the data in directory/apps, a file per package name; a running server changes to it. */
    public static synchronized void start(File directory) throws Exception {
        dataDir = directory;
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(SERVICES + "get_all_ads_service.php", exchange -> {
            File data = new File(dataDir, "apps/" + packageName(exchange) + ".json");
            reply(exchange, "application/json", data.isFile()
                    ? ("{\"ResponseCode\":1,\"data\":" + new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8) + "}").getBytes(StandardCharsets.UTF_8)
                    : "{\"ResponseCode\":0}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext(SERVICES + "update_app_download_service.php", exchange ->
                reply(exchange, "text/plain", String.valueOf(downloads.merge(packageName(exchange), 1, Integer::sum)).getBytes(StandardCharsets.UTF_8)));
        // /icons/<rrggbb>.png: a solid square of that colour
        server.createContext("/icons/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/icons/".length());
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, Integer.parseInt(name.substring(0, 6), 16));
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, "image/png", png.toByteArray());
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Downloads counted so far for a package. */
    public static int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    private static String packageName(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.startsWith("packagename=")) {
                return URLDecoder.decode(pair.substring("packagename=".length()), "UTF-8");
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
