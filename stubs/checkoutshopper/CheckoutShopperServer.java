// Stand-in for Adyen's checkout server on its TEST host (checkoutshopper-test.adyen.com), which
// this machine can't reach. It answers the card component's client key request for real: it
// generates an RSA key pair and serves the public key as "<exponent hex>|<modulus hex>". Anything
// else, such as the bin lookup, gets 404. It listens on this machine's port 443 with the
// certificate in the keystore that the system property checkoutshopper.keystore names; the tests'
// JVM settings map Adyen's test host to this machine and trust that certificate.
package checkoutshopper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CheckoutShopperServer implements AutoCloseable {

    private static final String CLIENT_KEYS = "/checkoutshopper/v1/clientKeys/";

    private final HttpsServer server;
    private final String publicKey;

    private CheckoutShopperServer(HttpsServer server, RSAPublicKey key) {
        this.server = server;
        this.publicKey = key.getPublicExponent().toString(16).toUpperCase() + "|" + key.getModulus().toString(16).toUpperCase();
    }

    public static CheckoutShopperServer start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("checkoutshopper.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        CheckoutShopperServer server = new CheckoutShopperServer(https, (RSAPublicKey) generator.generateKeyPair().getPublic());
        https.createContext("/", server::handle);
        https.start();
        return server;
    }

    /** The public key the client keys are answered with, as "<exponent hex>|<modulus hex>". */
    public String getPublicKey() {
        return publicKey;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean clientKey = "GET".equals(exchange.getRequestMethod()) && path.startsWith(CLIENT_KEYS)
                && path.length() > CLIENT_KEYS.length();
        byte[] body = (clientKey ? "{\"publicKey\":\"" + publicKey + "\"}" : "{\"status\":404}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(clientKey ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
