/*
 * Fills a list with one row per SortListData item, showing the user's name, a month-and-day date
 * and an avatar loaded over the network, from a list the caller hands in through setSortList. The
 * constructor takes the inflater and the shared Volley ImageLoader once. getView then keeps a
 * ViewHold in each row's tag, so a recycled row skips the subview lookups. The list must be set to
 * a non-null value before the hosting view asks for getCount or any row.
 */
package com.cn.elrivel.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.model.sort.SortListData;
import com.cn.elrivel.myapplication.network.VolleySingleton;

import java.util.List;

public class DotListAdapter extends BaseAdapter {
    /**
     * Held by reference from setSortList, not copied, so the caller's later edits to that list
     * appear on the next getView.
     */
    private List<SortListData> sortList;

    public List<SortListData> getSortList() {
        return sortList;
    }

    public void setSortList(List<SortListData> sortList) {
        this.sortList = sortList;
    }

    private LayoutInflater layoutInflater;
    private ImageLoader mImageLoader;
    private Context context;

    public DotListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mImageLoader = VolleySingleton.getVolleySingleton(context).getImageLoader();
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed, so callers index the data themselves through getSortList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHold viewHold;
        if (convertView == null) {

            viewHold = new ViewHold();

            convertView = layoutInflater.inflate(R.layout.item_dotlist, null);
            viewHold.tvDotDate = (TextView) convertView.findViewById(R.id.tvDotDate);
            viewHold.tvDotName = (TextView) convertView
                    .findViewById(R.id.tvDotName);
            viewHold.imgdothead = (ImageView) convertView.findViewById(R.id.imgdothead);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        String url = sortList.get(position).getPicImg();
        // The placeholder icon stays until the loaded image replaces it. When getPicImg returns
        // null the tag is null, the check below fails and no request is sent.
        viewHold.imgdothead.setTag(url);
        viewHold.imgdothead.setImageResource(R.mipmap.ic_launcher);
        //完成imgHead初始化和有tag判断
        if (viewHold.imgdothead.getTag() != null && viewHold.imgdothead.getTag().equals(url)) {
            //开始网络连接线程，获取网络图片
            mImageLoader.get(Constant.URI + url, ImageLoader.getImageListener(viewHold.imgdothead, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }

        // The last three characters of the creation time are dropped before conversion. The
        // converted text is read by fixed index, with the month at 4–5 and the day at 6–7, so a
        // result shorter than eight characters throws.
        String createtime = Util.serverToClientTimeYearnumber(sortList.get
                (position).getCreateTime().substring(0, sortList.get(position)
                .getCreateTime().length()-3));
        String month = createtime.substring(4, 6);
        String day = createtime.substring(6,8);

        viewHold.tvDotName.setText(sortList.get(position).getUserName());
        // Both two-digit parts are shown as they are, leading zeros included, followed by 月 and 日.
        viewHold.tvDotDate.setText(month+"月"+day+"日");
        return convertView;
    }

    class ViewHold {
        TextView tvDotDate;
        TextView tvDotName;
        ImageView imgdothead;
    }
}
