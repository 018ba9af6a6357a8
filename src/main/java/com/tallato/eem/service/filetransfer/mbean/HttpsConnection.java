package com.tallato.eem.service.filetransfer.mbean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsConnection {

    // normal HttpsURLConnection includes this check.
    /**
     * Hostname verifier that always returns true.
     */
    class CoolHostnameVerifier implements HostnameVerifier {

        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * SSLSocketFactory that delegates to a wrapped factory.
     */
    class CoolSSLSocketFactory extends SSLSocketFactory {

        SSLSocketFactory _factory;

        /**
         * Constructor.
         * 
         * @param factory
         *            real SSLSocketFactory
         */
        public CoolSSLSocketFactory(SSLSocketFactory factory) {
            _factory = factory;
        }

        public Socket createSocket(InetAddress host, int port)
                throws IOException {
            return _factory.createSocket(host, port);
        }

        public Socket createSocket(InetAddress address, int port,
                InetAddress localAddress, int localPort) throws IOException {
            return _factory.createSocket(address, port, localAddress, localPort);
        }

        /**
         * Unlike the other overloads, this one opens a plain socket first and layers TLS over it;
         * autoClose is true, so closing the returned socket also closes the plain one.
         */
        public Socket createSocket(String host, int port) throws IOException {
            // layer SSL over a plain socket to the host
            Socket result = _factory.createSocket(new Socket(host, port), host,
                    port, true);
            return result;
        }

        public Socket createSocket(String host, int port, InetAddress localHost,
                int localPort) throws IOException {
            return _factory.createSocket(host, port, localHost, localPort);
        }

        public Socket createSocket(Socket s, String host, int port,
                boolean autoClose) throws IOException {
            return _factory.createSocket(s, host, port, autoClose);
        }

        public String[] getDefaultCipherSuites() {
            return _factory.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return _factory.getSupportedCipherSuites();
        }
    }

    /**
     * Authenticator that gives back the specified username and password.
     */
    class CoolAuthenticator extends Authenticator {

        private String _username;
        private String _password;

        /**
         * Constructor.
         * 
         * @param username
         *            user name
         * @param password
         *            password
         */
        public CoolAuthenticator(String username, String password) {
            _username = username;
            _password = password;
        }

        protected PasswordAuthentication getPasswordAuthentication() {
            // Only challenges from the target server get credentials; proxy challenges get null,
            // so the username and password are never offered to a proxy.
            if (getRequestorType() != Authenticator.RequestorType.SERVER) {
                return null;
            }
            // A null password fails here with a NullPointerException, but only once the server
            // actually asks for authentication.
            return new PasswordAuthentication(_username, _password
                    .toCharArray());
        }
    }

    /**
     * Trust manager that accepts everything.
     */
    class CoolX509TrustManager implements X509TrustManager {

        // keep a reference to SunX509 trust manager
        X509TrustManager sunX509TrustManager;

        /**
         * Constructor.
         * 
         * @throws java.security.NoSuchAlgorithmException
         * @throws java.security.KeyStoreException
         * @throws java.io.IOException
         * @throws java.security.cert.CertificateException
         */
        public CoolX509TrustManager() throws NoSuchAlgorithmException,
                KeyStoreException, IOException, CertificateException {
            // get a SunX509 trust manager
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance("SunX509");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore instead of reading a file, so
            // the wrapped trust manager has no issuers of its own.
            ks.load(null, null);
            tmf.init(ks);
            TrustManager[] tms = tmf.getTrustManagers();

            // save a reference to the trust manager
            if (tms.length > 0) {
                // If the factory yields no trust managers, the field stays null and
                // getAcceptedIssuers falls back to an empty array.
                sunX509TrustManager = (X509TrustManager) tms[0];
            }
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException, IllegalArgumentException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        /**
         * Never returns null; the result is empty unless the wrapped trust manager supplies
         * issuers.
         */
        public X509Certificate[] getAcceptedIssuers() {
            X509Certificate[] result = new X509Certificate[] {};
            if (sunX509TrustManager != null) {
                result = sunX509TrustManager.getAcceptedIssuers();
            }
            return result;
        }

    }

    /**
     * The underlying HTTPS connection.
     */
    private HttpsURLConnection _con = null;

    /**
     * Constructor.
     * 
     * @param hostname
     *            name of host
     * @param urlString
     *            URL of request
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws java.security.GeneralSecurityException
     */
    public HttpsConnection(String hostname, String urlString, String username,
            String password) throws MalformedURLException,
            GeneralSecurityException, IOException {

        try {
            // define a trust manager that accepts everything
            TrustManager[] myTM = new TrustManager[1];
            myTM[0] = new CoolX509TrustManager();

            // create and initialize our SSLContext
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered during the handshake.
            ctx.init(null, myTM, new java.security.SecureRandom());

            // make a factory
            SSLSocketFactory factory = ctx.getSocketFactory();

            // make sure url starts with "/"
            if (!urlString.startsWith("/")) {
                urlString = "/" + urlString;
            }
            // Only spaces are encoded, e.g. "/upload/my file" becomes "/upload/my%20file"; every
            // other character is passed through unchanged.
            urlString = urlString.replaceAll(" ", "%20");
            // create the URL
            URL url = new URL("https", hostname, urlString);

            // open the connection
            _con = (HttpsURLConnection) url.openConnection();

            // add our hostname verifier
            _con.setHostnameVerifier(new CoolHostnameVerifier());

            // add our SSL socket factory
            _con.setSSLSocketFactory(new CoolSSLSocketFactory(factory));

            // set our Authenticator object
            _con.setAuthenticator(new CoolAuthenticator(username, password));

        } catch (ClassCastException ex) {
            // In case url passed is not https
            throw new java.net.MalformedURLException(
                    "url must start with https");
        }
    }

    /**
     * Implements HttpsURLConnection.connect().
     * 
     * @throws java.io.IOException
     */
    public void connect() throws IOException {
        // Set the request method, request properties, doOutput and caching before this call or
        // before the first stream access; after connecting, HttpURLConnection rejects these
        // changes.
        _con.connect();
    }

    /**
     * Implements HttpsURLConnection.setRequestProperty.
     * 
     * @param property
     *            property to set
     * @param value
     *            value to set for property
     */
    public void setRequestProperty(String property, String value) {
        _con.setRequestProperty(property, value);
    }

    /**
     * Implements HttpsURLConnection.setUseCaches.
     * 
     * @param status
     *            status of caches use
     */
    public void setUseCaches(boolean status) {
        _con.setUseCaches(status);
    }

    /**
     * Returns a BufferedReader for reading all incoming data.
     * 
     * @return reader
     * @throws java.io.IOException
     */
    public BufferedReader getReader() throws IOException {

        // Decodes the body with the platform default charset, not with any charset named in the
        // response headers.
        return new BufferedReader(new InputStreamReader(_con.getInputStream()));
    }

    /**
     * Returns an InputStream for reading all incoming data.
     * 
     * @return InputStream
     * @throws java.io.IOException
     */
    public InputStream getInputStream() throws IOException {

        // Connects implicitly if needed; for an error status it throws IOException, and the body
        // must then be read from getErrorStream.
        return _con.getInputStream();
    }

    /**
     * Returns a BufferedWriter for writing all outgoing data.
     * 
     * @return writer
     * @throws java.io.IOException
     */
    public BufferedWriter getWriter() throws IOException {
        // setDoOutput(true) must come first or this throws; close the writer before reading the
        // response code so the body is sent.
        return new BufferedWriter(
                new OutputStreamWriter(_con.getOutputStream()));

    }

    /**
     * Returns an OutputStream for writing all outgoing data.
     * 
     * @return writer
     * @throws java.io.IOException
     */
    public OutputStream getOutputStream() throws IOException {
        return _con.getOutputStream();

    }

    /**
     * Returns an InputStream for reading error data.
     * 
     * @return InputStream
     */
    public InputStream getErrorStream() {
        // Returns null when the server sent no error body or the request has not been made.
        return _con.getErrorStream();
    }

    /**
     * Implements HttpsURLConnection.getResponseMessage().
     * 
     * @return response message
     * @throws java.io.IOException
     */
    public String getResponseMessage() throws IOException {
        return _con.getResponseMessage();
    }

    /**
     * Implements HttpsURLConnection.getResponseCode().
     * 
     * @return response code
     * @throws java.io.IOException
     */
    public int getResponseCode() throws IOException {
        return _con.getResponseCode();
    }

    /**
     * Implements HttpsURLConnection.setDoOutput.
     * 
     * @param status
     *            status of DoOutput
     */
    public void setDoOutput(boolean status) {
        _con.setDoOutput(status);
    }

    /**
     * Implements HttpsURLConnection.setDoInput.
     * 
     * @param status
     *            status of DoInput
     */
    public void setDoInput(boolean status) {
        _con.setDoInput(status);
    }

    /**
     * Implements HttpsURLConnection.getContentLength()
     * 
     * @return Content Length
     */
    public int getContentLength() {
        // -1 when the length is unknown or too large for an int.
        return _con.getContentLength();
    }

    /**
     * Implements HttpsURLConnection.setRequestMethod()
     * 
     * @param method
     *            request method
     * @throws java.net.ProtocolException
     */
    public void setRequestMethod(String method) throws ProtocolException {
        _con.setRequestMethod(method);
    }

    /**
     * Implements HttpsURLConnection.disconnect()
     */
    public void disconnect() {
        // The instance cannot be reused afterwards; build a new one for the next request.
        _con.disconnect();
    }

    /**
     * Just for testing...
     * 
     * @param args
     *            command line arguments
     */
    public static void main(String[] args) {
        try {
            // No arguments runs a GET that prints the body line by line; any argument runs a PUT
            // instead.
            if (args.length == 0) { // get
                HttpsConnection sslc = new HttpsConnection("203.0.113.10",
                        "/images/nvadmin.jpg", "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");

                sslc.connect();

                BufferedReader in = sslc.getReader();

                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    System.out.println(inputLine);
                }
                in.close();
            } else { // put
                HttpsConnection sslc = new HttpsConnection("203.0.113.10",
                        "/upload/test1", "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");

                sslc.setDoOutput(true);
                sslc.setRequestMethod("PUT");

                BufferedWriter out = sslc.getWriter();

                out.write("my test");
                out.flush();
                out.close();

                // Reading the response code completes the PUT exchange.
                int response = sslc.getResponseCode();
                System.out.println("response = " + response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves _con null, so only the socket-factory methods work; the connection methods would
     * throw a NullPointerException.
     */
    public HttpsConnection() {
    }

    /**
     * createSSLSocketFactory() This method returns a SocketFactory with an
     * attached SSLContext.
     * 
     * @return
     * @throws Exception
     */
    public SocketFactory createSSLSocketFactory() throws Exception {
        SocketFactory socketFactory = null;

        // A trust manager is required to create an SSLContext
        TrustManager[] trustAllCerts = new CoolX509TrustManager[] { new CoolX509TrustManager() };
        // Each call builds a new context and trust manager; nothing is cached between calls.
        try {
            // Get SSLContext that implements SSL
            SSLContext ctx = SSLContext.getInstance("SSL");
            // Initialize SSLContext
            ctx.init(null, trustAllCerts, new java.security.SecureRandom());
            // get SSL Socket Factory for this context
            socketFactory = ctx.getSocketFactory();

        } catch (java.security.NoSuchAlgorithmException nsa) {
            throw nsa;
        } catch (Exception e) {
            throw e;
        }
        return socketFactory;
    }

    /**
     * createSSLSocket() This method returns and SSLSocket given a host and a
     * port.
     * 
     * @param params
     *            RequestParameters object constructed with host and port
     *            parameters.
     * @return An SSLSocket
     * @throws Exception
     */
    public Socket createSSLSocket(RequestParameters params) throws Exception {
        // Every socket gets its own freshly built factory.
        SocketFactory socketFactory = createSSLSocketFactory();
        Socket socket = null;

        // The returned socket is connected, but the TLS handshake runs on first I/O, so handshake
        // errors surface there, not here.
        try {
            // create an SSL Socket
            socket = socketFactory.createSocket(params.host, params.port);
        } catch (Exception e) {
            throw e;
        }
        return socket;
    }

}
