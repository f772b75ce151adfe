/*
 * Stand-in for the servers behind the app, which are outside this project: its backend
 * (service.example, api.example, remit.example) and the security module's update server.
 * One local HTTPS server on this machine. It acts as the HTTPS proxy the JVM is pointed at
 * (the settings https.proxyHost / https.proxyPort), so the hosts and paths the code names stay as
 * they are; the certificate it makes at start for those hosts is the one the JVM then trusts
 * (javax.net.ssl.trustStore). Each host is answered by the handler routed to it.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandInServer {
    /** Answers one request made to its host. */
    public interface Handler {
        MockResponse handle(RecordedRequest request);
    }

    public static final String[] HOSTS = {"service.example", "api.example", "remit.example", "patterns.example"};

    private static StandInServer running;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private StandInServer() {}

    /** Starts the server (once per process) and points the JVM's HTTPS at it. */
    public static synchronized StandInServer start() throws Exception {
        if (running != null) return running;
        StandInServer standIn = new StandInServer();
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in CA").build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder().signedBy(root).commonName(HOSTS[0]);
        for (String host : HOSTS) leaf.addSubjectAlternativeName(host);
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(leaf.build()).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(root.certificate()).build();

        standIn.server.useHttps(serverCerts.sslSocketFactory(), true);
        standIn.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                String host = request.getHeader("Host");
                if (host == null) host = request.getHeader(":authority"); // HTTP/2 names the host here
                if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
                Handler handler = host == null ? null : standIn.handlers.get(host);
                return handler == null ? new MockResponse().setResponseCode(404) : handler.handle(request);
            }

            /** MockWebServer reads CONNECT requests until the peeked policy says to upgrade: one CONNECT, then TLS. */
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        standIn.server.start();

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in", root.certificate());
        File store = File.createTempFile("standin-trust", ".p12");
        store.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(store)) {
            trust.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(standIn.server.getPort()));
        running = standIn;
        return standIn;
    }

    public void route(String host, Handler handler) {
        handlers.put(host, handler);
    }

    public int getRequestCount() {
        return server.getRequestCount();
    }
}
