/*
 * Shows a splash image, then after a fixed delay opens the welcome pages on first launch or
 * MainActivity on later launches. The image comes from a file in the external cache whose name is
 * kept in app settings, or from a bundled drawable when that file does not exist. Meanwhile it
 * asks the content service for one item and passes that item's title image URL and release date to
 * StartPageVersionCtrl, which may download the image and record its file name for the next launch.
 */
package com.dalretra.wxjl.starter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.MainActivity;
import com.dalretra.wxjl.bean.ContentModel;
import com.dalretra.wxjl.interfaces.StartPageContentInterface;
import com.dalretra.wxjl.utils.AppSettingsUtil;
import com.dalretra.wxjl.utils.FileUtil;
import com.dalretra.wxjl.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public class StartPageActivity1 extends Activity {

	private static final String TAG = "StartPageActivity1";
	private Bitmap startPageBitmap;
	private ImageView startPageImageView;
	
    /**
     * Returning true for every key consumes it, so Back cannot leave the splash before the timed
     * hand-off.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
    
    private boolean getWelcomeFirstLoadSharedInfo() {
        return AppSettingsUtil.getWelcomeImgLoadFlag(this, true);
    }

    private void setWelcomeFirstLoadSharedInfo(boolean flag) {
    	AppSettingsUtil.setWelcomeImgLoadFlag(this, flag);
    }
    
    
    
    /**
     * Handles two message codes: 0 is the delayed hand-off posted in onCreate, and 2 is the reply
     * to the content request started there.
     */
    private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    		case 0:
    			{
    				Intent intent = null;
                    // The welcome pages open only while the stored first-load flag is true;
                    // clearing it right after sends every later launch straight to MainActivity.
                    if(getWelcomeFirstLoadSharedInfo()) {
    					intent = new Intent(StartPageActivity1.this,
    							WelcomeImages.class);
    				}
                    else {
                    	intent = new Intent(StartPageActivity1.this,
                                MainActivity.class);
                    }
    				StartPageActivity1.this.startActivity(intent);
    				setWelcomeFirstLoadSharedInfo(false);
    				// Finishing removes the splash from the back stack, so Back from the next
    				// screen does not return here.
    				StartPageActivity1.this.finish();
    			}
    			break;
    		case 2: 
    			{
    				ContentModel model = (ContentModel) msg.obj;
    				// Only the first list entry is used, which fits the request's limit of one
    				// item; an empty or missing reply is only logged.
    				if(model != null && !model.list.isEmpty()) {
    					LogUtil.e(TAG, "model titleimg = " + 
    							model.list.get(0).titleImg);
    					// Any image this saves is not shown now, because setStartPageImageBitmap
    					// already ran in onCreate; it is read on the next launch through the
    					// stored file name.
    					StartPageVersionCtrl spvc = new StartPageVersionCtrl(
    							StartPageActivity1.this, 
    							model.list.get(0).titleImg);
        				spvc.requestUpdate(StartPageActivity1.this, 
        						model.list.get(0).releaseDate,
        						"startpage", false);
    				}
    				else {
    					LogUtil.e(TAG, "-----model == null-----------");
    				}
    			}
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    
    /**
     * Picks the source by whether the cached file exists: a missing file means the bundled
     * drawable, and an existing one is decoded through its descriptor. Either way a successful
     * decode fades in over 500 ms, while a failed decode leaves startPageBitmap null and the view
     * unchanged.
     */
    private void setStartPageImageBitmap() {
    	String fileNameStr = AppSettingsUtil.
    			getStartPageImgFileName(this, "filename11");
    	LogUtil.e(TAG, fileNameStr);
    	File file = new File(FileUtil.getExternalCacheDir(this),
    			fileNameStr);
    	if(!file.exists()) {
    		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
    		bfOptions.inDither = false;
    		bfOptions.inPurgeable = true;
    		try {
    			startPageBitmap = BitmapFactory.decodeResource(getResources(),
    										R.drawable.startpage10801920, bfOptions);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		if (startPageBitmap != null) {
    			startPageImageView.setImageBitmap(startPageBitmap);
    			AlphaAnimation alpha = new AlphaAnimation(0, 1);
    			alpha.setDuration(500);
    			startPageImageView.setAnimation(alpha);
    		}
    	}
    	else {
    		FileInputStream fis = null;
    		try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(fis != null) {
				BitmapFactory.Options bfOptions=new BitmapFactory.Options();
	    		bfOptions.inDither=false;
	    		bfOptions.inPurgeable=true;
	    		try {
	    			startPageBitmap = BitmapFactory.decodeFileDescriptor(
	    																fis.getFD(), 
	    																null, 
	    																bfOptions);
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    		// 解码完即关闭文件
	    		try {
	    			fis.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    		if(startPageBitmap != null) {
	    			startPageImageView.setImageBitmap(startPageBitmap);
	    			AlphaAnimation alpha = new AlphaAnimation(0, 1);
	    			alpha.setDuration(500);
	    			startPageImageView.setAnimation(alpha);
	    		}
			}
    	}
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Recycling frees the pixels of whichever bitmap setStartPageImageBitmap decoded; null
    	// means neither source decoded.
    	if(startPageBitmap != null) {
    		startPageBitmap.recycle();
    		LogUtil.e(TAG, "start page bitmap destory");
    	}
    }
    
    private void findView() {
    	startPageImageView = (ImageView)findViewById(R.id.startPageImage);
    }
    
    /**
     * Sets up the shared ImageLoader singleton with five worker threads below normal priority, a
     * FIFO-limited memory cache, LIFO order so the newest task loads first, and 5 s connect and 30
     * s read timeouts for downloads.
     */
    private void initImageLoaderConfig() {
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		getApplicationContext())
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(
						new FIFOLimitedMemoryCache(2764800))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(),
								5000, 30000))
				.build();
    	ImageLoader.getInstance().init(config);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page_activity);
        findView();
        initImageLoaderConfig();
        // findView must run first, because the decoded bitmap is set on startPageImageView.
        setStartPageImageBitmap();
        StartPageContentInterface startPageInterface = new StartPageContentInterface(this,
        																								handler);
        startPageInterface.setBaseURL("http://m.startpage.example:7654");
        startPageInterface.setResPath("/client/content/contentList.do?" +
        		"cityCode=101060101&" +
        		"source=android&" +
        		"id=80&" +
        		"recommend=0&" +
        		"start=0&" +
        		"limit=1");
        startPageInterface.disableProgressDialog();
        // Uses 2, the code the handler treats as the content reply.
        startPageInterface.sendGetRequest(2, false);
        // The hand-off fires after 4.8 s whether or not the content reply has arrived, so a slow
        // network does not hold the splash.
        handler.sendEmptyMessageDelayed(0, 4800);
    }
}
