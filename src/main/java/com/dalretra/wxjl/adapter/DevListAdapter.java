/*
 * Turns a list of devices into rows and sends taps on each row's four buttons to device screens or
 * to a share flow. Each row shows a name, a thumbnail sized to the screen width, and icons for
 * online and binding state. getView fills a recycled row through ViewHolder and attaches one
 * cached ButtonOnClickListener per position and button. When tapped, onClick reads the item at
 * that position from mList and allows each action only for certain ss and bindstate values. The
 * share button opens callDevLiveSharePanel, whose second option starts a two-message exchange
 * through handler: a request, then a thumbnail fetch, then the share.
 */
package com.dalretra.wxjl.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.openApi.DsApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.binddevice.DeviceSettingDetailActivity;
import com.dalretra.wxjl.activity.binddevice.DeviceSharedActivity;
import com.dalretra.wxjl.activity.binddevice.EventListActivity;
import com.dalretra.wxjl.activity.binddevice.ImageVideoListWallActivity;
import com.dalretra.wxjl.bean.DevListBean;
import com.dalretra.wxjl.bean.DevListItem;
import com.dalretra.wxjl.interfaces.GetThumbImageInterface;
import com.dalretra.wxjl.interfaces.ShareMediaLiveToWeiXinInterface;
import com.dalretra.wxjl.utils.DeviceInfoUtil;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.dalretra.wxjl.utils.WeiXinShareUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DevListAdapter
  extends BaseAdapter
{
  private static final String TAG = "DevListAdapter";
  /**
   * The trailing .0 is not a pattern letter, so it must appear as-is at the end of createTime for
   * parse to succeed.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
  /**
   * Takes replies in a fixed order: what 1 from the share request made in callDevLiveSharePanel,
   * then what 2 from the thumbnail request that case 1 starts.
   */
  private Handler handler = new Handler() {
    // Holds the share key from case 1 until case 2 uses it. Both the failure path and case 2 reset
    // it to "", so a later share never reuses an old key.
    String weixinsharekey = "";
    
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1: 
        // msg.obj is a String[] with the share key at index 0 and the thumbnail URL at index 1. A
        // null array means the request failed and only a toast is shown.
        String[] res = (String[])msg.obj;
        if (res != null) {
          this.weixinsharekey = res[0];
          String thumbUrl = res[1];
          // Passes request code 2 and this same handler, so the fetched Bitmap comes back through
          // case 2.
          new GetThumbImageInterface(DevListAdapter.this.mContext, DevListAdapter.this.handler).sendGetRequest(2, thumbUrl, false);
        } else {
          ToastUtil.ToastShort(DevListAdapter.this.mContext, "分享失败");
          this.weixinsharekey = "";
        }
        break;
      case 2: 
        // The Bitmap may be null if the fetch produced nothing; the share still goes ahead with
        // the key kept from case 1.
        Bitmap thumb = (Bitmap)msg.obj;
        WeiXinShareUtil util = new WeiXinShareUtil(DevListAdapter.this.mContext);
        if (thumb != null) {
          util.shareAppDataToWX(this.weixinsharekey, thumb);
        } else {
          util.shareAppDataToWX(this.weixinsharekey, null);
        }
        this.weixinsharekey = "";
      }
      
    }
  };
  
  private Context mContext;
  
  private DisplayImageOptions options;
  /**
   * Null only if a constructor or the first setData call is given null. getCount checks for null;
   * getItem, getView and onClick do not.
   */
  private DevListBean mList;
  /**
   * These four caches map a position to that button's listener. getView fills them lazily and
   * nothing clears them, so entries outlive setData.
   */
  private Map<Integer, ButtonOnClickListener> mEventClickListenerCache = new HashMap<Integer, ButtonOnClickListener>();
  
  private Map<Integer, ButtonOnClickListener> mShareClickListenerCache = new HashMap<Integer, ButtonOnClickListener>();
  private Map<Integer, ButtonOnClickListener> mInfoClickListenerCache = new HashMap<Integer, ButtonOnClickListener>();
  private Map<Integer, ButtonOnClickListener> mSetClickListenerCache = new HashMap<Integer, ButtonOnClickListener>();
  
  public DevListAdapter(Context context)
  {
    this.mList = new DevListBean();
    this.mContext = context;
    

    // Uses one placeholder drawable for loading, empty URI and failure, and caches in memory and
    // on disk. Corners are rounded with a 2 px radius. RGB_565 stores 2 bytes per pixel instead of
    // 4.
    this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan).showImageOnFail(R.drawable.yan).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(2)).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
  }
  
  public DevListAdapter(Context context, DevListBean list)
  {
    this.mList = list;
    this.mContext = context;
    

    // Same image options as the no-list constructor; a change to one belongs in both.
    this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan).showImageOnFail(R.drawable.yan).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(2)).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
  }
  
  /**
   * On the first call the given bean becomes mList. Later calls copy its devList items into the
   * existing list and keep the existing bean. Either way the view is refreshed.
   */
  public void setData(DevListBean list)
  {
    if (this.mList == null) {
      this.mList = list;
    } else {
      this.mList.devList.clear();
      this.mList.devList.addAll(list.devList);
    }
    notifyDataSetChanged();
  }
  
  public int getCount()
  {
    return this.mList == null ? 0 : this.mList.devList.size();
  }
  
  public DevListItem getItem(int position)
  {
    // Throws if position is out of range or mList is null.
    return this.mList.devList.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  /**
   * Reuses convertView when given and then rebinds every field, so each value set here must also
   * be set on the other branch to avoid showing a previous row's state.
   */
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    DevListItem beanItem = this.mList.devList.get(position);
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.mContext).inflate(R.layout.device_list_item, null);
      holder = new ViewHolder();
      
      holder.devEventButton = (LinearLayout)convertView.findViewById(R.id.dev_event_button);
      holder.devInfoButton = (LinearLayout)convertView.findViewById(R.id.dev_info_button);
      holder.devSettingButton = (LinearLayout)convertView.findViewById(R.id.dev_setting_button);
      holder.devShareButton = (LinearLayout)convertView.findViewById(R.id.dev_share_button);
      
      holder.devLastImg = (ImageView)convertView.findViewById(R.id.device_img);
      holder.devName = (TextView)convertView.findViewById(R.id.device_title);
      holder.onLineTv = (TextView)convertView.findViewById(R.id.device_is_online);
      
      holder.iconXinXi = (ImageView)convertView.findViewById(R.id.icon_xinxi_dev);
      holder.iconSheZhi = (ImageView)convertView.findViewById(R.id.icon_shezhi_dev);
      holder.iconFenxiang = (ImageView)convertView.findViewById(R.id.icon_share_dev);
      holder.iconShiJian = (ImageView)convertView.findViewById(R.id.icon_shijian_dev);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // Creates each position's listeners once; later calls for the same position reuse them.
    if (this.mEventClickListenerCache.get(position) == null) {
      this.mEventClickListenerCache.put(position, new ButtonOnClickListener(position, DevListAdapter.ButtonType.TYPE_EVENT));
    }
    if (this.mInfoClickListenerCache.get(position) == null) {
      this.mInfoClickListenerCache.put(position, new ButtonOnClickListener(position, DevListAdapter.ButtonType.TYPE_INFO));
    }
    if (this.mSetClickListenerCache.get(position) == null) {
      this.mSetClickListenerCache.put(position, new ButtonOnClickListener(position, DevListAdapter.ButtonType.TYPE_SETTING));
    }
    if (this.mShareClickListenerCache.get(position) == null) {
      this.mShareClickListenerCache.put(position, new ButtonOnClickListener(position, DevListAdapter.ButtonType.TYPE_SHARE));
    }
    // setPosition returns the listener itself, so it can be passed straight to setOnClickListener.
    // The position it stamps is the same key it was cached under.
    holder.devEventButton.setOnClickListener(this.mEventClickListenerCache.get(position).setPosition(position));
    holder.devInfoButton.setOnClickListener(this.mInfoClickListenerCache.get(position).setPosition(position));
    holder.devSettingButton.setOnClickListener(this.mSetClickListenerCache.get(position).setPosition(position));
    holder.devShareButton.setOnClickListener(this.mShareClickListenerCache.get(position).setPosition(position));
    
    // A null or empty devname falls back to showing devid.
    if ((beanItem.devname != null) && (!"".equals(beanItem.devname))) {
      holder.devName.setText(beanItem.devname);
    } else {
      holder.devName.setText(beanItem.devid);
    }
    
    // The thumbnail is full screen width and half as tall, e.g. 1080 px wide gives 540 px high.
    int width = DeviceInfoUtil.getScreenWidth(this.mContext);
    int height = width / 2;
    // This cast needs device_img's parent in device_list_item to be a RelativeLayout.
    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)holder.devLastImg.getLayoutParams();
    rlp.height = height;
    rlp.width = width;
    holder.devLastImg.setLayoutParams(rlp);
    

    // A null thumb URL shows the showImageForEmptyUri placeholder set in options.
    ImageLoader.getInstance().displayImage(beanItem.thumb, holder.devLastImg, this.options, null);
    
    // Only bindstate "1" shows the active settings icon. "0", null or any other value shows the
    // _none variant, matching the TYPE_SETTING check in onClick.
    if ("0".equals(beanItem.bindstate)) {
      holder.iconSheZhi.setImageResource(R.drawable.icon_shezhi_dev_none);
    } else if ("1".equals(beanItem.bindstate)) {
      holder.iconSheZhi.setImageResource(R.drawable.icon_shezhi_dev);
    } else {
      holder.iconSheZhi.setImageResource(R.drawable.icon_shezhi_dev_none);
    }
    // Only ss equal to "0" counts as offline; null or any other value is shown as online.
    if ("0".equals(beanItem.ss))
    {
      holder.onLineTv.setText("离线");
      holder.onLineTv.setBackgroundResource(R.drawable.dev_online_off_selector);
      holder.iconXinXi.setImageResource(R.drawable.icon_xinxi_dev_none);
      holder.iconShiJian.setImageResource(R.drawable.icon_shijian_dev_none);
    }
    else
    {
      holder.onLineTv.setText("在线");
      holder.onLineTv.setBackgroundResource(R.drawable.dev_online_on_selector);
      // The info and event icons are active only when the device is online and bindstate is "1".
      // These are the same conditions onClick checks before opening those screens.
      if ("0".equals(beanItem.bindstate)) {
        holder.iconXinXi.setImageResource(R.drawable.icon_xinxi_dev_none);
        holder.iconShiJian.setImageResource(R.drawable.icon_shijian_dev_none);
      } else if ("1".equals(beanItem.bindstate)) {
        holder.iconXinXi.setImageResource(R.drawable.icon_xinxi_dev);
        holder.iconShiJian.setImageResource(R.drawable.icon_shijian_dev);
      } else {
        holder.iconXinXi.setImageResource(R.drawable.icon_xinxi_dev_none);
        holder.iconShiJian.setImageResource(R.drawable.icon_shijian_dev_none);
      }
    }
    // The share icon follows bindstate alone, like the settings icon.
    if ("0".equals(beanItem.bindstate)) {
      holder.iconFenxiang.setImageResource(R.drawable.icon_share_dev_none);
    } else if ("1".equals(beanItem.bindstate)) {
      holder.iconFenxiang.setImageResource(R.drawable.icon_share_dev);
    } else {
      holder.iconFenxiang.setImageResource(R.drawable.icon_share_dev_none);
    }
    

    // Items created within the last three minutes get an animation
    try
    {
      long createMillis = this.sdf.parse(beanItem.createTime).getTime();
      // For example, an item created 100 s ago gives 100000 < 180000 and flashes, while one
      // created 200 s ago takes the else branch.
      if (System.currentTimeMillis() - createMillis < 180000L)
      {
        Animation flashAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.flash_anim);
        convertView.setAnimation(flashAnim);
      }
      else
      {
        // Needed because recycled rows may still carry the flash animation of an earlier, newer
        // item.
        convertView.clearAnimation();
      }
    }
    catch (Exception e) {
      LogUtil.e(TAG, e.toString());
    }
    
    return convertView;
  }
  
  /**
   * Caches the row's child views in the row's tag so findViewById runs only when a row is first
   * inflated.
   */
  private class ViewHolder
  {
    public TextView devName;
    public TextView onLineTv;
    public ImageView iconFenxiang;
    public ImageView iconShiJian;
    public ImageView iconSheZhi;
    public ImageView iconXinXi;
    public LinearLayout devEventButton;
    public LinearLayout devInfoButton;
    public LinearLayout devSettingButton;
    public LinearLayout devShareButton;
    public ImageView devLastImg;
  }
  
  /**
   * The item is not captured here. onClick looks up whatever item sits at mPosition in mList when
   * tapped, so after setData a cached listener acts on the new item at that index.
   */
  class ButtonOnClickListener
    implements View.OnClickListener
  {
    /**
     * -1 marks a listener with no position yet; onClick logs it and does nothing.
     */
    private int mPosition = -1;
    private DevListAdapter.ButtonType mType;
    
    public ButtonOnClickListener(int position, DevListAdapter.ButtonType type)
    {
      this.mPosition = position;
      this.mType = type;
    }
    
    public ButtonOnClickListener setPosition(int position) {
      this.mPosition = position;
      return this;
    }
    
    public void onClick(View v)
    {
      if (this.mPosition < 0)
      {
        LogUtil.e(TAG, "pos < 0 ");
        return;
      }
      // All item fields are read at tap time, so values changed by setData are seen.
      String devid = DevListAdapter.this.mList.devList.get(this.mPosition).devid;
      String devname = DevListAdapter.this.mList.devList.get(this.mPosition).devname;
      String devright = DevListAdapter.this.mList.devList.get(this.mPosition).devright;
      
      switch (this.mType) {
      case TYPE_EVENT: 
        // Opens the event list only when the device is online (ss not "0") and bindstate is "1";
        // otherwise the tap is ignored.
        if ((!"0".equals(DevListAdapter.this.mList.devList.get(this.mPosition).ss)) && 
          (!"0".equals(DevListAdapter.this.mList.devList.get(this.mPosition).bindstate)) && 
          ("1".equals(DevListAdapter.this.mList.devList.get(this.mPosition).bindstate))) {
          // Only devids with one of these two prefixes open EventListActivity; other devices get a
          // toast.
          if ((devid.startsWith("001")) || (devid.startsWith("002"))) {
            Intent intentInfo = new Intent(DevListAdapter.this.mContext, EventListActivity.class);
            intentInfo.putExtra("devid", devid);
            intentInfo.putExtra("devname", devname);
            DevListAdapter.this.mContext.startActivity(intentInfo);
          } else {
            ToastUtil.ToastShort(DevListAdapter.this.mContext, "该设备不支持");
          }
        }
        break;
      case TYPE_INFO: 
        // Opens the image and video wall only when online and bindstate is "1".
        if ((!"0".equals(DevListAdapter.this.mList.devList.get(this.mPosition).ss))) { if (!"0".equals(DevListAdapter.this.mList.devList.get(this.mPosition).bindstate))
          {
            if ("1".equals(DevListAdapter.this.mList.devList.get(this.mPosition).bindstate))
            {
              if ("0".equals(DevListAdapter.this.mList.devList.get(this.mPosition).ss)) break;
              Intent intentInfo = new Intent(DevListAdapter.this.mContext, ImageVideoListWallActivity.class);
              intentInfo.putExtra("devid", devid);
              intentInfo.putExtra("devname", devname);
              DevListAdapter.this.mContext.startActivity(intentInfo); break; }
          }
        }
        break;
      case TYPE_SETTING: 
        // Settings need bindstate "1" only; unlike event and info, online state is not checked.
        if ((!"0".equals(DevListAdapter.this.mList.devList.get(this.mPosition).bindstate))) { if ("1".equals(DevListAdapter.this.mList.devList.get(this.mPosition).bindstate))
          {
            Intent intentSetting = new Intent(DevListAdapter.this.mContext, DeviceSettingDetailActivity.class);
            intentSetting.putExtra("devid", devid);
            intentSetting.putExtra("devname", devname);
            DevListAdapter.this.mContext.startActivity(intentSetting); }
        }
        break;
      case TYPE_SHARE: 
        // Sharing also needs only bindstate "1".
        if ((!"0".equals(DevListAdapter.this.mList.devList.get(this.mPosition).bindstate))) { if ("1".equals(DevListAdapter.this.mList.devList.get(this.mPosition).bindstate)) {
            DevListAdapter.this.callDevLiveSharePanel(DevListAdapter.this.mContext, devid, devname);
          }
        }
        break;
      }
      
    }
  }
  
  /**
   * Shows a screen-wide dialog with two share choices. The first opens DeviceSharedActivity for
   * devid. The second posts a live-share request whose reply goes to handler.
   */
  public void callDevLiveSharePanel(Context context, final String devid, final String devname)
  {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int width = dm.widthPixels;
    
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    final AlertDialog alert = builder.create();
    alert.getWindow().setGravity(Gravity.CENTER);
    // show() comes before setContentView. AlertDialog sets up its own layout the first time it is
    // shown, which would replace a view set earlier.
    alert.show();
    
    alert.setCanceledOnTouchOutside(true);
    
    // Widens the dialog window to the full screen width in pixels.
    WindowManager.LayoutParams params = alert.getWindow().getAttributes();
    params.width = width;
    alert.getWindow().setAttributes(params);
    
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.ds_share_dialog_layout, null);
    
    LinearLayout wxjl = (LinearLayout)view.findViewById(R.id.share_wuxjl);
    // Each option dismisses the dialog before acting, so it does not stay open over the next
    // screen or behind the share.
    wxjl.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        alert.dismiss();
        Intent intentInfo = new Intent(DevListAdapter.this.mContext, DeviceSharedActivity.class);
        intentInfo.putExtra("devid", devid);
        intentInfo.putExtra("devname", devname);
        DevListAdapter.this.mContext.startActivity(intentInfo);
      }
      
    });
    LinearLayout wxpy = (LinearLayout)view.findViewById(R.id.share_wxpy);
    wxpy.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {        
        alert.dismiss();
        // Stored credentials default to "" when absent, and that value is still passed to
        // MakeLivePid and the request.
        String phone = UserInfoUtil.getPhoneNumber(DevListAdapter.this.mContext, "");
        String pswd = UserInfoUtil.getPswdNumber(DevListAdapter.this.mContext, "");
        DsApi dsApi = DsApi.getInstance();
        // The pid comes from the stored phone and password together with devid, and is sent
        // alongside them as a request parameter.
        String pid = dsApi.MakeLivePid(phone, pswd, devid);
        ShareMediaLiveToWeiXinInterface weixinShareInterface = new ShareMediaLiveToWeiXinInterface(DevListAdapter.this.mContext, DevListAdapter.this.handler);
        weixinShareInterface.putParam("username", phone);
        weixinShareInterface.putParam("password", pswd);
        weixinShareInterface.putParam("pid", pid);
        weixinShareInterface.putParam("devid", devid);
        LogUtil.e("TAG - phone",phone);
        LogUtil.e("TAG - pid",pid);
        LogUtil.e("TAG - devid",devid);
        // Request code 1 with handler means the reply arrives as handler's case 1, which begins
        // the thumbnail and share steps.
        weixinShareInterface.sendPostRequest(1, false);
      }
      
    });
    alert.setContentView(view);
    // Set again after setContentView so the window stays screen-wide while its height wraps the
    // inflated layout.
    alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
  
  /**
   * Tells a shared ButtonOnClickListener which of the four row buttons it serves, selecting the
   * branch in onClick.
   */
  public enum ButtonType
  {
    TYPE_EVENT,  TYPE_INFO,  TYPE_SETTING,  TYPE_SHARE;
  }
}
