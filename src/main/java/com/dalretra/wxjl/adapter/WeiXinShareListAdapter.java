/*
 * Lists share records with their creation time and play count, each row with a delete button that
 * asks for confirmation in a dialog and then posts a delete request. setData and addData copy
 * items into the held list instead of replacing it. On delete, the row listener captures a
 * position and the dialog's positive button reads that record and sends the request. A per-request
 * handler then finds the record again and passes the reply to the shared handler, which removes
 * the row when the reply reads "1".
 */
package com.dalretra.wxjl.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.WeiXinShareListBean1;
import com.dalretra.wxjl.bean.WeiXinShareListBeanItem;
import com.dalretra.wxjl.interfaces.DeleteWeiXinShareIteminterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiXinShareListAdapter extends BaseAdapter {
	private static final String TAG = "DeviceShareListAdapter";

	private List<WeiXinShareListBeanItem> list;
	private Context context;
	/**
	 * Row index the shared handler removes after a successful reply; -1 means no removal.
	 */
	private int clickedDel = -1;
	
	/**
	 * Starts with an empty ArrayList, which setData and addData then fill in place.
	 */
	public WeiXinShareListAdapter(Context context) {
		this.context = context;
		list = new ArrayList<WeiXinShareListBeanItem>();
	}
	
	public WeiXinShareListAdapter(Context context, WeiXinShareListBean1 bean) {
		this.context = context;
		// Keeps the bean's own list, so setData's clear and later removals also change bean.list.
		list = bean.list;
	}

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	public int getCount() {

		return list.size();
	}

	/**
	 * Replaces the contents by clearing and then copying, so the caller's list is not kept and its
	 * later changes do not show here.
	 */
	public void setData(List<WeiXinShareListBeanItem> datalist) {
		this.list.clear();
		this.list.addAll(datalist);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends after the current rows without checking for duplicates.
	 */
	public void addData(List<WeiXinShareListBeanItem> datalist) {
		this.list.addAll(datalist);
		notifyDataSetChanged();
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weixin_share_list_item, null);
			holder = new ViewHolder();
			holder.operation = (ImageButton) convertView.findViewById(R.id.device_share_operation);
			holder.shareTime = (TextView) convertView.findViewById(R.id.device_share_usrname);
			holder.playCount = (TextView) convertView.findViewById(R.id.device_share_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shareTime.setText(list.get(position).createTime);
		holder.playCount.setText(list.get(position).playCount+"");
		// Every row gets a delete button here, and each new listener also resets clickedDel to -1.
		holder.operation.setOnClickListener(new OperationOnClickListener(position));

		return convertView;
	}

	class OperationOnClickListener implements View.OnClickListener {
        private int position;
        
        public OperationOnClickListener(int pos){
            position = pos;
            clickedDel = -1;
        }
        
        public void setPosition(int pos){
            position = pos;
            clickedDel = -1;
        }
        
		@Override
		public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            // The confirmation names the record by its createTime.
            builder.setMessage("确定删除？\n" + list.get(position).createTime+"这条分享记录吗？");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    clickedDel = position;
                    
                    String devid = list.get(position).devid;
                    // id is converted with String.valueOf, so a numeric id is sent as its decimal
                    // text.
                    String id = String.valueOf(list.get(position).id);
                    // 回复到达时再按这条记录找行: 其间列表可能已重绘, 或又删了别的行
                    final Object item = list.get(position);
                    // If the record is gone by the time the reply arrives, indexOf gives -1 and
                    // the shared handler deletes nothing; the reply is passed on by a direct call,
                    // not queued again.
                    DeleteWeiXinShareIteminterface deleteWeiXinShareIteminterface = new DeleteWeiXinShareIteminterface(context, new Handler() {
                        public void handleMessage(Message msg) {
                            clickedDel = list.indexOf(item);
                            handler.handleMessage(msg);
                        }
                    });
                    deleteWeiXinShareIteminterface.putParam("username", UserInfoUtil.getPhoneNumber(context, ""));
                    deleteWeiXinShareIteminterface.putParam("password", UserInfoUtil.getPswdNumber(context, ""));
                    deleteWeiXinShareIteminterface.putParam("devid", devid);
                    deleteWeiXinShareIteminterface.putParam("id", id);
                    
                    LogUtil.e(TAG, "devid = " + devid + " id = " + id);
                    
                    // 100 is the what value the shared handler acts on; any other value is
                    // ignored.
                    deleteWeiXinShareIteminterface.sendPostRequest(100,false);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
		    
		}
	}

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                String res = (String) msg.obj;                
                // Success is a reply equal to "1" after trimming and removing all spaces, so " 1"
                // succeeds; null or any other text shows the failure toast and keeps the row.
                if (res != null && res.trim().replace(" ", "").equals("1")) {
                    ToastUtil.ToastShort(context, "删除成功");
                    if (clickedDel >= 0){
                        try{
                            list.remove(clickedDel);
                            notifyDataSetChanged();
                        }catch (Exception e){
                            LogUtil.e(TAG, e.toString());
                        }
                    }
                 } else {
                     ToastUtil.ToastShort(context, "删除失败");
                 }
                break;
            default:
                break;
            }
        }
    };
	
	private class ViewHolder {
		TextView shareTime;
		TextView playCount;
		ImageButton operation;
	}
}
