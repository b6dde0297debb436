/*
 * Wraps AsyncTask so that a loading dialog appears on the UI thread before the background work and
 * is dismissed once the result arrives; setShow has an effect only if it is called before execute.
 */
package com.dalretra.wxjl.network;

import android.app.Activity;
import android.os.AsyncTask;

import com.dalretra.wxjl.view.DalretraDialog;

/**
 * 异步任务，setShow(true)时执行期间显示加载提示框
 */
public abstract class ItotemAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Activity activity;

	private boolean isShow;

	private DalretraDialog dialog;

	public ItotemAsyncTask(Activity activity) {
		this.activity = activity;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// When the activity is already finishing, no dialog is created and the field stays null,
		// which the null check in onPostExecute relies on.
		if (isShow && !activity.isFinishing()) {
			dialog = new DalretraDialog(activity, true);
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
