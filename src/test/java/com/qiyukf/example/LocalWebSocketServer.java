/*
 * Serves WebSocket links over TLS on loopback for the link tests. The constructor loads a key
 * pair, publishes its certificate as the JVM's default trust store, binds a TLS server socket and
 * starts a daemon accept loop. Each accepted socket gets its own daemon thread running serve.
 * serve reads the HTTP upgrade request, answers with the computed accept key, then reads client
 * frames until a close frame or a broken connection. Clients find the bound port through getPort,
 * and close stops only the accept loop.
 */
package com.qiyukf.example;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A tiny WebSocket server over TLS on 127.0.0.1 and a free port, the peer of the library's wss://
 * links: it answers the opening handshake on any path and answers each text or binary frame with a
 * binary frame "echo:" + its payload (frames under 64 KiB). Its certificate (localhost.p12, for IP 127.0.0.1) is put in a
 * trust store named by javax.net.ssl.trustStore, which OkHttp's default trust manager reads.
 */
public final class LocalWebSocketServer implements Closeable {

    /**
     * One password guards the bundled key store, the generated trust store and the key manager, so
     * all three must agree.
     */
    private static final char[] PASSWORD = "localtls".toCharArray();

    private final ServerSocket server;

    public LocalWebSocketServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = LocalWebSocketServer.class.getResourceAsStream("localhost.p12")) {
            keys.load(in, PASSWORD);
        }
        // A fresh store holding only the server certificate under alias "local", so clients that
        // use it trust this server's certificate alone.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("local", keys.getCertificate("local"));
        // The store goes to a temp file because the trust store properties take a path; the file
        // is removed when the JVM exits.
        File file = File.createTempFile("local-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASSWORD);
        }
        // System properties are process-wide, so later default trust store lookups in the same JVM
        // use this file.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and null random source select the platform defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        server = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            // accept throws once close() has closed the server socket, which ends this loop;
            // sockets accepted earlier keep running on their own threads.
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /**
     * Daemon threads do not keep the JVM alive after the last test ends.
     */
    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "LocalWebSocketServer");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null;
            // Consumes the request line and every header up to the blank line that ends them; only
            // the key header is kept.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    // 18 is the length of "sec-websocket-key:", so the rest of the line is the
                    // client's key.
                    key = line.substring(18).trim();
                }
            }
            // The accept value is Base64 of SHA-1 over the key plus the fixed GUID the WebSocket
            // protocol defines; the client refuses the upgrade if it does not match.
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(digest) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            while (true) {
                // The first byte holds FIN and the opcode, the second the mask bit and a 7-bit
                // length; 126 means a 16-bit big-endian length follows, e.g. second byte 0xFE is a
                // masked frame whose length is in the next two bytes.
                int head = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                int length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                }
                // Left all zero for an unmasked frame, so the XOR below leaves the payload
                // unchanged.
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                // Byte i is XORed with mask byte i mod 4, undoing the client's masking.
                for (int i = 0; i < length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = head & 0x0f;
                // Opcode 8 is close: the server answers with an empty close frame and returns, and
                // try-with-resources closes the socket.
                if (opcode == 8) {
                    out.write(new byte[]{(byte) 0x88, 0});
                    return;
                }
                // Only text (1) and binary (2) frames get a reply; any other opcode is read and
                // dropped.
                if (opcode == 1 || opcode == 2) {
                    byte[] reply = ("echo:" + new String(payload, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    // 0x82 is FIN plus the binary opcode; server frames go out unmasked.
                    frame.write(0x82);
                    // Lengths up to 125 fit in the second byte; longer replies use marker 126 and
                    // two length bytes, e.g. 300 becomes 126, 0x01, 0x2C.
                    if (reply.length < 126) {
                        frame.write(reply.length);
                    } else {
                        frame.write(126);
                        // write(int) keeps only the low 8 bits, so this writes the high byte of
                        // the length.
                        frame.write(reply.length >> 8);
                        frame.write(reply.length & 0xff);
                    }
                    frame.write(reply);
                    out.write(frame.toByteArray());
                    out.flush();
                }
            }
        } catch (Exception ignored) {
            // the peer went away or did not speak TLS
        }
    }

    /**
     * Reads bytes up to LF, drops CR and casts each byte to a char, which suits ASCII header
     * lines; end of stream throws, so a peer that leaves mid-handshake ends serve through its
     * catch.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
