/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): base of the requests.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks the SDK's abstract getType and checkArgs.
 */
public abstract class BaseReq {

	public String transaction;
}
