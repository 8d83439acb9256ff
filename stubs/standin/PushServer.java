package standin;

import com.amazonaws.regions.RegionUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the push server and its sign-in (Amazon SNS and Cognito can't be reached here): a
 * small HTTPS server on 127.0.0.1, with a certificate made on this machine by keytool, that answers
 * what the push library asks through the real AWS SDK. Cognito: GetId, GetCredentialsForIdentity.
 * SNS: CreatePlatformEndpoint, GetEndpointAttributes, SetEndpointAttributes (NotFound for an unknown
 * endpoint), Subscribe, Unsubscribe. Endpoints and subscriptions are kept in memory.
 * {@link #pointSdkAtThis(String)} points the SDK at it with its regions override and trusts the
 * certificate.
 */
public class PushServer implements HttpHandler {
    private static final String PASSWORD = "standin";

    /** Endpoint ARN to its attributes (Token, Enabled, CustomUserData). */
    public final Map<String, Map<String, String>> endpoints = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** Subscription ARN to its topic ARN and endpoint ARN. */
    public final Map<String, String[]> subscriptions = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** The SNS actions asked, in order. */
    public final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

    private HttpsServer server;
    private SSLContext ssl;
    private SSLSocketFactory oldFactory;

    public int start() throws IOException, GeneralSecurityException, InterruptedException {
        File dir = Files.createTempDirectory("push-standin").toFile();
        File keys = new File(dir, "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    /** Trusts this server's certificate and makes the SDK's hosts of the region this server. */
    public void pointSdkAtThis(String region) throws IOException {
        pointSdkAtThis(region, "127.0.0.1:" + server.getAddress().getPort());
    }

    /** As above, with the sign-in (Cognito) at the given host instead. */
    public void pointSdkAtThis(String region, String cognitoHost) throws IOException {
        if (oldFactory == null) oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        String host = "127.0.0.1:" + server.getAddress().getPort();
        String regions = "<Regions><Region><Name>" + region + "</Name><Domain>amazonaws.com</Domain>"
                + "<Endpoint><ServiceName>cognito-identity</ServiceName><Hostname>" + cognitoHost + "</Hostname></Endpoint>"
                + "<Endpoint><ServiceName>sns</ServiceName><Hostname>" + host + "</Hostname></Endpoint>"
                + "</Region></Regions>";
        File file = File.createTempFile("regions", ".xml");
        Files.write(file.toPath(), regions.getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", file.getPath());
        RegionUtils.init();
    }

    public void stop() {
        server.stop(0);
        if (oldFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String text = body.toString("UTF-8");
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (target != null) {
            cognito(exchange, target.substring(target.indexOf('.') + 1), text);
        } else {
            sns(exchange, form(text));
        }
    }

    private void cognito(HttpExchange exchange, String action, String body) throws IOException {
        String identity = "ap-northeast-1:" + UUID.nameUUIDFromBytes(body.getBytes(StandardCharsets.UTF_8));
        Matcher asked = Pattern.compile("\"IdentityId\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
        if (asked.find()) identity = asked.group(1);
        // Only GetId and GetCredentialsForIdentity are answered; Cognito's other actions get
        // InvalidParameterException here rather than their real results.
        if (action.equals("GetId")) {
            send(exchange, 200, "application/x-amz-json-1.1", "{\"IdentityId\":\"" + identity + "\"}");
        } else if (action.equals("GetCredentialsForIdentity")) {
            long expiration = System.currentTimeMillis() / 1000 + 3600;
            send(exchange, 200, "application/x-amz-json-1.1", "{\"IdentityId\":\"" + identity + "\",\"Credentials\":{"
                    + "\"AccessKeyId\":\"STANDINKEY\",\"SecretKey\":\"standin\",\"SessionToken\":\"standin\","
                    + "\"Expiration\":" + expiration + "}}");
        } else {
            send(exchange, 400, "application/x-amz-json-1.1", "{\"__type\":\"InvalidParameterException\",\"message\":\"" + action + "\"}");
        }
    }

    private void sns(HttpExchange exchange, Map<String, String> form) throws IOException {
        String action = form.get("Action");
        actions.add(action);
        String result = "";
        if ("CreatePlatformEndpoint".equals(action)) {
            String arn = null;
            synchronized (endpoints) {
                for (Map.Entry<String, Map<String, String>> e : endpoints.entrySet()) {
                    // An endpoint with the same token is always handed back, even with other
                    // CustomUserData; SNS refuses a same-token request whose attributes differ.
                    if (e.getValue().get("Token").equals(form.get("Token"))) arn = e.getKey();
                }
                if (arn == null) {
                    arn = form.get("PlatformApplicationArn").replace(":app/", ":endpoint/") + "/" + UUID.randomUUID();
                    Map<String, String> attributes = new HashMap<>();
                    attributes.put("Token", form.get("Token"));
                    attributes.put("Enabled", "true");
                    attributes.put("CustomUserData", form.containsKey("CustomUserData") ? form.get("CustomUserData") : "");
                    endpoints.put(arn, attributes);
                }
            }
            result = "<EndpointArn>" + arn + "</EndpointArn>";
        } else if ("GetEndpointAttributes".equals(action) || "SetEndpointAttributes".equals(action)) {
            Map<String, String> attributes = endpoints.get(form.get("EndpointArn"));
            if (attributes == null) {
                send(exchange, 404, "text/xml", "<ErrorResponse><Error><Type>Sender</Type><Code>NotFound</Code>"
                        + "<Message>Endpoint does not exist</Message></Error><RequestId>standin</RequestId></ErrorResponse>");
                return;
            }
            if (action.startsWith("Set")) {
                for (int i = 1; form.containsKey("Attributes.entry." + i + ".key"); i++) {
                    attributes.put(form.get("Attributes.entry." + i + ".key"), form.get("Attributes.entry." + i + ".value"));
                }
            } else {
                StringBuilder entries = new StringBuilder("<Attributes>");
                for (Map.Entry<String, String> e : attributes.entrySet()) {
                    entries.append("<entry><key>").append(e.getKey()).append("</key><value>").append(xml(e.getValue())).append("</value></entry>");
                }
                result = entries.append("</Attributes>").toString();
            }
        } else if ("Subscribe".equals(action)) {
            // The topic is never checked to exist, unlike SNS, which answers NotFound for a
            // missing topic.
            String arn = form.get("TopicArn") + ":" + UUID.randomUUID();
            subscriptions.put(arn, new String[]{form.get("TopicArn"), form.get("Endpoint")});
            result = "<SubscriptionArn>" + arn + "</SubscriptionArn>";
        } else if ("Unsubscribe".equals(action)) {
            subscriptions.remove(form.get("SubscriptionArn"));
        } else {
            send(exchange, 400, "text/xml", "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code>"
                    + "<Message>" + action + "</Message></Error></ErrorResponse>");
            return;
        }
        send(exchange, 200, "text/xml", "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><"
                + action + "Result>" + result + "</" + action + "Result><ResponseMetadata><RequestId>standin</RequestId>"
                + "</ResponseMetadata></" + action + "Response>");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
