/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): base of the responses.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks the SDK's abstract getType and checkArgs.
 */
public abstract class BaseResp {

	public int errCode;

	public String errStr;

	public String transaction;
}
