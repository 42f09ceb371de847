/*
 * Sends request packets through BusinessHelper and turns its callbacks into Android Handler
 * messages. Requests go out under a command of the form CustomerSvc.<cmd>.<SEQ>, or
 * QzoneService.getRightCheckNew for the Qzone check. When a reply or timeout arrives, the callback
 * finds the pending PackBase in MsfUtil by SEQ or by request id, which also removes it. It then
 * posts to that pack's handler if there is one, and otherwise to the handler set by SetHandle.
 * Verify-code and not-logged-in events go instead to the handler passed to the constructor.
 */
package com.tencent.android.customerservice.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.tencent.android.customerservice.pack.PackBase;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BusinessActionListener;
import com.tencent.qphone.base.util.BusinessHelper;

/**
 * 发包类
 */
public class CustomerServiceSocketnet {
	String tipMsg = "";
	long[] pushid = new long[] { 256 };
	Handler m_handle;
	Context m_Context;
	BusinessHelper businessHelper; // 业务处理类 用来提供发包用
	Handler global_handler;
	/**
	 * Static, so every instance passes the same value to BusinessHelper in the constructor.
	 */
	static int appid = 0;// 注册的appid 接入sdk使用
	byte[] verifyCode; //验证码

	/**
	 * The handler given here receives only the verify-code and login-failure messages; replies and
	 * errors go to m_handle or to the pack's own handler.
	 */
	public CustomerServiceSocketnet(Context context, Handler h) {
		m_Context = context;
		global_handler = h;
		// 初始化BusinessHelper
		businessHelper = new BusinessHelper(context, appid,
				businessCallbacker);
	}

	/**
	 * Stores only the handler; the context argument is not kept.
	 */
	public void SetHandle(Handler handle, Context context) {

		m_handle = handle;

	}

	/**
	 * 发包提供接口
	 */
	public void SentMessage(byte[] data, String uin, String SEQ, int cmd)
			throws Exception {
		if (businessHelper != null) {
			// A null or empty uin throws; when businessHelper is null the call does nothing.
			if ((uin == null) || ("".equals(uin))) {
				throw new IllegalArgumentException("uin不能为空");
			} else {

				Log.i("sendcmd", "CustomerSvc." + cmd + "." + SEQ);
				// The SEQ inside the command string is what the reply and timeout callbacks split
				// back out to find the pending pack, so it has to match that pack's APP_SN in
				// MsfUtil.
				businessHelper.sendSsoMsg(uin, "CustomerSvc." + cmd + "."
						+ SEQ, data, 20000);
			}
		}
	}
	
	/**
	 * 发送QZone消息
	 * */
	public void sendQzoneMessage(byte[] data, String uin) throws Exception {
		if (businessHelper != null) {
			if (uin == null || "".equals(uin)) {
				throw new IllegalArgumentException("uin不能为空");
			} else {				
				// The Qzone command carries no SEQ, so its callbacks match the pending pack by the
				// WUP request id instead.
				businessHelper.sendSsoMsg(uin, "QzoneService.getRightCheckNew",
						data, 20000);
			}
		}
	}
	
	/**
	 * 发送消息
	 * */
	public void socketsentMessage(Handler h,int arg1, int arg2, int what, String obj) {
		Message msg = new Message();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.what = what;
		msg.obj = obj;
		h.sendMessage(msg);
	}
	/**
	 * Fallback used when no pending pack supplies a handler; m_handle has to be set through
	 * SetHandle first.
	 */
	public void socketsentMessage(int arg1, int arg2, int what, String obj) {
		Message msg = new Message();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.what = what;
		msg.obj = obj;
		m_handle.sendMessage(msg);
	}

	// 提供给SDK的回调接口
	public BusinessActionListener businessCallbacker = new BusinessActionListener() {
		/**
		 * onRecvBusinResp 当收到服务器的数据包时，回调该方法。
		 * 
		 * @param toServiceMsg
		 *            请求信息
		 * @param fromSvcMsg
		 *            回包信息
		 * */
		public void onRecvBusinResp(ToServiceMsg toServiceMsg,
				FromServiceMsg fromSvcMsg) {
			tipMsg = "收到回应 " + fromSvcMsg;
			// Qzone replies are decoded as WUP packets, and every other reply is read as text.
			if (toServiceMsg.getServiceCmd().indexOf("QzoneService") > -1) {
				String[] headarr = toServiceMsg.getServiceCmd().split("[.]");
				int cmd = 0;
				// Only getRightCheckNew maps to 13001; any other Qzone command leaves cmd at 0,
				// and its success reply is not forwarded.
				if (headarr[1].equals("getRightCheckNew"))
					cmd = 13001;
				UniPacket rpack = new UniPacket();
				rpack.setEncodeName("utf8");

				byte[] _realarraytemp = null;
				// Drops the first 4 bytes before decoding, as the text branch below also does.
				_realarraytemp = new byte[fromSvcMsg.getWupBuffer().length - 4];
				System.arraycopy(fromSvcMsg.getWupBuffer(), 4, _realarraytemp,
						0, fromSvcMsg.getWupBuffer().length - 4);
				rpack.decode(_realarraytemp);
				Integer iret = (Integer) rpack.get("iRet");
				final int messageId = rpack.getRequestId();
				// MsfUtil.get removes the pack, so a later lookup with the same id finds nothing.
				final PackBase pb = MsfUtil.getInstance().get(
						String.valueOf(messageId));
				if (iret.intValue() != 0) {
					// 发送错误
					if (pb != null && pb.getHandler() != null) {
						// The error is sent as "-201;" plus text, the same "code;text" shape as
						// the success message below.
						socketsentMessage(pb.getHandler(), 0, 0, cmd, "-201;" + "系统返回错误");
					} else {
						socketsentMessage(0, 0, cmd, "-201;" + "系统返回错误");
					}
					Log.w("pack[qzone-return]", cmd + ";" + iret);
				} else {

					// 发送成功-接收
					UniAttribute uniResponseCannon = new UniAttribute();
					uniResponseCannon.setEncodeName("utf8");
					uniResponseCannon.decode((byte[]) (rpack.get("cannon")));
					if (cmd == 13001) {
						Integer ret = (Integer) (uniResponseCannon.get("ret"));
						String errorstring = ((String) (uniResponseCannon
								.get("errorstring")));
						if (pb != null && pb.getHandler() != null) {
							// Success posts "ret;errorstring", e.g. "0;ok" when ret is 0 and
							// errorstring is ok.
							socketsentMessage(pb.getHandler(), 0, 0, cmd, ret + ";" + errorstring);
						} else {
							socketsentMessage(0, 0, cmd, ret + ";" + errorstring);
						}
						Log.w("pack[qzone-return]", cmd + ";" + ret + ";"
								+ errorstring);
					}
				}
			}  else {
				if (fromSvcMsg.getWupBuffer().length > 4) {
					// 跳过前4个字节
					byte[] _realarraytemp = null;
					_realarraytemp = new byte[fromSvcMsg.getWupBuffer().length - 4];
					System.arraycopy(fromSvcMsg.getWupBuffer(), 4,
							_realarraytemp, 0,
							fromSvcMsg.getWupBuffer().length - 4);

					byte[] _realarray = new byte[_realarraytemp.length];
					System.arraycopy(_realarraytemp, 0, _realarray, 0,
							_realarraytemp.length);

					// The text reply is split at its first '&': the part before it is discarded
					// and only the rest is forwarded.
					String requestbufferstring = new String(_realarray);
					int pos = requestbufferstring.indexOf("&");
					Log.i("pack[return]", requestbufferstring);
					String[] stringarray = new String[2];
					stringarray[0] = requestbufferstring.substring(0, pos);
					stringarray[1] = requestbufferstring.substring(pos + 1);

					String headstr = fromSvcMsg.getServiceCmd();
					// A command such as CustomerSvc.1001.42 gives 1001 as the message's what and
					// 42 as the MsfUtil key.
					String[] headarr = headstr.split("[.]");
					String cmd = headarr[1];
					String SEQ = headarr[2];
					if ((!cmd.equals("")) && (!SEQ.equals(""))) {
						PackBase pb = MsfUtil.getInstance().get(SEQ);
						if (pb != null && pb.getHandler() != null) {
							socketsentMessage(pb.getHandler(), 0, 0, Integer
									.parseInt(cmd), stringarray[1]);
						} else {
							socketsentMessage(0, 0, Integer.parseInt(cmd),
									stringarray[1]);
						}
					}
				} else {
					Log.w("pack[return]", "收到错误包，包长度<4");
				}
			}
		}

		/**
		 * 
		 * onRecvBusinCodeTimeout 当验证码超时的时候，回调该方法。
		 * 
		 * @param fromServiceMsg
		 *            回包信息
		 * */

		public void onRecvBusinCodeTimeout(FromServiceMsg fromServiceMsg) {
			// Posted with what 0 to m_handle, never to a pack's handler.
			tipMsg = "验证码超时";

			Log.w("pack[return]", "验证码超时:" + fromServiceMsg.getResultCode());

			socketsentMessage(0, 0, 0, tipMsg);

		}

		/**
		 * onSendMsgError 当发送数据包的时候时，发送失败，回调该方法。
		 * 
		 * @param toServiceMsg
		 *            发送的消息
		 * */

		public void onSendMsgError(ToServiceMsg toServiceMsg, int errorCode,
				String msg) {
			tipMsg = "发送信息失败";
			Log.w("pack[send]", "发送失败onSendMsgError:"
					+ toServiceMsg.toString());
			socketsentMessage(0, 0, 0, tipMsg);
		}

		/**
		 * onWaiteRespTimeout 当消息发送返回超时，回调该方法。
		 * 
		 * @param toServiceMsg
		 *            超时的消息
		 * */
		public void onWaiteRespTimeout(ToServiceMsg toServiceMsg) {
			tipMsg = "消息超时 " + toServiceMsg.toString();
			String strService = toServiceMsg.serviceCmd;
			// Timeouts put -1002 in arg1 and arg2; a Qzone pack found by request id supplies its
			// own command as what, and otherwise 13001 is used.
			if (strService.indexOf("QzoneService") > -1) {
				PackBase pb = MsfUtil.getInstance().get(
						String.valueOf(toServiceMsg.getRequestId()));
				if (pb != null && pb.getHandler() != null) {
					socketsentMessage(pb.getHandler(), -1002, -1002,
							pb.getCommand(), tipMsg);
				} else {
					socketsentMessage(-1002, -1002, 13001, tipMsg);
				}
			} else {
				// Non-Qzone keys come from the command string, e.g. CustomerSvc.1001.42 gives SEQ
				// 42 and what 1001.
				String[] keyArray = strService.split("\\.");

				PackBase pb = MsfUtil.getInstance().get(keyArray[2]);
				if (pb != null && pb.getHandler() != null) {
					socketsentMessage(pb.getHandler(), -1002, -1002, Integer
							.parseInt(keyArray[1]), tipMsg);
				} else {
					socketsentMessage(-1002, -1002, Integer
							.parseInt(keyArray[1]), tipMsg);
				}
			}
			Log.w("pack[return]", "消息超时:" + toServiceMsg.toString());
		}

		/**
		 * 
		 * onRecvBusinCode 当收到服务器需要校验验证码的时候，回调该方法。
		 * 
		 * @param ssoSeq
		 *            AppBaseService的SSOSeq
		 * @param wupRequestID
		 *            AppBaseService的wupRequestID
		 * @param vpic_sid
		 *            验证码标识
		 * @param svrSeqNo
		 *            验证码的SvrSeqNo
		 * @param image
		 *            验证码的二进制 ,应用接入方直接显示到用户界面
		 * @param noteString
		 *            验证码的备注文字 (如:请输入上图的数字),应用接入方直接显示到用户界面
		 * */
		public void onRecvBusinCode(int ssoSeq, int wupRequestID, String vpic_sid,
				int svrSeqNo, byte[] image, String noteString) {
			tipMsg = "收到业务验证码";
			// The image bytes are kept in verifyCode and also posted as msg.obj, with -1004 in
			// what, arg1 and arg2.
			verifyCode = image;
			
			 Message msg = new Message();
			 msg.arg1 = -1004;
			 msg.arg2 = -1004;
			 msg.what = -1004;
			 msg.obj = verifyCode;
			 global_handler.sendMessage(msg);

		}

		/**
		 * 
		 * onUserNoLogin 当收到服务器返回用户未登录的时候， 回调该方法。
		 * 
		 * @param toServiceMsg
		 *            请求消息
		 * */
		public void onUserNoLogin(String uin, ToServiceMsg toServiceMsg,
				FromServiceMsg fromServiceMsg) {
			tipMsg = "用户身份失效，需要重新登录 ";
			String headstr = toServiceMsg.serviceCmd;
			String[] keyArray = headstr.split("\\.");
			// Called only for its side effect of dropping the pending pack; a Qzone pack is kept
			// under its request id, as in onWaiteRespTimeout.
			MsfUtil.getInstance().get(headstr.indexOf("QzoneService") > -1
					? String.valueOf(toServiceMsg.getRequestId()) : keyArray[2]);

			// Login failure posts -1003 in what, arg1 and arg2 to the constructor's handler, not
			// to the pack's handler.
			Message msg = new Message();
			msg.arg1 = -1003;
			msg.arg2 = -1003;
			msg.what = -1003;
			msg.obj = tipMsg;
			global_handler.sendMessage(msg);
		}

	};

}
