/*
 * Keeps one gateway socket per process in static fields shared by every instance. sendPacket
 * connects on demand when no socket exists and writes an already encoded frame; on an I/O error it
 * closes the socket, so the next send reconnects. Each connection gets a daemon reader thread that
 * decodes frames and matches each reply to its waiting request by SSO seq through
 * ServiceMsgSender. Successful login replies go to AccountLoginManager and all others to
 * ServiceMsgSender.dispatchResponse. init must run before the first send, because host and port
 * are read there.
 */
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.CodecWarpper;
import com.tencent.qphone.base.util.QLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * The connection to the gateway (gateway.host / gateway.port of assets/settings.properties).
 * It connects on the first send and again on the next send after the connection is lost; a
 * reader thread per connection decodes the replies and hands each to the request waiting for it.
 */
public class KeyManager {
    static final String LOG_TAG = "NetConnWrapper";

    /**
     * These are static, so host, port and the live connection are shared by all instances; socket
     * and out are set and cleared together.
     */
    private static String host;
    private static int port;
    private static Socket socket;
    private static OutputStream out;

    public void init(BaseApplication application) {
        host = application.getSetting("gateway.host");
        // parseInt throws if gateway.port is missing or not numeric.
        port = Integer.parseInt(application.getSetting("gateway.port"));
    }

    /**
     * Returns false instead of throwing on an I/O failure, and the frame is not sent again here.
     */
    public synchronized boolean sendPacket(String cmd, String uin, int ssoSeq, byte[] frame, int timeoutMs) {
        try {
            if (socket == null) {
                // timeoutMs limits only the connect, not the write that follows.
                connect(timeoutMs);
            }
            out.write(frame);
            out.flush();
            QLog.d(LOG_TAG, "sent " + cmd + " seq:" + ssoSeq + " uin:" + uin);
            return true;
        } catch (IOException e) {
            QLog.e(LOG_TAG, "send " + cmd + " error " + e, e);
            // Closing clears socket and out, so the next call opens a new connection.
            close(socket);
            return false;
        }
    }

    private void connect(int timeoutMs) throws IOException {
        final Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), timeoutMs);
        // socket is stored only after connect succeeds, so a failed connect leaves it null and the
        // next send tries again.
        socket = s;
        out = s.getOutputStream();
        Thread reader = new Thread("NetConnReader") {
            @Override
            public void run() {
                // The reader works on its own socket s rather than the static field, so an old
                // reader can only close its old connection.
                read(s);
            }
        };
        // A daemon thread, so a read that blocks does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                FromServiceMsg fromMsg = CodecWarpper.decodeFrame(in);
                // Removing the request here means a later timeout check finds nothing, so an
                // answered message is not also reported as timed out.
                ToServiceMsg toMsg = ServiceMsgSender.removeSendingMsg(fromMsg.getRequestSsoSeq());
                if (toMsg == null) {
                    QLog.d(LOG_TAG, "no request waits for " + fromMsg);
                    // A reply with no pending request, for example one whose timeout already
                    // fired, is dropped.
                    continue;
                }
                // The request is attached so ActionListener.onRecvFromMsg can pass both messages
                // to onRecvResp.
                fromMsg.addAttribute(ActionListener.ATTR_TO_MSG, toMsg);
                try {
                    // Only successful replies to commands starting with "login." go to the login
                    // handler; failed login replies are dispatched like any other reply.
                    if (fromMsg.isSuccess() && toMsg.getServiceCmd().startsWith("login.")) {
                        AccountLoginManager.handleLoginResponse(toMsg, fromMsg, toMsg.actionListener);
                    } else {
                        ServiceMsgSender.dispatchResponse(toMsg, fromMsg);
                    }
                } catch (RuntimeException e) {
                    QLog.e(LOG_TAG, "handle " + fromMsg + " error " + e, e);
                }
            }
        } catch (IOException e) {
            // An IOException from reading or decoding ends the loop, and the socket is then
            // closed.
            QLog.d(LOG_TAG, "connection closed " + e);
        }
        close(s);
    }

    private synchronized void close(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        // The fields are cleared only if they still refer to s, so closing an old socket cannot
        // clear a newer connection.
        if (socket == s) {
            socket = null;
            out = null;
        }
    }

    /** frames have no size limit here */
    public static void setMaxPackageSize(int size) {
    }

    /** the saved server list is not used: the address comes from the settings file */
    public static void setSsoList(ArrayList list) {
    }

    public static void removeAccountKey(String uin) {
        CodecWarpper.removeAccountKey(uin);
    }
}
