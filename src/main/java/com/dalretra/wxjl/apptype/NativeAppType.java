/*
 * Opens an installed app described by a ChannelBean, passed as callApp's first extra argument. A
 * NOT_OPEN status shows a "coming soon" dialog and stops there. When isLogin is "1", a stored user
 * id is required, and the phone number, id, nickname and group id travel as intent extras. When
 * isLogin is "0", null or the text "null", the app starts without extras, and any other isLogin
 * value does nothing. If no launch intent exists, a dialog offers to open urlAndroid instead.
 */
package com.dalretra.wxjl.apptype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalretra.wxjl.bean.ChannelBean;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

/**
 * 类描述：应用调用类型–本地
 */
public class NativeAppType extends BaseAppType{

    private final String TAG = "NativeAppType";
    @Override
	public void callApp(Context context, Object... otherArg) {
		// With no arguments, the call logs an error and returns. A first argument that is not a
		// ChannelBean throws at the cast below, outside any try.
		if (otherArg.length == 0) {
			LogUtil.e(TAG,"otherArg len is 0");
			return;
		}

		ChannelBean bean = (ChannelBean) otherArg[0];

		// The constant-first equals lets a null status fall through to the launch logic.
		if(NOT_OPEN.equals(bean.status)){
			AlertDialog.Builder builder2=new AlertDialog.Builder(context);
			builder2.setTitle("温馨提示");
			builder2.setMessage("即将开放，尽请期待!");
			builder2.setPositiveButton("确定",null);
			builder2.show();
			return;
		}

		PackageManager packageManager = context.getPackageManager();
		Intent intent;
		if ("1".equals(bean.isLogin)) {
			// 需要登录认证
			final String id = UserInfoUtil.getUserIdString(context, "");
			// An empty id (the default when none is stored) means not logged in. The user sees a
			// toast and nothing is launched.
			if ("".equals(id)) {
				// 没有登录
				ToastUtil.ToastShort(context,"请先登录");

			} else {
				try {
					// 获取用户信息
					final String phoneNumber = UserInfoUtil.getPhoneNumber(context,"");
					final String nickName = UserInfoUtil.getNickName(context,"");
					final String groupId = UserInfoUtil.getGroupId(context,"");

					// A null result means the package has no launch intent, typically because it
					// is not installed, and leads to the install dialog.
					intent = packageManager.getLaunchIntentForPackage(bean.launchNameA);

					if (intent != null) {
						intent.putExtra("phoneNumber", phoneNumber);
						intent.putExtra("id", id);
						intent.putExtra("nickName", nickName);
						intent.putExtra("groupId", groupId);
						context.startActivity(intent);
					}else {
						AlertDialog.Builder builders = new AlertDialog.Builder(context);
						builders.setTitle("提示");
						builders.setMessage("应用尚未安装,是否安装？");
						builders.setNegativeButton("取消", null);
						builders.setPositiveButton("安装", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// This click runs after callApp has returned, so the surrounding
								// catch does not cover this startActivity.
								Intent intentDownLoad = new Intent();
								intentDownLoad.setAction("android.intent.action.VIEW");
								// urlAndroid is opened with ACTION_VIEW; any app may take this
								// implicit intent, so no user data goes with it.
								Uri content_url = Uri.parse(bean.urlAndroid);
								intentDownLoad.setData(content_url);
								context.startActivity(intentDownLoad);

							}
						});
						builders.show();
					}

				} catch (Exception e) {
					// Covers the user-info reads, the intent lookup and startActivity in the
					// logged-in branch.
					ToastUtil.ToastShort(context,"启动应用失败");
				}
			}



		} else if ("0".equals(bean.isLogin) || bean.isLogin == null || "null".equals(bean.isLogin)){

			try {
				// Same lookup as the login branch, but the app starts without any user extras.
				intent = packageManager.getLaunchIntentForPackage(bean.launchNameA);
				if (intent != null) {
					context.startActivity(intent);
				}else {
					AlertDialog.Builder builders = new AlertDialog.Builder(context);
					builders.setTitle("提示");
					builders.setMessage("应用尚未安装,是否安装？");
					builders.setNegativeButton("取消", null);
					builders.setPositiveButton("安装", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs on the dialog click, outside the try below, and opens
							// urlAndroid with whatever app handles ACTION_VIEW.
							Intent intentDownLoad = new Intent();
							intentDownLoad.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(bean.urlAndroid);
							intentDownLoad.setData(content_url);
							context.startActivity(intentDownLoad);

						}
					});
					builders.show();
				}
			} catch (Exception e) {
				// Any failure in the lookup or launch ends in this toast, not an exception.
				ToastUtil.ToastShort(context,"启动应用失败");
			}
		}
    }
}
