/*
 * Shows a draggable grid of app shortcuts whose order persists between launches. initGridView
 * loads the list saved under the key "wode", or builds ten defaults, and hands it to the adapter.
 * Dragging swaps two entries in that list, saves it and refreshes the grid. Clicks look up the
 * bean at the tapped position: ids 1 and 2 open the credit card and electricity screens, and every
 * other entry shows a "not yet available" toast.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.user.MoreActivity;
import com.dalretra.wxjl.adapter.WodeAppListAdapter;
import com.dalretra.wxjl.bean.WoDeBean;
import com.dalretra.wxjl.utils.SerlizableUtil;
import com.dalretra.wxjl.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalretra.fee.creditcard.Credictcard1;
import dalretra.fee.electricity.Electricity1;

/**
 * 无线吉林－wode
 */
public class MyActivity extends Activity{
	private WodeAppListAdapter adapter;
	private List<WoDeBean> list;
	private DragGridView wodeGrid;

	/*
	 * (non-Javadoc)重写返回事件
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back asks for confirmation; only the leave button finishes the activity, and cancel just
		// closes the dialog because it has no listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定离开吗？");
		builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}



	/*
	 * (non-Javadoc)called to do initial creation设置布局文件
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_layout);
		// Both initialisers look up views in wode_layout, so setContentView must run before them.
		initTitle();
		initGridView();
	}
	/**初始化gridview
	 */
	private void initGridView() {
		wodeGrid = (DragGridView) findViewById(R.id.wode_applist);
		// The saved object is cast unchecked; the drag handler saves under the same "wode" key, so
		// read and write must keep matching.
		list = (List<WoDeBean>) SerlizableUtil.readObject(MyActivity.this, "wode");
		// Null means nothing has been saved yet. Eight defaults have isOpen false and no id set.
		// The last two are open, with ids 1 and 2, which the click handler maps to screens.
		if(list == null){
			list = new ArrayList<WoDeBean>();
			WoDeBean bean11 = new WoDeBean();
			bean11.appName = "沟通";
			bean11.imgId = R.drawable.ic_wd_icon_goutong;
			bean11.isOpen = false;
			list.add(bean11);
			WoDeBean bean12 = new WoDeBean();
			bean12.appName = "通讯录";
			bean12.imgId = R.drawable.ic_wd_icon_tongxunlu;
			bean12.isOpen = false;
			list.add(bean12);
			WoDeBean bean13 = new WoDeBean();
			bean13.appName = "通知公告";
			bean13.imgId = R.drawable.ic_wd_icon_tongzhigonggao;
			bean13.isOpen = false;
			list.add(bean13);
			WoDeBean bean14 = new WoDeBean();
			bean14.appName = "位置考勤";
			bean14.imgId = R.drawable.ic_wd_icon_weizhikaoqin;
			bean14.isOpen = false;
			list.add(bean14);
			WoDeBean bean15 = new WoDeBean();
			bean15.appName = "企业名片";
			bean15.imgId = R.drawable.ic_wd_icon_qiyemingpian;
			bean15.isOpen = false;
			list.add(bean15);
			WoDeBean bean16 = new WoDeBean();
			bean16.appName = "我的名片";
			bean16.imgId = R.drawable.ic_wd_icon_wodemingpian;
			bean16.isOpen = false;
			list.add(bean16);
			WoDeBean bean17 = new WoDeBean();
			bean17.appName = "工作审批";
			bean17.imgId = R.drawable.ic_wd_icon_gongzuoshenpi;
			bean17.isOpen = false;
			list.add(bean17);
			WoDeBean bean18 = new WoDeBean();
			bean18.appName = "工作日报";
			bean18.imgId = R.drawable.ic_wd_icon_gongzuoribao;
			bean18.isOpen = false;
			list.add(bean18);
			WoDeBean bean1 = new WoDeBean();
			bean1.appName = "信用卡还款";
			bean1.imgId = R.drawable.ic_wd_icon_xinyongka;
			bean1.isOpen = true;
			bean1.id = 1;
			list.add(bean1);
			WoDeBean bean2 = new WoDeBean();
			bean2.appName = "电费查缴";
			bean2.imgId = R.drawable.ic_wd_icon_dianfei;
			bean2.isOpen = true;
			bean2.id = 2;
			list.add(bean2);
		}
		adapter = new WodeAppListAdapter(MyActivity.this);
		wodeGrid.setAdapter(adapter);
		adapter.setData(list);
		wodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch goes by the bean's id, not its position, so dragging keeps each
				// shortcut tied to its screen. For example, after the electricity entry is dragged
				// to position 0, tapping position 0 still finds id 2.
				if(list.get(position).id==1){
					Intent intent = new Intent(MyActivity.this,Credictcard1.class);  
					startActivity(intent); 
				}else if(list.get(position).id==2){
					Intent intent = new Intent(MyActivity.this,Electricity1.class);  
					startActivity(intent); 
				}else{
					CharSequence message="暂未开通，敬请期待";
					Toast.makeText(MyActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		wodeGrid.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// The swap happens before saving and refreshing, so both reflect the new order.
				// Saving on every swap keeps the order even if the activity is killed afterwards.
				Collections.swap(list, from, to);//交换两个位置的数据
				SerlizableUtil.saveObject(MyActivity.this, "wode", list);
				adapter.notifyDataSetChanged();
			}
		});

	}
	/**初始化标题
	 */
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("无线吉林");
		// The right title button opens MoreActivity; no result is expected back.
		Button rightButton = (Button) findViewById(R.id.right);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this,MoreActivity.class);  
				startActivity(intent); 

			}
		});


	}

}
