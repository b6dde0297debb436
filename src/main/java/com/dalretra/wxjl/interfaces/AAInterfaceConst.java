package com.dalretra.wxjl.interfaces;

/**
 * 
 * 接口相对路径定义
 * 
 */
public class AAInterfaceConst {
	/****************************************************
	 ********************接口返回结果标识位****************
	 ****************************************************/
	public static final int SUCCESS = 1;
	
	/**
	 * FAILURE shares its value with the recode that CheckPhoneNumTypeInterface treats as failure,
	 * where a recode of 0 makes it return an empty result. If these codes are passed as the
	 * msgCode of a request, they arrive as Message.what on the handler, so LOGIN, REGISTER and the
	 * others must stay distinct from each other and from SUCCESS and FAILURE, or two replies could
	 * not be told apart there.
	 */
	public static final int FAILURE = 0;

	/** 登录接口返回结果 */
	public static final int LOGIN = 2;
	
	/** 注册接口返回结果 */
	public static final int REGISTER = 3;
	
	/** 获得验证码返回结果 */
	public static final int GET_MSG_VALIDATION = 4;
	
	/** 修改密码返回结果 */
	public static final int MODIFY_PASSWORD = 5;
	
	/** 检查版本升级返回结果 */
	public static final int CHECK_UPDATE_VERSION = 8;
	/****************************************************
	 ************************接口相对路径***************
	 ****************************************************/

	// 直播
	/** 根据视频编号获取视频流地址 */
	public static final String GET_PLAY_ID_RES_PATH = "/xhome_webservice/MakePlayID";

	/** 摄像头云台控制、调节摄像头参数 */
	public static final String SET_DEVICE_CTRL_RES_PATH = "/xhome_webservice/DevSetCtrlVal";

	/** 获取摄像头云台控制当前值、获取摄像头参数 */
	public static final String GET_DEVICE_CTRL_INFO_RES_PATH = "/xhome_webservice/GetDevCtrlInfo";

	/** 获取摄像头设备上报信息：电池电量、状态、SD卡状态等 */
	public static final String GET_DEVICE_INFO_RES_PATH = "/xhome_webservice/GetDeviceReport";

	/** 获取tf卡信号波动范围 */
	public static final String GET_TF_CARD_RANGE_RES_PATH = "/xhome_gateway/get/getTFCardRange";

	/** 获取报警信息 */
	public static final String GET_ALARM_INFO_RES_PATH = "/xhome_gateway/get/getAlarminfo";

	/** 获取录像直播ID */
	public static final String RECORD_VIDEO_RES_PATH = "/xhome_webservice/MakeRecVideo";

	/** 摄像机拍照 */
	public static final String TAKE_SNAP_PHOTO_RES_PATH = "/xhome_webservice/MakeSnapshot";

	/** 获取拍照、录像的录制历史 */
	public static final String GET_IMAGE_VIDEO_HISTORY_RES_PATH = "/xhome_gateway/get/getSnapshotRec";

	/** 获取绑定设备ID */
	public static final String GET_BIND_ID_RES_PATH = "/xhome_gateway/get/getBindID";

	/** 直播分享 */
	public static final String SHARE_MEDIA_LIVE_RES_PATH = "/xhome_gateway/set/setDevShareWeixin";

	/** 直播分享授权 */
	public static final String SHARE_MEDIA_TO_RES_PATH = "/xhome_gateway/set/setSnapshotRecShare";
	/** 修改设备名称 */
	public static final String ALTER_DEV_NAME_RES_PATH = "/xhome_gateway/set/changeDevName";

	/** 生成微信分享key，使用该key查询设备pid */
	public static final String GEN_WEIXIN_SHARE_KEY_RES_PATH = "/xhome_gateway/set/setSnapshotRecShareWeixin";

	/** 获取微信分享key的查询关键字 */
	public static final String OPEN_WEIXIN_SHARE_RES_PATH = "/xhome_gateway/get/getSnapshotRecShareWeixin";

	/** 生成微信分享key和用户的绑定关系 */
	public static final String GET_PID_BY_WEIXIN_SHARE_KEY = "/xhome_gateway/get/getDevShareWeixin";

	/** 删除设备微信分享 */
	public static final String DELETE_WEIXIN_SHARE_ITEM_RES_PATH = "/xhome_gateway/set/delUserWeiXinShare";

	/** 删除拍照视频的录制历史 */
	public static final String DELETE_SNAP_SHOP_RES_PATH = "/xhome_gateway/set/deleteSnapshotRec";

	/** 删除摄像机绑定记录 */
	public static final String UN_BIND_DEVICE_RES_PATH = "/xhome_gateway/set/relieveBinding";

	/** 删除摄像机分享记录 */
	public static final String DELETE_SHARE_DEVICE_RES_PATH = "/xhome_gateway/set/delUserShareDev";

	/** 摄像机分享给指定用户 */
	public static final String SHARE_DEVICE_TO_RES_PATH = "/xhome_gateway/set/shareDevtoUser";

	/** 微信查看摄像机分享 */
	public static final String GET_WEIXIN_SHARE_LIST_RES_PATH = "/xhome_gateway/get/getDevShareListWeixin";

	/** 获取摄像头列表 */
	public static final String GET_DEVICE_LIST_RES_PATH = "/xhome_gateway/get/getDevLists";

	/** 分享设备列表 */
	public static final String DEVICE_SHARE_LIST_RES_PATH = "/xhome_gateway/get/getShareDevList";

	/** 发布视频频道返回结果 */
	public static final String SHIPIN_GUANGCHANG_CMS_RES_PATH = "/client/content/contentList.do";

	/** 绑定个推返回结果 */
	public static final String BIND_GETUI_RES_PATH = "/client/push/alias_bind.do";

	/** 解除绑定个推返回结果 */
	public static final String UNBIND_GETUI_RES_PATH = "/client/push/alias_unbind.do";

	/** 验证手机号用户是否期存在返回结果 */
	public static final String VALID_PHONE_NUM_EXIST_RES_PATH = "/client/user/validPhoneNumberIsExsit.do";

	/** 检验是否是无线家联手机号返回结果 */
	public static final String VALID_PHONE_NUM_IS_WXJL_RES_PATH = "/client/misc/validPhone.do";

	/** 登录接口返回结果 */
	public static final String LOGIN_RES_PATH = "/client/user/login.do";

	/** 注册接口返回结果 */
	public static final String REGISTER_RES_PATH = "/client/user/regist.do";

	/** 忘记密码接口返回结果 */
	public static final String NEW_FORGET_PASSWORD_RES_PATH = "/client/user/forgetPassword.do";

	/** 获得客户端版本信息结果 */
	public static final String CHECK_UPDATE_RES_PATH = "/client/content/contentList.do?cityCode=101060101&source=android&id=76&recommend=1&start=0&limit=1";

	/** 无线家联功能参数配置文件信息，用来控制程序中某些功能的打开或隐藏 */
	public static final String WXJL_CONFIG_SWITCH_RES_PATH = "/r/cms/www/3g/wxjlconf/wxjl.txt";
	/** 判断手机是否肯定是移动手机 */
	public static final String CHECK_PHONE_NUMBER_TYPE_RES_PATH = "/client/boss/sPhoneRealQry.do";
	
	/** 上传头像 */
	public static final String UPLOAD_HEAD_IMG_RES_PATH = "/client/user/uploadHeadImg.do";

	/** 修改用户信息 */
	public static final String UPDATE_USER_INFO_RES_PATH = "/client/user/updateUser.do";
	
}
