/*
 * Runs a shake screen. While the activity is started, a shake triggers vibration and a sound, then
 * a modal "not yet open" dialog. canContinue ignores further shakes until that dialog's button is
 * pressed. The sound and vibration toggles flip flags read by startVibrato and swap their icons.
 * The rule text is fetched on create, stored by the handler under code 110, and shown in a popup
 * placed relative to the rule button.
 */
package com.dalretra.wxjl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emaoer.ashake.adapter.ShakeListener;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.interfaces.GetShakeRuleInterface;

@SuppressLint("HandlerLeak")
public class ShakeActivity1 extends Activity {
	private static final String TAG = "ShakeActivity1";

	SoundPool soundPool;
	Vibrator mVibrator;
	ShakeListener mShakeListener = null;

	private ImageView back, soundSwitch, vibrateSwitch;
	private Button shakeRule, myPool;

	private boolean clickable = true;

	// 用于控制振动播放声音的开关
	private boolean vibrateSwitchState = true;
	private boolean soundSwitchState = true;

	private String IMSI = "";
	private String IMEI = "";

	// 该标志位控制不违反onShake操作的原则（即在一次摇一摇操作没有结束之前，不允许接受新的操作）
	private boolean canContinue = true;
	private boolean forbidBackFlag = false;
	
	private GetShakeRuleInterface getShakeRuleInterface;
	private String shakeRuleStr;
	
	private AnimationDrawable animationDrawable;
	/**
	 * Code 110 matches the rule request sent in onCreate; a null payload becomes an empty string,
	 * so the rule popup keeps its layout's default text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				shakeRuleStr = (String) msg.obj;
				if (shakeRuleStr == null) {
					shakeRuleStr = "";
				}
				break;
			}
		};
	};

	/**
	 * 函数名:	setForbidBackButton
	 * 函数功能:	禁用或释放手机的返回键
	 * 参数列表:	boolean型，true为禁止，false为释放
	 */
	private void setForbidBackButton(boolean b) {
		forbidBackFlag = b;
	}

	/**
	 * 函数名:	findView
	 * 函数功能:	控件获取、事件监听、视图初始化
	 * 参数列表:	
	 */
	private void findView() {
		this.soundSwitch = (ImageView) findViewById(R.id.sound_switch);
		this.soundSwitch.setOnClickListener(new SoundSwitchOnClickListener());

		this.vibrateSwitch = (ImageView) findViewById(R.id.vibrate_switch);
		this.vibrateSwitch.setOnClickListener(new VibrateSwitchOnClickListener());

		this.shakeRule = (Button) findViewById(R.id.shake_rule);
		this.shakeRule.setOnClickListener(new ShakeRuleOnClickListener());

		this.myPool = (Button) findViewById(R.id.my_pool);
		this.myPool.setOnClickListener(new MyPoolOnClickListener());

		// Allows up to ten streams on the system stream; the single sample loaded here is the one
		// startVibrato plays as id 1.
		this.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		this.soundPool.load(ShakeActivity1.this, R.raw.yoy, 1);

		this.back = (ImageView) findViewById(R.id.shake_back);
	}

	/* 
	 * 函数名:	onCreate
	 * 函数功能:	被调用时，应该执行的是初始化（onStart方法被调用前）
	 * 参数列表:	
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shake_layout2);
		// The shake_anim image must have an AnimationDrawable as its drawable or this cast throws;
		// it is started only in onResume.
		ImageView ImageAnim=(ImageView) findViewById(R.id.shake_anim);
		animationDrawable = (AnimationDrawable) ImageAnim.getDrawable();
		findView();

		setForbidBackButton(false);

		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 函数名:	mShakeListener
		 * 函数功能:	摇一摇的操作
		 * 参数列表:	
		 */
		mShakeListener = new ShakeListener(ShakeActivity1.this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// Gate against overlapping shakes: it is cleared here and set back only by the
				// dialog's confirm button.
				if(canContinue){
					//此标志位初始化为true，在摇一摇完毕后再设置为true，从而实现不违反原则
					canContinue = false;
						setForbidBackButton(true);
						startVibrato();
						AlertDialog.Builder builder = new AlertDialog.Builder(ShakeActivity1.this);

						builder.setTitle("温馨提示");
						builder.setMessage("暂未开放,敬请期待！");
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								canContinue = true;
							}
						});
						// Not cancelable, so the confirm button is the only way out, and
						// canContinue is always restored.
						builder.setCancelable(false);
						builder.create();
						builder.show();
				}
			}
		});
		getShakeRuleInterface=new GetShakeRuleInterface(ShakeActivity1.this,handler);
		getShakeRuleInterface.disableProgressDialog();
		// Code 110 routes the reply to the handler's rule case; no progress dialog is shown.
		getShakeRuleInterface.sendGetRequest(110, "http://m.portal.example:7654/r/cms/www/3g/shake/rule.html",false);
	}

	/**
	 * 函数名:	getScreenHeight
	 * 函数功能:	获取屏幕的高度
	 * 参数列表:	
	 */
	private int getScreenHeight() {
		WindowManager wm = getWindowManager();
		int h = wm.getDefaultDisplay().getHeight();
		return h;
	}
	/**
	 * 函数名:	startVibrato
	 * 函数功能:	播放声音和振动函数
	 * 参数列表:	
	 */
	public void startVibrato() {
		// The pattern alternates off and on times in milliseconds: wait 400, vibrate 160, wait
		// 400, vibrate 160, about 1.1 s in total. A repeat index of -1 plays it once.
		if(vibrateSwitchState)
			mVibrator.vibrate(new long[] { 400, 160, 400, 160 }, -1); // 第一个｛｝里面是节奏数组，
													
		// Plays sample id 1 once (loop 0) at priority 0 and 1.4 times normal speed.
		if(soundSwitchState)
			soundPool.play(1, 2, 1, 0, 0, 1.4f);
	}

	/**
	 * 类简介: 用于控制有声开关的响应事件
	 */
	class SoundSwitchOnClickListener implements View.OnClickListener{

		//功能:有声的开关
		@Override
		public void onClick(View v) {
			// Each tap flips the flag that startVibrato checks and swaps the icon: shake_sy2 shows
			// sound off and shake_sy1 shows it on.
			if (soundSwitchState) {
				soundSwitchState = false;
				soundSwitch.setImageResource(R.drawable.shake_sy2);
			} else {
				soundSwitchState = true;
				soundSwitch.setImageResource(R.drawable.shake_sy1);
			}
		}
		
	}

	/**
	 * 类简介: 用于控制震动开关的响应事件
	 */
	class VibrateSwitchOnClickListener implements View.OnClickListener{

		//功能:震动的开关
		@Override
		public void onClick(View v) {
			// Same toggle for vibration: shake_zd2 shows off and shake_zd1 shows on.
			if (vibrateSwitchState) {
				vibrateSwitchState = false;
				vibrateSwitch.setImageResource(R.drawable.shake_zd2);
			} else {
				vibrateSwitchState = true;
				vibrateSwitch.setImageResource(R.drawable.shake_zd1);
			}
		}
		
	}

	/**
	 * 类简介: 用于控制摇一摇规则的响应事件
	 */
	class ShakeRuleOnClickListener implements View.OnClickListener{
		//功能:摇一摇规则按扭的响应
		@Override
		public void onClick(View v) {
			// getLocationInWindow fills position with the button's x and then y, in pixels.
			int[] position = new int[2];
			shakeRule.getLocationInWindow(position); // 得到该按扭的位置
			//建立一个alertdialog
			AlertDialog.Builder ad = new AlertDialog.Builder(ShakeActivity1.this);
			final AlertDialog dialog = ad.create();
			dialog.setCanceledOnTouchOutside(true);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			// The dialog is shown before setContentView, because an AlertDialog installs its own
			// layout when first shown and would otherwise replace the custom one.
			dialog.show();
			//将alertdialog放的指定的布局中
			LayoutInflater inflater = (LayoutInflater) ShakeActivity1.this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater .inflate( R.layout.shake_rule_statement, null);
			TextView playRule = (TextView) layout.findViewById(R.id.play_rule);
			// 规则尚未加载完成时按空处理
			String playRuleStr = shakeRuleStr == null ? "" : Html.fromHtml(shakeRuleStr).toString();
			//判断text里面是否为空
			if(!"".equals(playRuleStr)&&playRuleStr!=null){
				playRule.setText(playRuleStr);
			}
			// measure(0, 0) uses unspecified sizes, so the text view reports its natural height
			// before any layout pass.
			layout.measure(0, 0);
			// The dialog window is centred, so y is an offset from screen centre. For example,
			// with the button at 1500 on a 1920-pixel screen and 300 pixels of text: 1500 - 960 -
			// 300 - 26 = 214 pixels below centre.
			lp.y = position[1] - getScreenHeight() /2 -playRule.getMeasuredHeight()-26;
			lp.x = 0;
			win.setAttributes(lp);
			dialog.setContentView(layout);		
		}
	
	
	}
	/**
	 * 类简介: 用于控制我的奖池的响应事件
	 */
	class MyPoolOnClickListener implements View.OnClickListener{

		//我的奖池
		@Override
		public void onClick(View v) {
			Toast.makeText(ShakeActivity1.this, "暂未开放", Toast.LENGTH_SHORT).show();

		}	

	}
	//返回按钮
	public void shake_activity_back(View v) {
		this.finish();
	}
	
	public void linshi(View v){
		
		
	}
	/* 
	 * 函数名:	onResume
	 * 函数功能:	重新启动mShakeListener线程
	 * 参数列表:	
	 */
	protected void onResume() {
		super.onResume();
		// The listener starts in both onStart and onResume and stops in both onPause and onStop,
		// so it runs only while the screen is in the foreground.
		mShakeListener.start();
		animationDrawable.start();
	}
	/* 
	 * 函数名:	onPause
	 * 函数功能:	mShakeListener线程暂停
	 * 参数列表:	
	 */
	protected void onPause() {
		super.onPause();
		mShakeListener.stop();
		animationDrawable.stop();
	}
	/* 
	 * 函数名:	onStop
	 * 函数功能:	mShakeListener线程暂停
	 * 参数列表:	
	 */
	protected void onStop() {
		super.onStop();
		mShakeListener.stop();
	}
	/* 
	 * 函数名:	onStart
	 * 函数功能:	开始mShakeListener线程运行
	 * 参数列表:	
	 */
	protected void onStart() {
		super.onStart();
		mShakeListener.start();
	}
	/* 
	 * 函数名:	onDestroy
	 * 函数功能:	当前activity已经被系统销毁后，对线程进行销毁处理
	 * 参数列表:	
	 */
	protected void onDestroy() {
		super.onDestroy();
		// The listener is stopped before the sound pool is released, so no shake can reach play()
		// on a released pool.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// 释放声音资源
		soundPool.release();
	}
}
