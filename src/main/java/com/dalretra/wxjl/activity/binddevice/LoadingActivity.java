/*
 * Waits for a device binding to finish by polling the server with the intent's bindid, and reports
 * the outcome to the caller through the activity result. A Timer posts message 1 to a main-thread
 * Handler 2 seconds after creation and then every 5 seconds. Each message starts a
 * getResultAycTask, which calls ItotemNetLib.isBind in the background. The activity finishes with
 * 111 when a reply starts with "1", and with 222 on back or after the retry limit; onDestroy
 * cancels the timer.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.network.ItotemAsyncTask;
import com.dalretra.wxjl.network.ItotemNetLib;
import com.dalretra.wxjl.utils.LogUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

public class LoadingActivity extends Activity {
    Timer mTimer;
    /**
     * Counts non-success replies; null or empty replies from a failed request are not counted.
     */
    int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);
        ImageView loadingImage1 = (ImageView) findViewById(R.id.loading_img1);
        AnimationDrawable image1Animation = (AnimationDrawable) loadingImage1.getDrawable();
        image1Animation.start();
        ImageView loadingImage2 = (ImageView) findViewById(R.id.loading_img2);
        AnimationDrawable image2Animation = (AnimationDrawable) loadingImage2.getDrawable();
        image2Animation.start();

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("绑定设备");

        Button back = (Button) findViewById(R.id.left);
        back.setVisibility(View.VISIBLE);
        Button right = (Button) findViewById(R.id.right);
        right.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 222 tells the caller that the binding did not succeed.
                setResult(222);// 222为绑定不成功
                finish();
            }
        });
        mTimer = new Timer();
        setTimerTask();
    }

    // 定时查询绑定结果
    private void setTimerTask() {
        mTimer.schedule(new TimerTask() {
            public void run() {
                // Runs on the Timer's own thread, so it only posts a message and leaves the
                // network work to the handler on the main thread.
                Message message = Message.obtain();
                message.what = 1;
                doActionHandler.sendMessage(message);
            }
        }, 2000, 5000);
    }

    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                case 1:
                    // Starts a new task on each tick and reads the bindid extra again each time.
                    new getResultAycTask(LoadingActivity.this)
                            .execute(getIntent().getStringExtra("bindid"));
                    break;

                default:
                    break;
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the screen is closed.
        mTimer.cancel();

    }

    private class getResultAycTask extends ItotemAsyncTask<String, String, String> {
        Context con = LoadingActivity.this;

        public getResultAycTask(Activity act) {
            super(act);
            setShow(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Any exception leaves result null, which onPostExecute ignores, so a network
                // error just waits for the next tick.
                result = ItotemNetLib.getInstance(con).isBind(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && result.length() > 0) {
                LogUtil.e("yao tou ji bind res ", result);
                // Only the first character decides: a reply starting with "1" is success, and the
                // activity finishes with 111.
                if (result.substring(0, 1).trim().equals("1")) {
                    Toast.makeText(con, "绑定成功", Toast.LENGTH_SHORT).show();
                    setResult(111);
                    finish();
                } else {
                    // Example: non-success replies raise retryCount from 0 to 40, and the 41st one
                    // finishes with 222. If every poll answers, that is roughly 202 seconds after
                    // start (2 + 40 × 5).
                    if (retryCount < 40) {
                        retryCount++;
                    } else {
                        setResult(222);// 222为绑定不成功
                        finish();

                    }

                }
            }
        }
    }
}
