/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): an app message
 * whose extInfo comes back to the app when the message is tapped in WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * Lacks the SDK's filePath and fileData fields.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;

	public WXAppExtendObject() {
	}
}
