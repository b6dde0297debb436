/*
 * Receives the requests that the WeChat SDK delivers when a user opens a shared link, and routes
 * them on the share key found in the message's extension info. Keys starting with "dev_" start a
 * GET lookup with code 1 that should yield a pid for live playback. Any other key needs a stored
 * phone number: if there is none, the login screen opens first (request code 10); otherwise a POST
 * with code 0 asks for "type,uri" media info. The handler switches on these same codes 0 and 1,
 * shows a non-WiFi data warning, and only then launches the image viewer or a player and finishes.
 * The weixinkey field carries the key across the login round trip.
 */
package com.dalretra.mdm.wxjl.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.DianShiPlayerFlvActivity;
import com.dalretra.wxjl.activity.DianShiPlayerForCardActivity;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.dalretra.wxjl.interfaces.GetPidByWeiXinShareKeyInterface;
import com.dalretra.wxjl.interfaces.OpenWeiXinShareMediaInterface;
import com.dalretra.wxjl.utils.AlertNotWifiDialogUtil;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pritetro.photoview.SimpleSingleImageActivity;

/**
 * 微信回调入口，处理用户点击微信分享链接后传递过来的请求
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{

    private static final String TAG = "WXEntryActivity";
    
    /**
     * Created in onCreate with signature checking on and registered before handleIntent, so onReq
     * and onResp can be dispatched to this activity.
     */
    public IWXAPI api;
    
    /**
     * Set in goToProcessMsg and read again in onActivityResult, so it must still hold the key when
     * login returns.
     */
    private String weixinkey;    // 微信分享的key
    /**
     * Receives both request results: what 0 carries a "type,uri" string and what 1 carries a pid;
     * any other what shows the dialog but does nothing after it is confirmed.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(final Message msg)
        {
            // 消息处理完即被回收，先取出 what/obj
            final int what = msg.what;
            final Object obj = msg.obj;
            // 提示用户处于非WiFi状态时的流量使用情况
            AlertNotWifiDialogUtil.alert(WXEntryActivity.this, new DialogInterface.OnClickListener()
            {
                // Runs only after the user answers the WiFi dialog; every handled branch ends by
                // finishing this entry activity, whether it succeeded or not.
                public void onClick(DialogInterface dialog, int which)
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                    
                    switch (what)
                    {
                        case 0: // 分享媒体
                            
                            String res = (String) obj;
                            
                            // 处理返回的媒体信息
                            if (res != null)
                            {
                                // "1,abc" gives ["1","abc"] and opens the image viewer, while
                                // "2,abc" opens the video player; a uri that itself contains a
                                // comma gives more than two parts and falls through to the failure
                                // toast.
                                String[] mediaInfo = res.split(","); // [type, uri]               
                                if (mediaInfo != null && mediaInfo.length == 2)
                                {
                                    // Any type other than "1", including an empty one, is treated
                                    // as video.
                                    if ("1".equals(mediaInfo[0]))
                                    {    
                                        LogUtil.e(TAG, "call image set !!!!!");
                                        
                                        // 点击图集
                                        Intent intent = new Intent(WXEntryActivity.this, SimpleSingleImageActivity.class);
                                        intent.putExtra("uri", mediaInfo[1]);
                                        // The image viewer gets an empty id because a shared link
                                        // has no local item id.
                                        intent.putExtra("id", "");
                                        WXEntryActivity.this.startActivity(intent);
                                    }
                                    else
                                    {    
                                        LogUtil.e(TAG, "call video flv !!!!!");
                                        
                                        // 点击视频
                                        Intent intent = new Intent(WXEntryActivity.this, DianShiPlayerFlvActivity.class);
                                        intent.putExtra("uri", mediaInfo[1]);
                                        intent.putExtra("id", "");
                                        intent.putExtra("ip", "203.0.113.10");
                                        intent.putExtra("port", 80);
                                        intent.putExtra("pid", mediaInfo[1]);   // pid与uri相同
                                        WXEntryActivity.this.startActivity(intent);
                                    }
                                }
                                else
                                {
                                    ToastUtil.ToastShort(WXEntryActivity.this, "获取分享信息失败");
                                }
                            }
                            else
                            {
                                ToastUtil.ToastShort(WXEntryActivity.this, "获取分享信息失败");
                            }
                            
                            // Finishing here closes this entry screen whether a viewer was
                            // launched or the toast was shown.
                            WXEntryActivity.this.finish();
                            
                            break;

                        case 1: // 分享直播
                            
                            String pid = (String) obj;
                            // A null or empty pid means the lookup found nothing, so only the
                            // toast is shown.
                            if (pid != null && !"".equals(pid)) // 拿到pid播放直播
                            {
                                Intent intent = new Intent(WXEntryActivity.this, DianShiPlayerForCardActivity.class);
                                intent.putExtra("ip", "203.0.113.10");
                                intent.putExtra("port", 3210);
                                intent.putExtra("pid", pid);
                                intent.putExtra("devid", "");
                                WXEntryActivity.this.startActivity(intent);
                            }
                            else
                            {
                                ToastUtil.ToastShort(WXEntryActivity.this, "获取分享直播信息失败");
                            }
                            
                            // Finishes the same way as case 0, so no blank entry screen stays on
                            // the back stack.
                            WXEntryActivity.this.finish();
                            
                            break;
                    }
                }
            });
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout only gives the screen content while the requests run; results arrive through
        // the handler.
        setContentView(R.layout.weixinapi_activity);
        
        // 第一个参数是指应用上下文；第二个参数是APPID；第三个参数表示是否校验签名
        api = WXAPIFactory.createWXAPI(WXEntryActivity.this, "YOUR_WX_APP_ID", true);
        
        // 将该appid注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        
        // Hands the intent that started this activity to the SDK, which calls back onReq for an
        // opened share or onResp for a response.
        api.handleIntent(this.getIntent(), this);
    }
    
    // 回调方法，不要掉了
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login launched with code 10 from goToProcessMsg counts, and resultCode 0 is
        // read as success; any other outcome simply finishes.
        if (requestCode == 10 && resultCode == 0)
        {    // 登录成功
            // Reads back the credentials saved by login and repeats the same POST as the logged-in
            // branch of goToProcessMsg, using the saved weixinkey.
            String username = UserInfoUtil.getPhoneNumber(this, null);
            String password = UserInfoUtil.getPswdNumber(this, null);
            OpenWeiXinShareMediaInterface openWeiXinShareMediaInterface = new OpenWeiXinShareMediaInterface(this, handler);
            openWeiXinShareMediaInterface.putParam("weixinkey", weixinkey);
            openWeiXinShareMediaInterface.putParam("username", username);
            openWeiXinShareMediaInterface.putParam("password", password);
            openWeiXinShareMediaInterface.sendPostRequest(0, false);
        }
        else
        {
            finish();
        }
    }
    
    /**
     * 根据用户点击微信分享链接后传递过来的KEY区分对待，做不通的事件处理
     * @param showReq
     */
    private void goToProcessMsg(ShowMessageFromWX.Req showReq)
    {
        // 保存微信分享的Key
        WXMediaMessage wxMsg = showReq.message;
        // The shared message is expected to carry a WXAppExtendObject, whose extInfo holds the
        // share key.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        weixinkey = obj.extInfo;
        
        if (weixinkey != null && !"".equals(weixinkey))
        {
            // The "dev_" prefix marks a live share and needs no login, so it skips the username
            // check below.
            if (weixinkey.startsWith("dev_"))
            {   // 播放直播
                
                GetPidByWeiXinShareKeyInterface getPidByWeiXinShareKeyInterface = new GetPidByWeiXinShareKeyInterface(this, handler);
                // The prefix is cut off before sending: "dev_abc" sends "abc".
                getPidByWeiXinShareKeyInterface.putParam("weixinkey", weixinkey.substring(4));
                getPidByWeiXinShareKeyInterface.sendGetRequest(1, false);
            }
            else
            {   // 打开分享的媒体
                
                // 判断用户是否可以播放
                String username = UserInfoUtil.getPhoneNumber(this, null);
                // Only the stored phone number decides whether the user is logged in; a null value
                // sends the user to login instead of playing.
                if (username == null)
                {
                    ToastUtil.ToastShort(this, "请先登录"); // 不允许匿名用户播放
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("fromPageFlag", "0");
                    // Request code 10 must match the check in onActivityResult, which resumes the
                    // POST after login.
                    startActivityForResult(intent, 10);
                }
                else
                {
                    String password = UserInfoUtil.getPswdNumber(this, null);
                    OpenWeiXinShareMediaInterface openWeiXinShareMediaInterface = new OpenWeiXinShareMediaInterface(this, handler);
                    openWeiXinShareMediaInterface.putParam("weixinkey", weixinkey);
                    openWeiXinShareMediaInterface.putParam("username", username);
                    openWeiXinShareMediaInterface.putParam("password", password);
                    // The full key is sent with the stored credentials; the reply comes back to
                    // the handler as what 0.
                    openWeiXinShareMediaInterface.sendPostRequest(0, false);
                }
            }
        }
        else
        {
            // A missing or empty key cannot be routed, so the user is told and the screen closes.
            ToastUtil.ToastShort(this, "获取KEY失败！");
            finish();
        }
    }
    
    @Override
    public void onReq(BaseReq req)
    {
        // Every request is handled as a ShowMessageFromWX.Req.
        goToProcessMsg((ShowMessageFromWX.Req) req);
    }
    
    @Override
    public void onResp(BaseResp resp)
    {
        LogUtil.e(TAG, "onResp  errStr " + resp.errStr);
        // Responses are only logged; the screen is closed because there is nothing to show.
        finish();
    }
    
}
