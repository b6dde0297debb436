/*
 * Shows the second-level settings screen for one device. It reads the device id and name from the
 * launching Intent, then fetches the device's control state; that reply reaches the shared handler
 * under code 0 and is mirrored into six checkboxes. Checkbox listeners are attached only after
 * that reply is handled. Each toggle then sends a set request with its own type and val through
 * one shared SetDeviceCtrlStateInterface, which already holds username, password and devid, and
 * the reply returns to the same handler under codes 1 to 6. Reboot (code 7) and unbind (code 8)
 * follow the same path, while the other rows open further screens and pass devid and sometimes
 * devname along.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.DeviceCtrlInfoBean;
import com.dalretra.wxjl.interfaces.GetDeviceCtrlStateInterface;
import com.dalretra.wxjl.interfaces.SetDeviceCtrlStateInterface;
import com.dalretra.wxjl.interfaces.UnBindDeviceInterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

/**
 * @description 设备设置二层页面
 */
public class DeviceSettingDetailActivity extends Activity {

    /**
     * Used as the log tag only for the unbind reply; the other log calls in this class pass the
     * literal string "TAG".
     */
    private static final String TAG = "DeviceSettingDetailActivity";

    private Button wxjlBack;
    private RelativeLayout dayNightModeButton;
    private Button deviceRebootBtn;
    private Button unbindDeviceBtn;
    private RelativeLayout channelSwitchBtn;
    private RelativeLayout usrRightManageBtn;
    private RelativeLayout weixinShareManageBtn;
    private RelativeLayout wirelessManageBtn;
    private RelativeLayout deviceInfoPan;
    private GetDeviceCtrlStateInterface getDeviceCtrlStateInterface;// 获取状态
    private SetDeviceCtrlStateInterface setDeviceCtrlStateInterface;// 设置状态
    /**
     * Holds the bean from the most recent state fetch (code 0), or null when that reply carried no
     * bean.
     */
    private DeviceCtrlInfoBean mBean;
    private CheckBox movementDetectionCkbx;
    private CheckBox verticalImageCkbx;
    private CheckBox horizontalImageCkbx;
    private CheckBox sendAudioCkbx;
    private CheckBox sendVideoCkbx;
    private CheckBox indicatorLightCkbx;
    /**
     * Never null once getPassedDevId has run, because a missing extra becomes an empty string. It
     * is sent as the devid request parameter and passed as an extra to each sub-screen.
     */
    private String devid;
    private String devname;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * which is the main thread. That lets handleMessage update checkboxes, show toasts and call
     * finish directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // The what values are the same numbers passed as the first argument of sendPostRequest
            // in this class: 0 is the state fetch, 1 to 6 are the six toggles, 7 is reboot and 8
            // is unbind.
            switch (msg.what) {
                case 0:
                    // Stores the fetched bean and hands it on, even when it is null;
                    // handleDeviceInfoBean deals with null and still attaches the checkbox
                    // listeners.
                    mBean = (DeviceCtrlInfoBean) msg.obj;
                    handleDeviceInfoBean(mBean);
                    break;
                case 1:
                    DeviceCtrlInfoBean mSetBeanMov = (DeviceCtrlInfoBean) msg.obj;
                    if (mSetBeanMov != null) {
                        // Success means the reply map has exactly "1" under "state". Any other
                        // value, or a missing key, shows the failure toast. A null bean is treated
                        // as a lost connection. Cases 2 to 6 apply the same rule to the other
                        // toggles.
                        if (!"1".equals(mSetBeanMov.devCtrlInfo.get("state"))) {
                            ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                    "设置设备状态失败");
                        } else {
                            // TODO 成功
                        }
                    } else {
                        ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                "网络连接中断");
                    }
                    break;
                case 2:
                    // Reply to the vertical-flip toggle sent with code 2.
                    DeviceCtrlInfoBean mVimage = (DeviceCtrlInfoBean) msg.obj;
                    if (mVimage != null) {
                        if (!"1".equals(mVimage.devCtrlInfo.get("state"))) {
                            ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                    "设置设备状态失败");
                        } else {
                            // TODO 成功
                        }
                    } else {
                        ToastUtil.ToastShort(
                                DeviceSettingDetailActivity.this, "网络连接中断");
                    }
                    break;
                case 3:
                    // Reply to the horizontal-flip toggle sent with code 3.
                    DeviceCtrlInfoBean mHimage = (DeviceCtrlInfoBean) msg.obj;
                    if (mHimage != null) {
                        if (!"1".equals(mHimage.devCtrlInfo.get("state"))) {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this, "设置设备状态失败");
                        } else {
                            // TODO 成功
                        }
                    } else {
                        ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                "网络连接中断");
                    }
                    break;
                case 4:
                    // Reply to the send-audio toggle sent with code 4.
                    DeviceCtrlInfoBean mSendAudio = (DeviceCtrlInfoBean) msg.obj;
                    if (mSendAudio != null) {
                        if (!"1".equals(mSendAudio.devCtrlInfo.get("state"))) {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this, "设置设备状态失败");
                        } else {
                            // TODO 成功
                        }
                    } else {
                        ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                "网络连接中断");
                    }
                    break;
                case 5:
                    // Reply to the send-video toggle sent with code 5.
                    DeviceCtrlInfoBean mSendVideio = (DeviceCtrlInfoBean) msg.obj;
                    if (mSendVideio != null) {
                        if (!"1".equals(mSendVideio.devCtrlInfo.get("state"))) {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this, "设置设备状态失败");
                        } else {
                            // TODO 成功
                        }
                    } else {
                        ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                "网络连接中断");
                    }
                    break;
                case 6:
                    // Reply to the indicator-light toggle sent with code 6.
                    DeviceCtrlInfoBean mIndicator = (DeviceCtrlInfoBean) msg.obj;
                    if (mIndicator != null) {
                        if (!"1".equals(mIndicator.devCtrlInfo.get("state"))) {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this, "设置设备状态失败");
                        } else {
                            // TODO 成功
                        }
                    } else {
                        ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                "网络连接中断");
                    }
                    break;
                case 7: {
                    DeviceCtrlInfoBean mRebootDev = (DeviceCtrlInfoBean) msg.obj;
                    if (mRebootDev != null) {
                        // Unlike cases 1 to 6, a reboot reply shows a toast on success as well as
                        // on failure.
                        if ("1".equals(mRebootDev.devCtrlInfo.get("state"))) {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this,
                                    "重启成功");
                        } else {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this,
                                    "重启失败");
                        }
                    } else {
                        ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                "网络连接中断，重启设备失败");
                    }

                }
                break;
                case 8: {
                    // The unbind reply arrives as a raw String, not a bean. It is logged before
                    // the null check, so a null reply reaches LogUtil.e as null.
                    String ret = (String) msg.obj;
                    LogUtil.e(TAG, ret);
                    if (ret != null) {
                        // Both "1" and "state=1" count as success after trimming. For example, "
                        // state=1\n" trims to "state=1", shows the success toast and closes this
                        // screen. Any other text, such as "0", leaves the screen open with the
                        // failure toast.
                        if ("1".equals(ret.trim())) {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this,
                                    "解除绑定成功");
                            finish();
                        } else if ("state=1".equals(ret.trim())) {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this,
                                    "解除绑定成功");
                            finish();
                        } else {
                            ToastUtil.ToastShort(
                                    DeviceSettingDetailActivity.this,
                                    "解除绑定失败");
                        }

                    } else {
                        ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                                "网络连接中断，解除绑定失败");
                    }

                }
                break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Sets each checkbox from the string values in bean.devCtrlInfo, but only when "state" is "1".
     * Otherwise it only shows a toast and leaves the checkboxes as they were. The first three keys
     * show checked on "1". The last three are inverted and show checked on "0": for example, v-img
     * "1" ticks the vertical box, while send-audio "1" or a missing send-audio leaves the audio
     * box unticked.
     */
    private void handleDeviceInfoBean(DeviceCtrlInfoBean bean) {
        if (bean != null) {
            if ("1".equals(bean.devCtrlInfo.get("state"))) {
                // TODO 成功,设置各个状态
                // 垂直翻转
                if ("1".equals(bean.devCtrlInfo.get("v-img"))) {
                    verticalImageCkbx.setChecked(true);
                } else {
                    verticalImageCkbx.setChecked(false);
                }
                // 水平翻转
                if ("1".equals(bean.devCtrlInfo.get("h-img"))) {
                    horizontalImageCkbx.setChecked(true);
                } else {
                    horizontalImageCkbx.setChecked(false);
                }
                if ("1".equals(bean.devCtrlInfo.get("motion-detection"))) {
                    movementDetectionCkbx.setChecked(true);
                } else {
                    movementDetectionCkbx.setChecked(false);
                }
                // Inverted mapping: "0" ticks the box. SendAudio, SendVideo and IndicatorLight
                // listeners mirror this by sending "0" when ticked.
                if ("0".equals(bean.devCtrlInfo.get("send-audio"))) {
                    sendAudioCkbx.setChecked(true);
                } else {
                    sendAudioCkbx.setChecked(false);
                }
                if ("0".equals(bean.devCtrlInfo.get("send-video"))) {
                    sendVideoCkbx.setChecked(true);
                } else {
                    sendVideoCkbx.setChecked(false);
                }
                if ("0".equals(bean.devCtrlInfo.get("led"))) {
                    indicatorLightCkbx.setChecked(true);
                } else {
                    indicatorLightCkbx.setChecked(false);
                }

            } else {
                // 失败获取状态
                ToastUtil.ToastShort(DeviceSettingDetailActivity.this,
                        "获取设备状态失败");
            }
        } else {
            // 网络中断
            ToastUtil.ToastShort(DeviceSettingDetailActivity.this, "网络连接中断");
        }
        /**
         * 处理了数据，再开启监听
         */
        movementDetectionCkbx.setOnCheckedChangeListener(new MovementDetectionCkbxOnCheckedChangeListener());

        // setChecked invokes an attached OnCheckedChangeListener when the state changes, so
        // attaching listeners only here keeps the loaded values from firing set requests. They are
        // attached on every branch, including a failed or null fetch, so toggles work either way.
        // If a second code-0 reply arrives, listeners are already in place and the setChecked
        // calls above would send set requests.
        verticalImageCkbx.setOnCheckedChangeListener(new VerticalImageCkbxOnCheckedChangeListener());

        horizontalImageCkbx.setOnCheckedChangeListener(new HorizontalImageCkbxOnCheckedChangeListener());

        sendAudioCkbx.setOnCheckedChangeListener(new SendAudioCkbxOnCheckedChangeListener());

        sendVideoCkbx.setOnCheckedChangeListener(new SendVideoCkbxOnCheckedChangeListener());

        indicatorLightCkbx.setOnCheckedChangeListener(new IndicatorLightCkbxOnCheckedChangeListener());

    }

    /**
     * Defaults both extras to an empty string so later putParam and putExtra calls never receive
     * null.
     */
    private void getPassedDevId() {
        Intent intent = this.getIntent();
        devid = intent.getStringExtra("devid");
        if (devid == null) {
            devid = "";
        }
        devname = intent.getStringExtra("devname");
        if (devname == null) {
            devname = "";
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. findView must run first because the code-0 reply touches the
        // checkboxes. getPassedDevId must precede loadDeviceInfo, which sends devid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_second_layout);
        findView();
        getPassedDevId();
        loadDeviceInfo();

    }

    public void loadDeviceInfo() {
        // Both interface objects are created once and reused if loadDeviceInfo runs again; only
        // their parameters are put anew. Credentials come from UserInfoUtil with an empty-string
        // default.
        if (getDeviceCtrlStateInterface == null) {
            getDeviceCtrlStateInterface = new GetDeviceCtrlStateInterface(this,
                    handler);
            getDeviceCtrlStateInterface.enableProgressDialog();
        }
        getDeviceCtrlStateInterface.putParam("username",
                UserInfoUtil.getPhoneNumber(this, ""));
        getDeviceCtrlStateInterface.putParam("password",
                UserInfoUtil.getPswdNumber(this, ""));
        getDeviceCtrlStateInterface.putParam("devid", devid);
        // Starts the state fetch whose reply the handler receives as code 0.
        getDeviceCtrlStateInterface.sendPostRequest(0, false);


        // The set interface is prepared but not sent here. It receives only the common parameters,
        // so the reboot button and each checkbox listener need only add type and val before
        // sending. It must exist before those listeners fire, which holds because onCreate builds
        // it.
        if (setDeviceCtrlStateInterface == null) {
            setDeviceCtrlStateInterface = new SetDeviceCtrlStateInterface(this,
                    handler);
            setDeviceCtrlStateInterface.enableProgressDialog();
        }
        setDeviceCtrlStateInterface.putParam("username",
                UserInfoUtil.getPhoneNumber(this, ""));
        setDeviceCtrlStateInterface.putParam("password",
                UserInfoUtil.getPswdNumber(this, ""));
        setDeviceCtrlStateInterface.putParam("devid", devid);
    }

    /**
     * Looks up all views and attaches click listeners to the buttons and rows. The checkboxes get
     * no listener here; see handleDeviceInfoBean.
     */
    private void findView() {
        wxjlBack = (Button) findViewById(R.id.wxjl_back);
        wxjlBack.setOnClickListener(new WxjlBackBtnOnClickListener());

        dayNightModeButton = (RelativeLayout) findViewById(R.id.day_night_mode_btn);
        dayNightModeButton.setOnClickListener(new DayNightModeButtonOnClickListener());

        deviceRebootBtn = (Button) findViewById(R.id.device_reboot_btn);
        deviceRebootBtn.setOnClickListener(new DeviceRebootBtnOnClickListener());

        unbindDeviceBtn = (Button) findViewById(R.id.unbind_device_btn);
        unbindDeviceBtn.setOnClickListener(new UnbindDeviceBtnOnClickListener());

        channelSwitchBtn = (RelativeLayout) findViewById(R.id.channel_switch_btn);
        channelSwitchBtn.setOnClickListener(new ChannelSwitchButtonOnClickListener());

        usrRightManageBtn = (RelativeLayout) findViewById(R.id.usr_right_manage);
        usrRightManageBtn.setOnClickListener(new UsrRightManageButtonOnClickListener());

        weixinShareManageBtn = (RelativeLayout) findViewById(R.id.weixin_share_manage);
        weixinShareManageBtn.setOnClickListener(new WeixinShareManageButtonOnClickListener());

        wirelessManageBtn = (RelativeLayout) findViewById(R.id.wireless_manage);
        wirelessManageBtn.setOnClickListener(new WirelessManageButtonOnClickListener());

        deviceInfoPan = (RelativeLayout) findViewById(R.id.device_info_pan);
        deviceInfoPan.setOnClickListener(new DeviceInfoPanButtonOnClickListener());

        movementDetectionCkbx = (CheckBox) findViewById(R.id.movement_detection_ckbx);
        verticalImageCkbx = (CheckBox) findViewById(R.id.vertical_image_ckbx);
        horizontalImageCkbx = (CheckBox) findViewById(R.id.horizontal_image_ckbx);
        sendAudioCkbx = (CheckBox) findViewById(R.id.send_audio_ckbx);
        sendVideoCkbx = (CheckBox) findViewById(R.id.send_video_ckbx);
        indicatorLightCkbx = (CheckBox) findViewById(R.id.indicator_light_ckbx);

    }

    // ====wixinjuli back=====
    class WxjlBackBtnOnClickListener implements View.OnClickListener {
        /**
         * Closes this screen without sending any request.
         */
        @Override
        public void onClick(View v) {
            DeviceSettingDetailActivity.this.finish();
        }

    }

    // ====daynight mode btn====
    class DayNightModeButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the day/night mode screen, passing only devid.
            Intent intent = new Intent(DeviceSettingDetailActivity.this, DayNightModeSelectActivity.class);
            intent.putExtra("devid", devid);
            LogUtil.e("TAG", "daynight mode btn");
            DeviceSettingDetailActivity.this.startActivity(intent);
        }

    }

    // ====device reboot btn====
    class DeviceRebootBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Puts type "1004" and val "1" on the shared set interface. The reply is handled in
            // case 7 of the handler.
            setDeviceCtrlStateInterface.putParam("type", "1004");
            setDeviceCtrlStateInterface.putParam("val", "1");
            setDeviceCtrlStateInterface.sendPostRequest(7, false);
        }
    }

    // ====unbind device btn====
    class UnbindDeviceBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new UnBindDeviceInterface is built on each click instead of reusing a field, with
            // the same credentials and devid as the other requests. Its reply arrives as code 8,
            // whose success path finishes this activity.
            UnBindDeviceInterface inter = new UnBindDeviceInterface(DeviceSettingDetailActivity.this, handler);
            inter.putParam("username", UserInfoUtil.getPhoneNumber(DeviceSettingDetailActivity.this, ""));
            inter.putParam("password", UserInfoUtil.getPswdNumber(DeviceSettingDetailActivity.this, ""));
            inter.putParam("devid", devid);
            inter.sendPostRequest(8, false);
        }
    }

    // ====channel switch btn====
    class ChannelSwitchButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    // ====user right manage btn====
    class UsrRightManageButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens DevShareManageActivity with devid only; devname is not passed.
            Intent intent = new Intent(DeviceSettingDetailActivity.this, DevShareManageActivity.class);
            intent.putExtra("devid", devid);
            DeviceSettingDetailActivity.this.startActivity(intent);
        }
    }

    // ====weixin share manage btn====
    class WeixinShareManageButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes both devid and devname, as the device-info row below does.
            Intent intent = new Intent(DeviceSettingDetailActivity.this, WeiXinShareManageActivity.class);
            intent.putExtra("devid", devid);
            intent.putExtra("devname", devname);
            DeviceSettingDetailActivity.this.startActivity(intent);

        }
    }


    // ====wireless manage btn====
    class WirelessManageButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    // ====device info pan btn====
    class DeviceInfoPanButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the device info screen with both devid and devname.
            Intent intentInfo = new Intent(DeviceSettingDetailActivity.this, DeviceInfoActivity.class);
            intentInfo.putExtra("devid", devid);
            intentInfo.putExtra("devname", devname);
            DeviceSettingDetailActivity.this.startActivity(intentInfo);
        }
    }

    /**
     * Sends type "1016", with val "1" when ticked and "0" when unticked, matching how
     * handleDeviceInfoBean reads "motion-detection". The reply is case 1.
     */
    class MovementDetectionCkbxOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LogUtil.e("TAG", "isChecked = " + isChecked);
            setDeviceCtrlStateInterface.putParam("type", "1016");
            if (isChecked) {
                setDeviceCtrlStateInterface.putParam("val", "1");
            } else {
                setDeviceCtrlStateInterface.putParam("val", "0");
            }
            setDeviceCtrlStateInterface.sendPostRequest(1, false);

        }
    }

    /**
     * Sends type "1001" with val "1"/"0" for ticked/unticked, mirroring the "v-img" key. The reply
     * is case 2.
     */
    class VerticalImageCkbxOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDeviceCtrlStateInterface.putParam("type", "1001");
            if (isChecked) {
                setDeviceCtrlStateInterface.putParam("val", "1");
            } else {
                setDeviceCtrlStateInterface.putParam("val", "0");
            }
            setDeviceCtrlStateInterface.sendPostRequest(2, false);
        }
    }

    /**
     * Sends type "1000" with val "1"/"0" for ticked/unticked, mirroring the "h-img" key. The reply
     * is case 3.
     */
    class HorizontalImageCkbxOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDeviceCtrlStateInterface.putParam("type", "1000");
            if (isChecked) {
                setDeviceCtrlStateInterface.putParam("val", "1");
            } else {
                setDeviceCtrlStateInterface.putParam("val", "0");
            }
            setDeviceCtrlStateInterface.sendPostRequest(3, false);
        }
    }

    /**
     * Inverted: ticking sends val "0" and unticking sends "1" under type "1013", so the box agrees
     * with handleDeviceInfoBean, which ticks it when "send-audio" is "0". The reply is case 4.
     */
    class SendAudioCkbxOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDeviceCtrlStateInterface.putParam("type", "1013");
            if (isChecked) {
                setDeviceCtrlStateInterface.putParam("val", "0");
            } else {
                setDeviceCtrlStateInterface.putParam("val", "1");
            }
            setDeviceCtrlStateInterface.sendPostRequest(4, false);
        }
    }

    /**
     * Same inversion as send-audio, for type "1012" and the "send-video" key; ticking sends "0".
     * The reply is case 5.
     */
    class SendVideoCkbxOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDeviceCtrlStateInterface.putParam("type", "1012");
            if (isChecked) {
                setDeviceCtrlStateInterface.putParam("val", "0");
            } else {
                setDeviceCtrlStateInterface.putParam("val", "1");
            }
            setDeviceCtrlStateInterface.sendPostRequest(5, false);
        }
    }

    /**
     * Same inversion for type "1014" and the "led" key: a ticked box sends "0", and an unticked
     * box sends "1". The reply is case 6.
     */
    class IndicatorLightCkbxOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDeviceCtrlStateInterface.putParam("type", "1014");
            if (isChecked) {
                setDeviceCtrlStateInterface.putParam("val", "0");
            } else {
                setDeviceCtrlStateInterface.putParam("val", "1");
            }
            setDeviceCtrlStateInterface.sendPostRequest(6, false);
        }

    }
}
