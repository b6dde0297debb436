/*
 * Binds one device's share records into rows with a user name, a rights label and a delete button,
 * and deletes a share after a confirmation dialog. The list comes from the constructor's bean or
 * from setData and is held by reference, not copied. A delete passes through three steps: the row
 * listener opens the dialog, the positive button posts the request, and a per-request handler
 * finds the record again and hands the reply to the shared handler, which removes the row on
 * success. clickedDel carries the found index from the per-request handler to the shared handler.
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
import com.dalretra.wxjl.bean.DevListBean;
import com.dalretra.wxjl.bean.DevListItem;
import com.dalretra.wxjl.interfaces.DeleteShareDeviceInterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.util.List;

public class DeviceShareListAdapter extends BaseAdapter {
	private static final String TAG = "DeviceShareListAdapter";

	private List<DevListItem> list;
	private Context context;
	/**
	 * Index of the row to drop when a delete reply arrives; -1 means none, and the shared handler
	 * then removes nothing.
	 */
	private int clickedDel = -1;
	
	public DeviceShareListAdapter(Context context, DevListBean bean) {
		this.context = context;
		// Keeps the bean's own list, so removals made here also change bean.devList.
		list = bean.devList;
	}

	/**
	 * Returns a new decoding options object on each call, preferring RGB_565 pixels with the
	 * purgeable and input-shareable flags set.
	 */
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

	public void setData(List<DevListItem> datalist) {
		this.list = datalist;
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
					R.layout.device_share_list_item, null);
			holder = new ViewHolder();
			holder.operation = (ImageButton) convertView.findViewById(R.id.device_share_operation);
			holder.phoneNumber = (TextView) convertView.findViewById(R.id.device_share_usrname);
			holder.rights = (TextView) convertView.findViewById(R.id.device_share_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.phoneNumber.setText(list.get(position).username);
		
		
		// Only an exact bindstate of "1" gets the admin label and no delete button; "0" and every
		// other value, null included, get the share label and a working button.
		if("0".equals(list.get(position).bindstate)){
			holder.rights.setText("共享");
			holder.operation.setVisibility(ImageButton.VISIBLE);
			holder.operation.setOnClickListener(new OperationOnClickListener(position));
		}else if("1".equals(list.get(position).bindstate)){
			holder.rights.setText("管理员");
			// INVISIBLE keeps the button's space so the row lines up with the others, and the
			// listener is cleared because a recycled view may still hold one from a deletable row.
			holder.operation.setVisibility(ImageButton.INVISIBLE);
			holder.operation.setOnClickListener(null);
		} else {
			holder.rights.setText("共享");
			holder.operation.setVisibility(ImageButton.VISIBLE);
			holder.operation.setOnClickListener(new OperationOnClickListener(position));
		}

		return convertView;
	}

	/**
	 * Remembers the row it was built for; building one resets clickedDel to -1, and getView builds
	 * one each time it binds a deletable row.
	 */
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
            builder.setMessage("确定删除？");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    clickedDel = position;
                    
                    // devid and id are read while position still names the confirmed row and
                    // become the request's identifying parameters.
                    String devid = list.get(position).devid;
                    String id = list.get(position).id;
                    // 回复到达时再按这条记录找行: 其间列表可能已重绘, 或又删了别的行
                    final Object item = list.get(position);
                    // If the record is gone by the time the reply arrives, indexOf gives -1 and
                    // nothing is removed; the reply is handed on by a direct call, not queued
                    // again.
                    DeleteShareDeviceInterface deleteShareDeviceInterface = new DeleteShareDeviceInterface(context, new Handler() {
                        public void handleMessage(Message msg) {
                            clickedDel = list.indexOf(item);
                            handler.handleMessage(msg);
                        }
                    });
                    deleteShareDeviceInterface.putParam("username", UserInfoUtil.getPhoneNumber(context, ""));
                    deleteShareDeviceInterface.putParam("password", UserInfoUtil.getPswdNumber(context, ""));
                    deleteShareDeviceInterface.putParam("devid", devid);
                    deleteShareDeviceInterface.putParam("id", id);
                    // 100 is the only what value the shared handler acts on.
                    deleteShareDeviceInterface.sendPostRequest(100,false);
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
                // Success means the reply reads "1" after trimming and dropping every space, so "
                // 1 " passes, while null, "0" or "11" show the failure toast and leave the list
                // unchanged.
                if (res != null && res.trim().replace(" ", "").equals("1")) {
                    ToastUtil.ToastShort(context, "删除成功");
                    if (clickedDel >= 0) {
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
		TextView phoneNumber;
		TextView rights;
		ImageButton operation;
	}
}
