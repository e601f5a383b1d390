// Stand-in for Adyen's checkout server on its TEST host (checkoutshopper-test.adyen.com), which
// this machine can't reach. It answers the card component's client key request for real: it
// generates an RSA key pair and serves the public key as "<exponent hex>|<modulus hex>". A 3DS2
// fingerprint that the 3DS2 component submits is not authenticated (the card issuer's 3DS2 servers
// are not rebuilt): it is handed back as completed, in the details the app submits to its backend
// ("threeds2.fingerprint"). Anything else, such as the bin lookup, gets 404. It listens on this machine's port 443 with the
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

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckoutShopperServer implements AutoCloseable {

    private static final String CLIENT_KEYS = "/checkoutshopper/v1/clientKeys/";
    private static final String SUBMIT_FINGERPRINT = "/checkoutshopper/v1/submitThreeDS2Fingerprint";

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

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        try (InputStream in = exchange.getRequestBody()) {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(CLIENT_KEYS) && path.length() > CLIENT_KEYS.length()) {
                answer = new JSONObject().put("publicKey", publicKey).toString();
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals(SUBMIT_FINGERPRINT)) {
                JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                answer = new JSONObject().put("type", "completed")
                        .put("details", new JSONObject().put("threeds2.fingerprint", request.getString("fingerprintResult")))
                        .toString();
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = (answer != null ? answer : "{\"status\":404}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
