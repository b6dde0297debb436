/*
 * Shows the signed-in user's stored profile and lets them change their avatar, edit text fields or
 * log out. Profile values are read through UserInfoUtil on every resume, so edits made in
 * AlterUserInfoActivity appear on return. The avatar goes through a chain of activity results: a
 * camera shot or gallery pick is sent to the system crop screen, and the cropped bitmap is
 * Base64-encoded and posted by UpLoadHeadImageInterface. The upload result comes back to the
 * handler, which shows and saves the new image URL. Logout sends a push-unbind request, then
 * clears the stored user info and closes the screen.
 */
package com.dalretra.wxjl.activity.user;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.interfaces.UnBindGeTuiInterface;
import com.dalretra.wxjl.interfaces.UpLoadHeadImageInterface;
import com.dalretra.wxjl.service.PushDemoReceiver;
import com.dalretra.wxjl.utils.DimensionPixelUtil;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 微信精灵 个人信息设置界面
 */
@SuppressLint("HandlerLeak")
public class UserInfoActivity extends Activity {

    /**
     * Log tag, also used by the static unBindClientId.
     */
    private static final String TAG = "UserInfoActivity";
    // 头像显示的ImageView
    private ImageView userIcon;
    // 头像设置区域-昵称设置区域-真实姓名区域-地址设置区域
    private RelativeLayout userIconArea, nickNameArea, realNameArea, addressNameArea;
    private ImageView backBtn;
    // 昵称-真实姓名-电话号码-地址
    private TextView nickNameTextView, phoneNumTextView, realNameTextView, userAddressTextView;
    private Button logoutButton;

    /**
     * Current avatar URL. It is reloaded from storage in loadUserInfo and replaced by the handler
     * after an upload. An empty value makes the image loader show the placeholder drawable.
     */
    private String userImgUrl = "";
    // 更新图片的接口
    private UpLoadHeadImageInterface upLoadHeadImageInterface;

    /**
     * Created during construction, so it posts to the thread that builds the activity. It receives
     * the result of the avatar upload, and unBindClientId is also given it at logout.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                // Both message codes share one branch: the request is sent with code 1000, and 0
                // falls through to the same handling. msg.obj is taken as the uploaded image URL;
                // null or empty counts as failure.
                case 0:
                    userImgUrl = (String) msg.obj;
                    if (userImgUrl == null || "".equals(userImgUrl)) {
                        Toast.makeText(UserInfoActivity.this, "上传头像失败",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserInfoActivity.this, "上传头像成功",
                                Toast.LENGTH_SHORT).show();
                        LogUtil.e(TAG, "user img = " + userImgUrl);
                        ImageLoader.getInstance().displayImage(userImgUrl, userIcon,
                                options, null);
                        // The URL is saved so the next onResume, which reloads userImgUrl from
                        // storage, keeps the new avatar instead of the old one.
                        UserInfoUtil.setUserImg(UserInfoActivity.this, userImgUrl);
                    }
                    break;

                default:
                    ;
            }
        }

        ;
    };

    /**
     * 图片加载的Options
     */
    private DisplayImageOptions options;

    /**
     * 初始化 DisplayImageOptions 实例
     *
     * @see ImageLoader
     */
    private void initDisplayImageOption() {
        // The same placeholder is used while loading, for an empty URI and on failure. RGB_565
        // uses 2 bytes per pixel instead of 4, halving bitmap memory. The options must exist
        // before onResume or the handler display an image, which is why onCreate builds them.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.im00)
                .showImageForEmptyUri(R.drawable.im00)
                .showImageOnFail(R.drawable.im00).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Matches Activity.RESULT_CANCELED (0), so onActivityResult treats any other result code, such
     * as RESULT_OK (-1), as success.
     */
    public static final int NONE = 0;
    /**
     * The three request codes form a chain: camera (1) or gallery (2) leads to crop (3), and crop
     * leads to upload.
     */
    public static final int PICK_PHOTO_REQUEST_CODE = 2; // 相册选图
    public static final int NEW_PHOTO_REQUEST_CODE = 1;
    public static final int CROP_PHOTO_REQUEST_CODE = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    public void getPhotoCamera() {
        LogUtil.e(TAG, "getPhotoCamera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to this fixed file on external storage.
        // onActivityResult rebuilds the same path, so both places must use the same name.
        File out = new File(Environment.getExternalStorageDirectory(),
                "temp.jpg");
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, NEW_PHOTO_REQUEST_CODE);
    }

    public void getPhotoLocal() {
        LogUtil.e(TAG, "getPhotoLocal");
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        // Request code 2 is the gallery pick. Its result goes to the crop
        // screen, not straight to upload.
        startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
    }

    /**
     * Opens the system crop screen on the given image, as a square of 88 dp per side converted to
     * pixels. With return-data set, the cropped bitmap comes back in the result extras under
     * "data", which the request-code-3 branch reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 10);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", (int) DimensionPixelUtil.dip2px(
                UserInfoActivity.this, 88.0F));
        intent.putExtra("outputY", (int) DimensionPixelUtil.dip2px(
                UserInfoActivity.this, 88.0F));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
    }

    @SuppressLint("NewApi")
    public String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        if (bitmap != null) {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
            byte[] bytes = bStream.toByteArray();
            BASE64Encoder bs64ecd = new BASE64Encoder();
            string = bs64ecd.encode(bytes);
            try {
                // The encoded text is also written to a file on external storage. A failure here
                // is only printed, and the string is still returned.
                FileOutputStream fos = new FileOutputStream(new File(
                        Environment.getExternalStorageDirectory(),
                        "base644.txt"));
                try {
                    fos.write(string.getBytes());
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bStream.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "bStream.close()");
                e.printStackTrace();
            }
        }
        return string;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 已选择取消操作，返回结果为空
        if (resultCode != NONE) {
            // 拍照获取图片
            if (requestCode == NEW_PHOTO_REQUEST_CODE) {
                File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            }
            if (data != null) {

                if (requestCode == PICK_PHOTO_REQUEST_CODE) {
                    startPhotoZoom(data.getData());
                }
                if (requestCode == CROP_PHOTO_REQUEST_CODE) {
                    // A crop result without extras is only logged and nothing is uploaded.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bmp = extras.getParcelable("data");
                        String imgstr = bitmaptoString(bmp);
                        // The stored phone number identifies whose avatar is uploaded. It defaults
                        // to an empty string when none is stored.
                        String phoneNumber = UserInfoUtil.getPhoneNumber(this, "");
                        // One upload helper is created lazily and reused for later crops. Its
                        // parameters are put again before each request.
                        if (upLoadHeadImageInterface == null) {
                            upLoadHeadImageInterface = new UpLoadHeadImageInterface(
                                    UserInfoActivity.this, handler);
                        }
                        upLoadHeadImageInterface.putParam("phoneNumber", phoneNumber);
                        upLoadHeadImageInterface.putParam("image", imgstr);
                        upLoadHeadImageInterface.sendPostRequest(1000, false);

                    } else {
                        LogUtil.e(TAG, "拍照相片为空");
                    }
                }

                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Binds every view and attaches the click listeners. It must run after setContentView, since
     * findViewById searches that layout.
     */
    private void findAllViews() {
        // 定位头像Image
        userIcon = (ImageView) findViewById(R.id.user_icon_);
        nickNameArea = (RelativeLayout) findViewById(R.id.nick_name_area);
        nickNameArea.setOnClickListener(new NickNameAreaOnClickListener());
        realNameArea = (RelativeLayout) findViewById(R.id.real_name_area);
        realNameArea.setOnClickListener(new RealNameAreaOnClickListener());
        addressNameArea = (RelativeLayout) findViewById(R.id.address_name_area);
        addressNameArea.setOnClickListener(new AddressNameAreaOnClickListener());
        // 更改头像区域
        userIconArea = (RelativeLayout) findViewById(R.id.user_icon_area);
        userIconArea.setOnClickListener(new UserIconAreaOnClickListener());

        // 定位返回键
        backBtn = (ImageView) findViewById(R.id.baishan_back);
        backBtn.setOnClickListener(new BackBtnOnClickListener());

        // 昵称/真实姓名/电话号码/地址
        nickNameTextView = (TextView) findViewById(R.id.nick_name1);
        phoneNumTextView = (TextView) findViewById(R.id.phone_num);
        realNameTextView = (TextView) findViewById(R.id.real_name);
        userAddressTextView = (TextView) findViewById(R.id.user_address);

        logoutButton = (Button) findViewById(R.id.logout);
        logoutButton.setOnClickListener(new LogoutButtonOnClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关闭系统输入法
        Window window = getWindow();
        // Keeps the soft keyboard hidden when the screen opens, as it has no text input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.user_info_activity);
        findAllViews();

        initDisplayImageOption();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化信息
        loadUserInfo();
        LogUtil.e("user-img-url", userImgUrl);
        ImageLoader.getInstance().displayImage(userImgUrl, userIcon, options,
                null);
    }

    /**
     * 加载当前用户信息
     */
    private void loadUserInfo() {
        LogUtil.e(TAG, "load-user-info-called");
        // Missing values default to an empty string, so the TextViews show blank rather than
        // "null".
        String nickName = UserInfoUtil.getNickName(this, "");
        String phoneNum = UserInfoUtil.getPhoneNumber(this, "");
        String realName = UserInfoUtil.getRealName(this, "");
        String address = UserInfoUtil.getAddress(this, "");
        // 保存用户图像地址
        userImgUrl = UserInfoUtil.getUserImg(this, "");

        nickNameTextView.setText(nickName);
        phoneNumTextView.setText(phoneNum);
        realNameTextView.setText(realName);
        userAddressTextView.setText(address);
    }

    /**
     * 解除个推 clientId 与当前手机号的绑定
     */
    static void unBindClientId(Context context, Handler handler) {
        String phoneNumber = UserInfoUtil.getPhoneNumber(context, null);
        if (phoneNumber == null || PushDemoReceiver.clientId == null
                || "".equals(PushDemoReceiver.clientId) || "null".equals(PushDemoReceiver.clientId)) {
            LogUtil.e(TAG, "start getui clientId = " + PushDemoReceiver.clientId);
            LogUtil.e(TAG, "start getui phoneNum = " + phoneNumber);
            return;
        }
        LogUtil.e(TAG, "start unbind getui clientId = " + PushDemoReceiver.clientId);
        LogUtil.e(TAG, "start unbind getui phoneNum = " + phoneNumber);
        UnBindGeTuiInterface unbindGeTuiInterface = new UnBindGeTuiInterface(context, handler);
        // The progress dialog is turned off, since the caller at logout finishes the activity
        // right away.
        unbindGeTuiInterface.disableProgressDialog();
        unbindGeTuiInterface.putParam("userTel", phoneNumber);
        unbindGeTuiInterface.putParam("clientId", PushDemoReceiver.clientId);
        unbindGeTuiInterface.sendGetRequest(-2, false);
    }

    /**
     * 个人主页设置--区域点击事件
     */
    class NickNameAreaOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView nickNameTvKey = (TextView) v.findViewById(R.id.nick_name1_key);
            String val = UserInfoUtil.getNickName(UserInfoActivity.this, "");
            String key = nickNameTvKey.getText().toString().trim();
            Intent intent = new Intent(UserInfoActivity.this,
                    AlterUserInfoActivity.class);
            intent.putExtra("title", key);
            intent.putExtra("content", val);
            startActivity(intent);
        }
    }

    /**
     * Same pattern as the nickname row, using the real-name label and stored real name.
     */
    class RealNameAreaOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView realNameTvKey = (TextView) v.findViewById(R.id.real_name_key);
            String val = UserInfoUtil.getRealName(UserInfoActivity.this, "");
            String key = realNameTvKey.getText().toString().trim();
            Intent intent = new Intent(UserInfoActivity.this,
                    AlterUserInfoActivity.class);
            intent.putExtra("title", key);
            intent.putExtra("content", val);
            startActivity(intent);
        }
    }

    /**
     * Same pattern as the nickname row, using the address label and stored address.
     */
    class AddressNameAreaOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView addressTvKey = (TextView) v.findViewById(R.id.user_address_key);
            String val = UserInfoUtil.getAddress(UserInfoActivity.this, "");
            String key = addressTvKey.getText().toString().trim();
            Intent intent = new Intent(UserInfoActivity.this,
                    AlterUserInfoActivity.class);
            intent.putExtra("title", key);
            intent.putExtra("content", val);
            startActivity(intent);
        }
    }

    /**
     * 个人主页设置--区域点击事件
     */
    class UserIconAreaOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            WindowManager manager = UserInfoActivity.this.getWindowManager();
            Display display = manager.getDefaultDisplay();
            // 获取屏幕宽度
            int width = (int) (display.getWidth()*0.93F);
            LayoutInflater inflater = (LayoutInflater) UserInfoActivity.this
                    .getApplication().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pop_up_down_dialog, null);
            Button takePic = (Button) view.findViewById(R.id.take_picture);
            Button selectFromSet = (Button) view
                    .findViewById(R.id.select_from_set);
            Button cancel = (Button) view.findViewById(R.id.select_cancel);
            final AlertDialog dialog = new AlertDialog.Builder(
                    UserInfoActivity.this).create();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle); // 添加动画
            // The custom view is set after show(), and the width after that, so both apply to the
            // dialog's created window.
            dialog.show();
            dialog.setContentView(view);
            // 设置宽度
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            takePic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    getPhotoCamera();// 直接调用相机
                }
            });
            selectFromSet.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    getPhotoLocal();// 跳转到相册
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 返回按钮
     */
    class BackBtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only finishes this screen; stored user info is left as it is.
            UserInfoActivity.this.finish();
        }
    }

    /**
     * 退出按钮
     */
    class LogoutButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The unbind call reads the stored phone number, so it must run while the user info is
            // still stored, before clearUserInfo.
            unBindClientId(UserInfoActivity.this, handler);
            UserInfoUtil.clearUserInfo(UserInfoActivity.this);
            // 退出
            UserInfoActivity.this.finish();
        }
    }
}
