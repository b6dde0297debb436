/*
 * Feeds an endlessly scrolling image carousel from the ChannelBean list passed to setdata.
 * Positions are reduced modulo the list size, so the gallery cycles through the entries. Unlike a
 * plain endless count, getCount reports zero until entries exist. Each getView call inflates a new
 * o_gallery item, sizes its image to a 2:1 box from itemWidth, and marks the current entry in a
 * row of dots. It then has the shared Universal Image Loader singleton load the entry's titleImg
 * with options built once in the constructor.
 */
package com.dalretra.wxjl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.ChannelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class AreaAAdapter2 extends BaseAdapter
{
    private Context mContext;

    /**
     * Width in pixels applied to every item image; the height is half of it.
     */
    private int itemWidth;

    /**
     * Keyed by wrapped position, so at most one cached view per list index.
     */
    private HashMap<Integer, View> mViewCache = new HashMap<Integer, View>();

    /**
     * Replaced as a whole by setdata and may become null there, which getCount tolerates.
     */
    List<ChannelBean> list;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public AreaAAdapter2(Context context, int itemWidth)
    {
        this.mContext = context;
        this.itemWidth = itemWidth;
        this.list = new ArrayList<ChannelBean>();
        // Initialises the process-wide loader with default settings before getView calls
        // displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // imageLoader 设置图片加载失败时，要显示默认的图片
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic1)// 加载过程中显示内容的图片
                .showImageForEmptyUri(R.drawable.pic1)// uri为空时显示的图片
                .showImageOnFail(R.drawable.pic1)// 加载失败时默认显示的图片
                .cacheInMemory()// 内存缓存
                .cacheOnDisc()// 本地缓存
                .decodingOptions(getOptions())// 设置压缩选项
                .bitmapConfig(Bitmap.Config.RGB_565)// 使用哪种配置来进行解码
                .build();
    }

    /**
     * RGB_565 halves memory per pixel compared with ARGB_8888. The purgeable and input-shareable
     * flags let older Android versions drop decoded pixels and decode again from the kept input.
     */
    public BitmapFactory.Options getOptions()
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        return opt;
    }

    @Override
    public int getCount()
    {
        // endless carousel; none while nothing is loaded
        return list == null || list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public ChannelBean getItem(int position)
    {
        // E.g. with 4 entries, position 10 maps to index 10 % 4 = 2.
        ChannelBean item = list.get(position % list.size());
        return item;
    }

    @Override
    public long getItemId(int position)
    {
        // The unwrapped position, so repeats of one entry still get distinct ids.
        return position;
    }

    /**
     * Adds one 24x24-pixel dot per list entry, marking index defaultoption with R.drawable.baidian
     * and the others with R.drawable.huidian. Each call appends, so it relies on the freshly
     * inflated container being empty.
     */
    private void initFocusIndicatorContainer(LinearLayout indicatorContainer, int defaultoption)
    {
        for (int index = 0; index < list.size(); index++)
        {
            ImageView indicator = new ImageView(mContext);
            indicator.setId(index);
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 24);
            indicator.setLayoutParams(params);
            indicator.setPadding(5, 5, 5, 5);
            indicator.setImageResource(R.drawable.huidian);
            if (index == defaultoption)
                indicator.setImageResource(R.drawable.baidian);
            indicatorContainer.addView(indicator);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Wraps the position into the list; the guard avoids a modulo by zero.
        if (list.size() > 0)
        {
            position = position % list.size();
        }

        final ViewHolder viewHolder = new ViewHolder();
        LayoutInflater infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated every time and convertView is ignored, so no stale dots carry
        // over.
        convertView = infalter.inflate(R.layout.o_gallery, null);
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_img);
        viewHolder.introduction = (TextView) convertView.findViewById(R.id.introduction);
        viewHolder.indicatorContainer = (LinearLayout) convertView.findViewById(R.id.indicator_container);

        viewHolder.imageView.setAdjustViewBounds(true);
        viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        viewHolder.imageView.getLayoutParams().width = itemWidth;
        // Integer division gives a 2:1 box; e.g. itemWidth 321 gives a height of 160.
        viewHolder.imageView.getLayoutParams().height = itemWidth / 2;

        initFocusIndicatorContainer(viewHolder.indicatorContainer, position);
        convertView.setTag(viewHolder);
        // Overwrites the earlier view for this index; the final get returns the view just stored.
        mViewCache.put(position, convertView);

        viewHolder.introduction.setText("");

        if (list.size() > 0)
        {
            // position is already wrapped here, so list.get stays in range.
            imageLoader.displayImage(list.get(position).titleImg, viewHolder.imageView, options);
        }

        return mViewCache.get(position);
    }

    /**
     * Stores the given reference without copying and asks the gallery to redraw, which also
     * re-reads getCount.
     */
    public void setdata(List<ChannelBean> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Groups the image, caption and dot container of one item and is set as its tag.
     */
    class ViewHolder
    {
        ImageView imageView;
        TextView introduction;
        LinearLayout indicatorContainer;
    }

}
