/*
 * Builds TrustManager arrays for TLS clients. getTurstManager parses each supplied X.509 stream
 * into an empty in-memory KeyStore and initializes a TrustManagerFactory from that store. If
 * anything in that process throws, it logs the error and falls back to getTurstAllManager. That
 * method wraps a MyX509TrustManager, which hands server-chain checks to the platform's default
 * trust manager.
 */
package net.dorlevik.etrip.http;

import android.util.Log;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketFactoryUtils {

    public static TrustManager[] getTurstManager(InputStream... certInputStreams) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty store. Without it, setCertificateEntry would throw
            // KeyStoreException because the store is uninitialized.
            keyStore.load(null, null);
            // Only non-null streams use an index. For streams (a, null, b), the aliases become "0"
            // for a and "1" for b.
            int index = 0;
            for (InputStream certificate : certInputStreams) {
                if (certificate != null) {
                    Certificate cert;
                    try {
                        cert = certificateFactory.generateCertificate(certificate);
                    } finally {
                        certificate.close();
                    }
                    keyStore.setCertificateEntry(Integer.toString(index++), cert);
                }
            }
            // The factory trusts exactly the certificates added above, so an empty or all-null
            // argument list yields managers that trust no certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            Log.e("httpDebug", "1234");
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            Log.e("httpDebug", "SSLSocketFactoryUtils", e);
        }
        Log.e("httpDebug", "5678");
        // Reached only after an exception, because the success path returns from inside the try.
        return getTurstAllManager();
    }

    public static TrustManager[] getTurstAllManager() {
        return new X509TrustManager[]{new MyX509TrustManager()};
    }

    public static class MyX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // chain[0] is read before validation, so an empty chain throws
            // ArrayIndexOutOfBoundsException here.
            System.out.println("cert: " + chain[0].toString() + ", authType: " + authType);
            // Validate the server chain against the platform's trusted CAs
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        /**
         * init with a null KeyStore loads the system CA store. A new factory is built on every
         * server check rather than cached.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wraps algorithm or keystore failures so that checkServerTrusted can propagate
                // them under its declared exception type.
                throw new CertificateException(e);
            }
            // Reached only if the platform factory offers no X509TrustManager.
            throw new CertificateException("No default X509TrustManager");
        }
    }
}
