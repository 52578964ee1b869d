/*
 * Builds one shared Retrofit proxy for the credit pay endpoint. It can optionally limit TLS trust
 * to one CA certificate stored in app files. The four-argument getInstance stores the context,
 * certificate flag and version statically before construction, so setUp inside the constructor can
 * build the trust manager and SSL context from them. createRetrofit then builds an OkHttp client,
 * adding the SSL setup when the flag is on plus a logging interceptor, and keeps the proxy that
 * getapiCreditPay hands out.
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

public class RestApiClientCreditPay {

    /**
     * Static because setUp, called from the constructor, needs them before the instance exists.
     */
    private static Context _context;
    private static boolean _isCrt = false;
    private static String _crtVer = "";

    private static RestApiCreditPay apiCreditPay;
    private static RestApiClientCreditPay instance;
    private SSLContext sslContext;
    private TrustManagerFactory tmf;


    /**
     * Turns the certificate file (for _crtVer "2", "api_bona_pay_com_2.crt") into the only trusted
     * CA of a TLS context; checked failures are printed and ignored, so sslContext and tmf stay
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
                // An empty key store must be initialised like this before an entry can be added.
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

        // With sslContext null after a failed setUp, this throws NullPointerException, caught in
        // getInstance, which then returns null.
        builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
        return builder;
    }

    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (_isCrt) {
            // getInstance has already set instance to this object before calling createRetrofit.
            builder = instance.setSSLOkHttp(builder);
        }

        builder.addInterceptor(httpLoggingInterceptorCreditPay());
        return builder.build();
    }

    private RestApiClientCreditPay() {
        // Called every time; setUp returns without work when _isCrt is false.
        setUp();
    }

    /**
     * Retrofit throws if the base URL path does not end in "/"; "/v1/" plus
     * "api/pki/liqr/approv/pay" becomes "/v1/api/pki/liqr/approv/pay".
     */
    private void createRetrofit(String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiCreditPay = retrofit.create(RestApiCreditPay.class);
    }

    /**
     * An existing instance is returned as is, ignoring the arguments; a creation exception
     * releases it and returns null.
     */
    public static RestApiClientCreditPay getInstance(String url, Context context, boolean isCrt, String crtVer) {
        if (instance == null) {
            try {
                _context = context;
                _isCrt = isCrt;
                _crtVer = crtVer;
                instance = new RestApiClientCreditPay();
                instance.createRetrofit(url);
            } catch (Exception e) {
                release();
            }
        }

        return instance;
    }

    /**
     * Builds with whatever settings an earlier four-argument call stored; if none was made, the
     * flag is false.
     */
    public static RestApiClientCreditPay getInstance(String url) {

        if (instance == null) {
            try {
                instance = new RestApiClientCreditPay();
                instance.createRetrofit(url);
            } catch (Exception e) {
                release();
            }
        }

        return instance;
    }

    private HttpLoggingInterceptor httpLoggingInterceptorCreditPay() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("CreditPay log:", message + "");
            }
        });
        // BASIC logs request and response lines but no headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }


    public static RestApiCreditPay getapiCreditPay() {
        return apiCreditPay;
    }

    /**
     * Only the singleton is cleared; getapiCreditPay keeps returning the old proxy until a
     * rebuild.
     */
    public static void release() {

        if (instance != null) {
            instance = null;
        }
    }
}
