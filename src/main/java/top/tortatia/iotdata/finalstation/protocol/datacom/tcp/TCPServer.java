/*
 * Opens a plain TCP listener on the configured port and runs it on background daemon threads: one
 * thread accepts connections and each connection gets its own reader thread. Every line a client
 * sends is decoded as UTF-8 and written to the log. startTcpServer can be called again safely; it
 * returns early while a listener is open.
 */
package top.tortatia.iotdata.finalstation.protocol.datacom.tcp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import top.mortise.utils.loghelper.LogHelper;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;

/**
 * Listens on the configured tcpPort and logs each connection and each line it sends. No device
 * protocol runs on it.
 */
public class TCPServer {
    /**
     * Holds the current listener; startTcpServer checks it so a second call does not bind the port
     * twice.
     */
    private static ServerSocket serverSocket;

    public static synchronized void startTcpServer() throws Exception {
        int port = GlobleCfg.getFinalCfgModel().getTcpPort();
        // A port of 0 or below turns the server off, and an open socket means it is already
        // running; either way nothing starts.
        if (port <= 0 || (serverSocket != null && !serverSocket.isClosed())) {
            return;
        }
        serverSocket = new ServerSocket(port);
        // The accept loop captures this local reference, so it keeps watching the socket it was
        // started with even if the field is later replaced.
        ServerSocket listening = serverSocket;
        Thread acceptThread = new Thread(() -> {
            // Once the socket closes, accept throws, the error is logged, and the loop condition
            // ends the thread; any other accept failure is logged and the loop tries again.
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    Thread connectionThread = new Thread(() -> readConnection(socket), "TCPConnection");
                    // Daemon threads do not keep the JVM alive, so open connections never block
                    // shutdown.
                    connectionThread.setDaemon(true);
                    connectionThread.start();
                } catch (Exception ex) {
                    LogHelper.logger().error("TCP accept: " + ex.getMessage());
                }
            }
        }, "TCPServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
        LogHelper.logger().info("TCP server listening on port " + port);
    }

    private static void readConnection(Socket socket) {
        String remote = String.valueOf(socket.getRemoteSocketAddress());
        LogHelper.logger().info("TCP connection from " + remote);
        // Try-with-resources closes the socket whether reading ends normally or with an error.
        try (Socket s = socket;
             BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            // readLine returns null when the peer closes its side, which ends the loop; a last
            // line without a newline is still logged.
            while ((line = reader.readLine()) != null) {
                LogHelper.logger().info("TCP " + remote + " sent: " + line);
            }
        } catch (Exception ex) {
            LogHelper.logger().error("TCP " + remote + ": " + ex.getMessage());
        }
        // Reached after a normal end and after an error alike, so every connection logs its close.
        LogHelper.logger().info("TCP connection closed " + remote);
    }
}
