// Stand-in for the maker's TLS settings of its CXF client, written from this project's callers: only the members they use.
package com.vmware.cxfrestclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.cxf.configuration.jsse.TLSClientParameters;

/**
 * The TLS parameters that every HTTPS request of a client uses.
 */
public class CxfClientSecurityContext {

    private final TLSClientParameters tlsClientParameters = new TLSClientParameters();

    private CxfClientSecurityContext(SSLSocketFactory sslSocketFactory, boolean hostnameVerification) {
        tlsClientParameters.setSSLSocketFactory(sslSocketFactory);
        tlsClientParameters.setDisableCNCheck(!hostnameVerification);
    }

    public static CxfClientSecurityContext getCxfClientSecurityContext(SSLSocketFactory sslSocketFactory,
                                                                       boolean hostnameVerification) {
        return new CxfClientSecurityContext(sslSocketFactory, hostnameVerification);
    }

    /**
     * Trusts the certificates of trustStore and speaks only the given protocols and cipher suites
     * (an empty list keeps the defaults). Client certificates (keyStore, keyStorePassword) are not
     * used by this program and not supported here.
     */
    public static CxfClientSecurityContext getCxfClientSecurityContext(KeyStore keyStore, char[] keyStorePassword,
                                                                       KeyStore trustStore, List<String> protocols,
                                                                       List<String> cipherSuites,
                                                                       boolean hostnameVerification)
            throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return new CxfClientSecurityContext(new RestrictedSocketFactory(sslContext.getSocketFactory(), protocols, cipherSuites),
                hostnameVerification);
    }

    public TLSClientParameters getTlsClientParameters() {
        return tlsClientParameters;
    }

    /**
     * Enables only the given protocols and cipher suites on every socket it makes.
     */
    private static final class RestrictedSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory factory;
        private final String[] protocols;
        private final String[] cipherSuites;

        RestrictedSocketFactory(SSLSocketFactory factory, List<String> protocols, List<String> cipherSuites) {
            this.factory = factory;
            this.protocols = protocols.stream().filter(p -> !p.isBlank()).toArray(String[]::new);
            this.cipherSuites = cipherSuites.stream().filter(c -> !c.isBlank()).toArray(String[]::new);
        }

        private Socket restrict(Socket socket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            if (protocols.length > 0) {
                sslSocket.setEnabledProtocols(protocols);
            }
            if (cipherSuites.length > 0) {
                sslSocket.setEnabledCipherSuites(cipherSuites);
            }
            return sslSocket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return cipherSuites.length > 0 ? cipherSuites : factory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return factory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return restrict(factory.createSocket());
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return restrict(factory.createSocket(socket, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return restrict(factory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return restrict(factory.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return restrict(factory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return restrict(factory.createSocket(address, port, localAddress, localPort));
        }
    }
}
