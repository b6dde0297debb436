/*
 * Shows a list of app entries, each row an icon from a drawable resource id and a name. The list
 * is held by reference and may be null until setData is first called.
 */
package com.dalretra.wxjl.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.WoDeBean;

import java.util.List;

public class WodeAppListAdapter extends BaseAdapter {

    private List<WoDeBean> listBean;

    private Context context;

    public WodeAppListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so no row is requested before data is set.
        return (listBean != null && listBean.size() > 0) ? listBean.size() : 0;
    }

    public void setData(List<WoDeBean> data) {
        this.listBean = data;
        // Passing null empties the view, since getCount then reports 0.
        this.notifyDataSetChanged();
        if (listBean != null && listBean.size() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public WoDeBean getItem(int position) {
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WoDeBean bean = listBean.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wode_app_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.app_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.app_item_name);
            holder.appItemWraper = (RelativeLayout) convertView.findViewById(R.id.app_item_wraper);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.name.setText(bean.appName);
        // imgId must be a drawable resource id; it is set on every bind so a recycled row never
        // keeps another entry's icon.
        holder.img.setImageResource(listBean.get(position).imgId);

        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
        RelativeLayout appItemWraper;
    }
}
