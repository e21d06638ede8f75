/*
 * Builds the UrlConnectionStack used by RequestPerformer. Its socket factory trusts only one
 * certificate, read from the app's assets, and its hostname verifier defers to the platform
 * default. The certificate is parsed as X.509 and placed in a fresh in-memory KeyStore, and a TLS
 * context is initialized from that store's trust managers. If any step fails, the error is printed
 * and the socket factory handed to the stack is null.
 */
package com.brinotia.lib.simplehttp;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

class BrinotiaUrlConnectionStackFactory {
  private static final String APPPLATFORM_ONLINE_HTTPS_HOST = "api.sample-host.example";

  static UrlConnectionStack getUrlConnectionStack(Context context) {
    // Switching to the application context keeps the stack from holding a short-lived context such
    // as an Activity.
    context = context.getApplicationContext();
    return new UrlConnectionStack(initSSLSocketFactory(context), getHostNameVerifier());
  }

  static HostnameVerifier getHostNameVerifier() {
    return new HostnameVerifier() {
      @Override
      public boolean verify(String s, SSLSession sslSession) {
        // The default verifier is fetched on every check, so changing the process default later
        // also affects connections made through this verifier.
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify(s, sslSession);
      }
    };
  }

  /** 支持Https。使用自定义的证书 */
  private static SSLSocketFactory initSSLSocketFactory(Context context) {
    try {
      CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
      InputStream certificateInput =
          new BufferedInputStream(context.getAssets().open("appmanager.crt"));
      Certificate certificate;
      try {
        certificate = certificateFactory.generateCertificate(certificateInput);
      } finally {
        // Runs whether or not parsing succeeded, and close errors are swallowed so they cannot
        // replace a parse exception.
        try {
          certificateInput.close();
        } catch (Throwable e) {
        }
      }

      // Create a KeyStore containing our trusted CAs
      String keyStoreType = KeyStore.getDefaultType();
      KeyStore keyStore = KeyStore.getInstance(keyStoreType);
      // Loading with a null stream creates an empty store, which must be loaded before
      // setCertificateEntry may add the single entry.
      keyStore.load(null, null);
      keyStore.setCertificateEntry("ca", certificate);

      // Create a TrustManager that trusts the CAs in our KeyStore
      String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
      tmf.init(keyStore);

      // Create an SSLContext that uses our TrustManager
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // No key managers and the default random source are used, so a server chain that does not
      // lead to the one stored certificate fails the handshake.
      sslContext.init(null, tmf.getTrustManagers(), null);
      return sslContext.getSocketFactory();
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }
}
