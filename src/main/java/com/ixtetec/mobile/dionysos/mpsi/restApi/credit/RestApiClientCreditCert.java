/*
 * Builds one shared Retrofit proxy for the MID request endpoint. It can optionally pin TLS trust
 * to a single CA certificate kept in the app files directory. getInstance with four arguments
 * first copies the context, flag and version into statics, because the constructor's setUp reads
 * them to build the trust manager and SSL context. createRetrofit then builds the OkHttp client,
 * attaching that SSL setup only when the flag is set and always adding logging, and saves the
 * proxy for getapiCreditCert.
 */
package com.ixtetec.mobile.dionysos.mpsi.restApi.credit;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApiClientCreditCert {

    /**
     * Filled by getInstance before construction, since the constructor reads them through setUp.
     */
    private static Context _context;
    private static boolean _isCrt = false;
    private static String _crtVer = "";

    private static RestApiCreditCert apiCreditCert;
    private static RestApiClientCreditCert instance;
    private SSLContext sslContext;
    private TrustManagerFactory tmf;

    /**
     * Reads the certificate named from _crtVer (for "2", "api_bona_pay_com_2.crt") into a
     * one-entry key store that becomes the sole trust source; checked exceptions are only printed,
     * leaving sslContext and tmf null.
     */
    public void setUp() {
        // CA-certificate
        if (_isCrt) {
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance("X.509");
                String filename = "api_bona_pay_com_" + _crtVer + ".crt";
                File file = new File(_context.getFilesDir(), filename);
                InputStream caInput = new FileInputStream(file);
                Certificate ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());

                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // An empty store must be initialised this way before setCertificateEntry works.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);


                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

                caInput.close();
            } catch (KeyStoreException | NoSuchAlgorithmException | IOException | KeyManagementException | CertificateException e) {
                e.printStackTrace();
            }
        }
    }

    public OkHttpClient.Builder setSSLOkHttp(OkHttpClient.Builder builder) {
        // A failed setUp leaves sslContext null, so this throws NullPointerException and
        // getInstance returns null.
        builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
        return builder;
    }

    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (_isCrt) {
            // instance already refers to this object here, since getInstance assigns it before
            // createRetrofit.
            builder = instance.setSSLOkHttp(builder);
        }

        builder.addInterceptor(httpLoggingInterceptorCreditCert());
        return builder.build();
    }

    private RestApiClientCreditCert() {
            // Runs unconditionally; setUp itself skips everything when _isCrt is false.
            setUp();
    }

    /**
     * A base URL path without a trailing "/" makes Retrofit throw; "/v1/" with
     * "api/pki/liqr/request/mid" resolves to "/v1/api/pki/liqr/request/mid".
     */
    private void createRetrofit(String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiCreditCert = retrofit.create(RestApiCreditCert.class);
    }

    /**
     * Once an instance exists, all arguments are ignored; any exception during creation releases
     * it and yields null.
     */
    public static RestApiClientCreditCert getInstance(String url, Context context, boolean isCrt, String crtVer) {
        if (instance == null) {
            try {
                _context = context;
                _isCrt = isCrt;
                _crtVer = crtVer;
                instance = new RestApiClientCreditCert();
                instance.createRetrofit(url);
            } catch (Exception e) {
                release();
            }
        }

        return instance;
    }

    /**
     * Relies on settings left by a prior four-argument call; without one, no certificate is used.
     */
    public static RestApiClientCreditCert getInstance(String url) {
        if (instance == null) {
            try {
                instance = new RestApiClientCreditCert();
                instance.createRetrofit(url);
            } catch (Exception e) {
                release();
            }
        }

        return instance;
    }

    private HttpLoggingInterceptor httpLoggingInterceptorCreditCert() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("CreditCert log:", message + "");
            }
        });
        // BASIC logs request and response lines without headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }

    public static RestApiCreditCert getapiCreditCert() {
        return apiCreditCert;
    }

    /**
     * Leaves apiCreditCert in place, so the old proxy is still returned until getInstance
     * rebuilds.
     */
    public static void release() {

        if (instance != null) {
            instance = null;
        }
    }
}
