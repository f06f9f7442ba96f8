/*
 * Builds TLS settings for OkHttp: an SSLSocketFactory paired with the X509TrustManager it was set
 * up with. Every createSslConfig overload funnels into the four-argument version. That version
 * optionally builds client key managers from a BKS keystore and trust managers from given X.509
 * certificates. It then picks the trust manager in this order: the one passed in, the first X509
 * one from the certificates, then the platform default. createDefaultSslConfig passes nothing, so
 * both Retrofit managers use the platform trust store.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static HostnameVerifier trustAllHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
            return true;
        }
    };

    /**
     * Pairs the socket factory with its trust manager because OkHttp's sslSocketFactory takes
     * both; both fields stay null until createSslConfig fills them.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig createDefaultSslConfig() {
        // An empty certificate array makes createTrustManagers return null, and null key material
        // makes createKeyManagers return null, so the result uses the platform trust store and no
        // client keystore.
        return createSslConfig(null, null, null, new InputStream[]{});
    }

    public static TrustManager[] createTrustManagers(InputStream... certificates) {
        // Null or empty input returns null, which createSslConfig takes as a signal to use the
        // platform default.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Create a keystore
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) starts an empty keystore that holds only the certificates added below.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // The aliases are the running index 0, 1, 2 and so on, so no certificate
                // overwrites another.
                keyStore.setCertificateEntry(Integer.toString(index++),
                        certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        // Each stream is closed here once it is parsed, so callers hand over
                        // ownership of the certificate streams.
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Initialize a TrustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SslConfig createSslConfig(X509TrustManager trustManager) {
        return createSslConfig(trustManager, null, null);
    }

    public static SslConfig createSslConfig(InputStream... certificates) {
        return createSslConfig(null, null, null, certificates);
    }

    public static SslConfig createSslConfig(InputStream bksFile, String bksPassword, InputStream... certificates) {
        return createSslConfig(null, bksFile, bksPassword, certificates);
    }

    public static SslConfig createSslConfig(InputStream bksFile, String bksPassword, X509TrustManager trustManager) {
        return createSslConfig(trustManager, bksFile, bksPassword);
    }

    public static SslConfig createSslConfig(X509TrustManager trustManager, InputStream bksFile, String bksPassword, InputStream... certificates) {
        SslConfig sslConfig = new SslConfig();
        try {
            // Create a KeyManager if bksFile and bksPassword are provided
            KeyManager[] keyManagers = createKeyManagers(bksFile, bksPassword);

            // Create a TrustManager if certificates are provided
            TrustManager[] trustManagers = createTrustManagers(certificates);

            // If trustManager is provided, use it; otherwise, use the generated or default trustManager
            X509TrustManager finalTrustManager = trustManager != null ? trustManager
                    : (trustManagers != null ? extractX509TrustManager(trustManagers)
                    : systemDefaultTrustManager());

            // Create an SSL context and set up the socket factory
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom leave both choices to the provider's
            // defaults.
            sslContext.init(keyManagers, new TrustManager[]{finalTrustManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = finalTrustManager;
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions become AssertionError, an unchecked error, so no
            // createSslConfig overload declares a checked exception.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
        return sslConfig;
    }

    // Trust manager backed by the platform's trust store
    private static X509TrustManager systemDefaultTrustManager() throws NoSuchAlgorithmException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the platform's default
            // trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            return extractX509TrustManager(trustManagerFactory.getTrustManagers());
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    public static KeyManager[] createKeyManagers(InputStream bksFile, String bksPassword) {
        // Both the file and the password are needed; if either is missing, the method returns
        // null, meaning no client key managers.
        if (bksFile == null || bksPassword == null) {
            return null;
        }
        try {
            // Create a keystore
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // The same password opens the BKS store and unlocks its keys. Any failure, including a
            // keystore type the provider lacks, is printed and yields null.
            keyStore.load(bksFile, bksPassword.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, bksPassword.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static X509TrustManager extractX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in array order, or null when there is none.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
}
