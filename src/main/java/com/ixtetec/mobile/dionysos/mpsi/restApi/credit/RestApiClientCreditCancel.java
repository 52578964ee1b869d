/*
 * Builds one shared Retrofit proxy for the credit cancel endpoint. It can optionally trust only a
 * CA certificate read from app storage. The four-argument getInstance stores the context,
 * certificate flag and version in static fields, then constructs the instance, whose setUp builds
 * a trust manager and TLS context from them. createRetrofit then makes an OkHttp client, adding
 * that TLS setup when the flag is on plus a logging interceptor, and stores the proxy that
 * getapiCreditCancel returns.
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

public class RestApiClientCreditCancel {


    /**
     * Static so that setUp, run from the constructor, sees the values getInstance stores just
     * before construction.
     */
    private static Context _context;
    private static boolean _isCrt = false;
    private static String _crtVer = "";

    private static RestApiCreditCancel apiCreditCancel;
    private static RestApiClientCreditCancel instance;
    private SSLContext sslContext;
    private TrustManagerFactory tmf;


    /**
     * Makes the certificate file (for _crtVer "2", "api_bona_pay_com_2.crt") the only trust anchor
     * of a TLS context; checked failures are printed and swallowed, leaving sslContext and tmf
     * null.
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
                // Loading with null creates an empty store, which is required before an entry can
                // be set.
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
        // If setUp failed, sslContext is null and this throws NullPointerException, which
        // getInstance catches by returning null.
        builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
        return builder;
    }

    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (_isCrt) {
            // getInstance assigns instance before calling createRetrofit, so this is the object
            // being built.
            builder = instance.setSSLOkHttp(builder);
        }

        builder.addInterceptor(httpLoggingInterceptorCreditCancel());
        return builder.build();
    }

    private RestApiClientCreditCancel() {
        if (_isCrt) {
            setUp();
        }
    }

    /**
     * Retrofit rejects a base URL whose path lacks a trailing "/"; base path "/v1/" plus
     * "api/pki/liqr/approv/cancel" gives "/v1/api/pki/liqr/approv/cancel".
     */
    private void createRetrofit(String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiCreditCancel = retrofit.create(RestApiCreditCancel.class);
    }

    /**
     * Arguments are ignored once an instance exists; on any creation exception the instance is
     * released and null is returned.
     */
    public static RestApiClientCreditCancel getInstance(String url, Context context, boolean isCrt, String crtVer) {
        if (instance == null) {
            try {
                _context = context;
                _isCrt = isCrt;
                _crtVer = crtVer;
                instance = new RestApiClientCreditCancel();
                instance.createRetrofit(url);
            } catch (Exception e) {
                release();
            }
        }

        return instance;
    }

    /**
     * Uses the settings stored by an earlier four-argument call, or a false flag if there was
     * none.
     */
    public static RestApiClientCreditCancel getInstance(String url) {
        if (instance == null) {
            try {
                instance = new RestApiClientCreditCancel();
                instance.createRetrofit(url);
            } catch (Exception e) {
                release();
            }
        }

        return instance;
    }

    private HttpLoggingInterceptor httpLoggingInterceptorCreditCancel() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("CreditCancel log:", message + "");
            }
        });
        // BASIC logs request and response lines, not headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }

    public static RestApiCreditCancel getapiCreditCancel() {
        return apiCreditCancel;
    }

    /**
     * Clears only the singleton; the proxy from getapiCreditCancel stays until a rebuild replaces
     * it.
     */
    public static void release() {

        if (instance != null) {
            instance = null;
        }
    }
}
