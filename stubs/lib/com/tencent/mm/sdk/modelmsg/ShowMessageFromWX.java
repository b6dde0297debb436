/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): WeChat asks the app to show a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Has no Resp, unlike the SDK class.
 */
public class ShowMessageFromWX {

	public static class Req extends BaseReq {

		public WXMediaMessage message;
	}
}
