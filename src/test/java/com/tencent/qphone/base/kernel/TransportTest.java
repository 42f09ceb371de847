/*
 * Drives the SDK's BusinessHelper and LoginHelper against a local GatewayServer that is started in
 * setUp. Every listener callback is recorded in a queue so the test thread can wait for it.
 * Requests go out through sendSsoMsg, and call checks the kind and command of the next callback. A
 * latch can park the SDK's receive thread inside onUserNoLogin, which shows that a later reply's
 * timeout still fires. Other tests call ServiceMsgSender and AccountLoginManager directly with
 * hand-built login replies. They cover ksid storage, verify-code sequence numbers and signature
 * handling.
 */
package com.tencent.qphone.base.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Security.CustomSigContent;
import Security.RespondCustomSig;
import Security.RespondHeader;
import Security.RespondVerifyPic;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BusinessActionListener;
import com.tencent.qphone.base.util.BusinessHelper;
import com.tencent.qphone.base.util.Cryptor;
import com.tencent.qphone.base.util.LoginActionListener;
import com.tencent.qphone.base.util.LoginHelper;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.GatewayServer;

/**
 * Login, send, receive and timeout over the gateway connection, against the stand-in gateway.
 * The SDK was started by the app's Application; messages go out as CustomerServiceSocketnet sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * Each callback adds {kind, ToServiceMsg or seq, FromServiceMsg or null}; because the queue
     * blocks, the test thread can wait for callbacks made on the SDK's threads.
     */
    final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
    /** while set, onUserNoLogin keeps the SDK's receive thread waiting */
    volatile CountDownLatch hold;
    BusinessHelper helper;
    /**
     * The listener is kept in a field so that verifyCodeRepliesGetTheirOwnSeq can pass the same
     * callbacks straight to ServiceMsgSender.
     */
    BusinessActionListener listener;

    @Before
    public void setUp() throws Exception {
        GatewayServer.start();
        helper = new BusinessHelper(RuntimeEnvironment.getApplication(), 0, listener = new BusinessActionListener() {
            public void onRecvBusinResp(ToServiceMsg to, FromServiceMsg from) {
                calls.add(new Object[] {"resp", to, from});
            }

            public void onUserNoLogin(String uin, ToServiceMsg to, FromServiceMsg from) {
                calls.add(new Object[] {"nologin", to, from});
                try {
                    // While hold is set, this blocks the thread that delivered the callback until
                    // release counts the latch down.
                    if (hold != null) hold.await();
                } catch (InterruptedException ignored) {
                }
            }

            public void onWaiteRespTimeout(ToServiceMsg to) {
                calls.add(new Object[] {"timeout", to, null});
            }

            public void onSendMsgError(ToServiceMsg to, int code, String msg) {
                calls.add(new Object[] {"senderror " + code, to, null});
            }

            public void onRecvBusinCode(int seq, int wupSeq, String sid, int svrSeq, byte[] pic, String note) {
                // The seq goes into the slot that normally holds the ToServiceMsg, so tests read
                // it from call[1].
                calls.add(new Object[] {"code", seq, null});
            }

            public void onRecvBusinCodeTimeout(FromServiceMsg from) {
            }
        });
    }

    @After
    public void release() {
        // Frees a receive thread that was parked in onUserNoLogin, so it does not stay blocked
        // after the test ends.
        if (hold != null) hold.countDown();
    }

    /** a request body as BaseApplicationImpl.sendMsf frames it */
    static byte[] body(String text) {
        // Writes a 4-byte length that counts itself plus the text, then the text bytes, in a
        // zero-padded 4096-byte buffer. For example, "12006,uin=10001" has 15 characters and gets
        // length 19. length() matches the byte count only for single-byte text such as the ASCII
        // used here.
        return ByteBuffer.allocate(4096).putInt(text.length() + 4).put(text.getBytes()).array();
    }

    Object[] call(String cmd) throws InterruptedException {
        // Waits up to 10 seconds for the next callback and checks its command, so callbacks must
        // come in the order the test expects them.
        Object[] call = calls.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", call);
        assertEquals(cmd, ((ToServiceMsg) call[1]).getServiceCmd());
        return call;
    }

    @Test
    public void loginThenReplyReachesOnRecvBusinResp() throws Exception {
        final BlockingQueue<Object> login = new LinkedBlockingQueue<Object>();
        new LoginHelper(GlobalManager.getAppid(), new LoginActionListener() {
            public void onLoginSucc(SimpleAccount account) {
                login.add(account);
            }

            public void onLoginFailed(String uin, int code, String msg) {
                login.add("failed " + code);
            }

            public void onLoginPassError(String uin, String msg) {
                login.add("password");
            }

            public void onLoginTimeout(String uin) {
                login.add("timeout");
            }

            public void onLoginRecvVerifyCode(String uin, byte[] pic, String note) {
                login.add("verify");
            }
        }).login("10001", MD5.toMD5Byte("abc123".getBytes()));
        // Login reports on another thread, so the test waits up to 10 seconds for whichever
        // listener method fires first.
        Object result = login.poll(10, TimeUnit.SECONDS);
        assertTrue("login: " + result, result instanceof SimpleAccount);
        assertEquals("小明", ((SimpleAccount) result).getNickName());

        // The last argument is the reply timeout in milliseconds; lateReplyTimesOut shows 1000
        // firing after about one second.
        helper.sendSsoMsg("10001", "CustomerSvc.12006.71", body("12006,uin=10001"), 20000);
        Object[] call = call("CustomerSvc.12006.71");
        assertEquals("resp", call[0]);
        FromServiceMsg from = (FromServiceMsg) call[2];
        assertEquals("CustomerSvc.12006.71", from.getServiceCmd());
        // The reply buffer keeps its 4-byte length prefix, so decoding starts at offset 4 and
        // covers length - 4 bytes.
        assertTrue(new String(from.getWupBuffer(), 4, from.getWupBuffer().length - 4, "UTF-8").startsWith("0&{\"txflag\":1"));
    }

    @Test
    public void notLoggedInReachesOnUserNoLogin() throws Exception {
        // Uin 10099 has not logged in here, so the gateway's answer ends in onUserNoLogin instead
        // of a reply.
        helper.sendSsoMsg("10099", "CustomerSvc.12006.72", body("12006,uin=10099"), 20000);
        assertEquals("nologin", call("CustomerSvc.12006.72")[0]);
    }

    @Test
    public void lateReplyTimesOut() throws Exception {
        hold = new CountDownLatch(1); // the receive thread stays in the first reply's callback
        helper.sendSsoMsg("10099", "CustomerSvc.12006.73", body("12006,uin=10099"), 20000);
        // This nologin callback is the one that stays parked on hold.
        assertEquals("nologin", call("CustomerSvc.12006.73")[0]);

        long start = System.currentTimeMillis();
        helper.sendSsoMsg("10099", "CustomerSvc.12006.74", body("12006,uin=10099"), 1000);
        assertEquals("timeout", call("CustomerSvc.12006.74")[0]);
        long waited = System.currentTimeMillis() - start;
        // The lower bound shows the timeout did not fire early; the upper bound shows it was not
        // held up behind the parked receive thread.
        assertTrue("waited " + waited, waited >= 1000 && waited < 3000);
    }

    /** a saved ksid stays in the app's own files */
    @Test
    public void ksidIsKeptInAppFiles() throws Exception {
        byte[] ksid = {1, 2};
        // saveKsid writes the bytes as hex under the uin key in the properties file named
        // ID2_FILE, inside the app's files directory.
        ServiceMsgSender.saveKsid("10007", ksid);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), ServiceMsgSender.ID2_FILE);
        assertEquals(HexUtil.bytes2HexStr(ksid), Utils.loadConfig(file.getPath()).getProperty("10007"));
    }

    /** each verify-code reply takes a seq of its own, so no listener is overwritten */
    @Test
    public void verifyCodeRepliesGetTheirOwnSeq() throws Exception {
        FromServiceMsg from = loginReply(1, "10001", "RespondVerifyPic", new RespondVerifyPic());
        // With this business fail code, onBusinessCodeResponse reports through onRecvBusinCode, so
        // each call queues a "code" entry whose seq sits in [1].
        from.setBusinessFail(-10000);
        ToServiceMsg to = new ToServiceMsg("", "10001", "CustomerSvc.12006.75");
        ServiceMsgSender.onBusinessCodeResponse(to, from, listener);
        // The same reply is handled twice, so two different seqs show that the second registration
        // does not replace the first.
        ServiceMsgSender.onBusinessCodeResponse(to, from, listener);
        Object first = calls.poll()[1], second = calls.poll()[1];
        assertNotEquals(first, second);
        // Both seqs are removed so that their registrations do not outlast this test.
        ServiceMsgSender.removeCallbacks((Integer) first);
        ServiceMsgSender.removeCallbacks((Integer) second);
    }

    /** replies to a verify code (cmd 1) and to a signature request (cmd 9) */
    @Test
    public void loginRepliesReachTheListener() throws Exception {
        final BlockingQueue<FromServiceMsg> replies = new LinkedBlockingQueue<FromServiceMsg>();
        ActionListener replyListener = new ActionListener() {
            public void onRecvResp(ToServiceMsg to, FromServiceMsg from) {
                replies.add(from);
            }

            public void onSendMsgError(ToServiceMsg to, int code, String msg) {
            }

            public void onWaiteRespTimeout(ToServiceMsg to) {
            }
        };
        ToServiceMsg to = new ToServiceMsg("", "20001", "login.auth");
        // a cmd 1 reply whose keys this account cannot open fails the login
        AccountLoginManager.handleLoginResponse(to, loginReply(1, "20001", null, null), replyListener);
        FromServiceMsg failed = replies.poll();
        assertNotNull("no reply", failed);
        // The login must fail with business code 1007, because the reply had only a header and no
        // part the account could open.
        assertEquals(1007, failed.getBusinessFailCode());

        // a D3 signature with 128 bytes of session data
        byte[] a2 = {1, 2, 3, 4}, d3 = new byte[22 + 128];
        // The array is 22 leading bytes followed by the 128 bytes of data, and index 21, the last
        // leading byte, holds that 128.
        d3[21] = (byte) 128;
        // The record carries 01020304, the same four bytes as a2, whose MD5 is the key that
        // encrypts the signature below.
        AccountLoginManager.importAccount("20001|0|0|||01020304||||||||||");
        CustomSigContent sig = new CustomSigContent();
        sig.ulSigType = 0xd;
        sig.SigContent = new Cryptor().encrypt(d3, MD5.toMD5Byte(a2));
        RespondCustomSig sigs = new RespondCustomSig();
        sigs.SigList = new ArrayList<CustomSigContent>(Arrays.asList(sig));
        AccountLoginManager.handleLoginResponse(to, loginReply(9, "20001", "RespondCustomSig", sigs), replyListener);
        FromServiceMsg signed = replies.poll();
        // The login.auth attribute holds a list with one entry for the one signature sent.
        assertEquals(1, ((List) signed.getAttribute("login.auth")).size());
        // Removes the imported account so it does not carry into other tests.
        AccountLoginManager.deleteAccount("20001");
    }

    /** a login reply with its header and one more part */
    static FromServiceMsg loginReply(int cmd, String uin, String key, Object part) {
        // Builds a successful login.auth reply whose wup buffer is a UniPacket. The packet holds a
        // RespondHeader with the given cmd and uin, plus an optional named part.
        RespondHeader head = new RespondHeader();
        head.cmd = cmd;
        head.uin = uin;
        UniPacket packet = new UniPacket(true);
        packet.setServantName("test");
        packet.setFuncName("cmdstr");
        packet.put("RespondHeader", head);
        // With a null key only the header is encoded; the cmd 1 case uses this to make the login
        // fail.
        if (key != null) packet.put(key, part);
        FromServiceMsg from = new FromServiceMsg(0, 1, uin, "login.auth");
        from.setMsgSuccess();
        from.putWupBuffer(packet.encode());
        return from;
    }
}
