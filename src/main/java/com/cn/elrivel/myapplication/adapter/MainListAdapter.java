/*
 * Shows a flat list of mainlistdata items in two row kinds chosen by each item's getType(). Type 1
 * renders a daily-ranking champion row, type 2 renders a "just liked you" row with an avatar and a
 * time, and any other type returns the given view untouched. Each row keeps its holder in the view
 * tag. Because a recycled view may come from the other kind, each builder checks the tag's holder
 * class and inflates afresh on a mismatch. Taps become Messages sent to the constructor's Handler:
 * what 0 with the position in arg1, or what 1 with the item's walkId in a Bundle.
 */
package com.cn.elrivel.myapplication.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.model.mainlistdata;
import com.cn.elrivel.myapplication.network.VolleySingleton;
import com.cn.elrivel.myapplication.test.CircleImageView;

import java.util.List;

public class MainListAdapter extends BaseAdapter {
    private RequestQueue mRequestQueue;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private Context context;
    /**
     * Set by setList and read by reference on every call; getCount throws while it is still null.
     */
    private List<mainlistdata> list;
    private Handler mHandler;

    public List<mainlistdata> getList() {
        return list;
    }

    public void setList(List<mainlistdata> list) {
        this.list = list;
    }

    public MainListAdapter(Context context, Handler mHandler) {//构造函数
        this.context = context;
        this.mHandler = mHandler;
        mInflater = LayoutInflater.from(context);
        mImageLoader = VolleySingleton.getVolleySingleton(context).getImageLoader();

    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the item, so callers reach the data through
        // getList.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 0 when the list is null or empty, which getView treats as neither row kind.
        int typePosition = 0;
        if (getList() != null && getList().size() > 0) {
            typePosition = getList().get(position).getType();
        }
        return typePosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // For example, an item of type 2 goes to getLikeView, while type 0 or 3 falls to default
        // and the given convertView, possibly null, is returned unchanged.
        int type = getItemViewType(position);


        switch (type) {
            case 1: // 日历折叠列表
                convertView = getChampionView(position, convertView, parent);
                break;
            case 2: // 点赞
                convertView = getLikeView(position, convertView, parent);
                break;
            default:
                break;
        }

        return convertView;
    }

    private View getChampionView(final int position, View convertView, ViewGroup parent) {
        // A view is reused only if its tag already holds a ViewHolderGrou. A like-row or untagged
        // view is replaced by a newly inflated group layout, which takes parent's layout params
        // without being attached to it.
        if (convertView == null || (!(convertView.getTag() instanceof ViewHolderGrou))) {
            convertView = mInflater.inflate(R.layout.item_expandablelistgroup, parent, false);
            convertView.setTag(new ViewHolderGrou(convertView));
        }
        if (convertView != null && convertView.getTag() instanceof ViewHolderGrou) {
            ViewHolderGrou viewHolderGrou = (ViewHolderGrou) convertView.getTag();
            String ymd = list.get(position).getYmd();
            String userName = list.get(position).getDotuserName();
            String ranking = list.get(position).getRanking();
            String steps = list.get(position).getDailySteps();

            // The description reads "<user>夺得<date>排行榜冠军", meaning that user won that date's
            // leaderboard.
            viewHolderGrou.tv_group.setText(list.get(position).getYmd());
            viewHolderGrou.tv_nub.setText(ranking);
            viewHolderGrou.tv_step.setText(steps);
            viewHolderGrou.tv_describe.setText(userName+"夺得" + ymd + "排行榜冠军");

            // A new listener is set on every bind, so the captured position matches the item now
            // shown in a recycled row.
            viewHolderGrou.rlGroupClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.arg1 = position;

                    // Only what and arg1 are sent, so the receiver must look the item up by
                    // position itself.
                    mHandler.sendMessage(message);
                }
            });
        }

        return convertView;
    }

    private View getLikeView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView || (!(convertView.getTag() instanceof ViewHolderChild))) {
            convertView = mInflater.inflate(R.layout.item_expandablelistchild, parent, false);
            convertView.setTag(new ViewHolderChild(convertView));

        }
        if (convertView != null && convertView.getTag() instanceof ViewHolderChild) {
            ViewHolderChild viewHolderChild = (ViewHolderChild) convertView.getTag();

            String name = list.get(position).getUserName();

            String url = list.get(position).getPicImg();

            //开始图片初始化 每一个imgHead放一个tag(url)
            viewHolderChild.imgMainHeadURL.setTag(url);
            // The placeholder is set before loading, so a recycled row drops the previous row's
            // avatar. An empty or null url leaves the placeholder and sends no request.
            viewHolderChild.imgMainHeadURL.setImageResource(R.mipmap.ic_launcher);
            if (!TextUtils.isEmpty(url) && viewHolderChild.imgMainHeadURL.getTag() != null && viewHolderChild.imgMainHeadURL.getTag().equals(url)) {
                //开始网络连接线程，获取网络图片
                mImageLoader.get(Constant.URI + url, Util.getImageListener(viewHolderChild.imgMainHeadURL, url, R.mipmap.ic_launcher, R.mipmap.ic_launcher));

            }
            String stringTime = list.get(position).getCreateTime();
            // Three characters are dropped from the raw time before Util.serverToClientTimeYear,
            // and three more from the converted text before display. Either string being shorter
            // than three characters throws.
            String createtime = Util.serverToClientTimeYear(stringTime.substring(0, stringTime.length()-3));
            viewHolderChild.tvChildTime.setText(createtime.substring(0, createtime.length() - 3));
            // Reads "<name> just liked you".
            viewHolderChild.tvMainDot.setText(name + "刚刚赞了你");
            viewHolderChild.rlChildClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bd = new Bundle();
                    // walkId is read at click time, not at bind time. If setList has swapped the
                    // list in between, the id comes from the new list at that position.
                    bd.putString("walkId", list.get(position).getWalkId());
                    message.setData(bd);
                    mHandler.sendMessage(message);
                }
            });
        }
        return convertView;
    }


    /**
     * Holder for the like-row layout. Its subviews are found once in the constructor, and the
     * holder is stored as the row's tag so getLikeView can recognise the row kind.
     */
    private class ViewHolderChild {
        RelativeLayout flDot;
        CircleImageView imgMainHeadURL;
        TextView tvMainDot;
        TextView tvChildTime;
        RelativeLayout rlChildClick;

        public ViewHolderChild(View view) {
            flDot = (RelativeLayout) view.findViewById(R.id.flDot);
            imgMainHeadURL = (CircleImageView) view.findViewById(R.id.imgMainHeadURL);
            tvMainDot = (TextView) view.findViewById(R.id.tvMainDot);
            rlChildClick = (RelativeLayout) view.findViewById(R.id.rlChildClick);
            tvChildTime = (TextView) view.findViewById(R.id.tvChildTime);
        }


    }

    /**
     * Holder for the champion-row layout. tv_nub, tv_step and tv_describe map to the ids tv_mfNub,
     * mf_step and mf_describe.
     */
    private class ViewHolderGrou {
        TextView tv_group;
        TextView tv_nub;
        TextView tv_step;
        TextView tv_describe;
        RelativeLayout rlGroupClick;

        public ViewHolderGrou(View view) {
            tv_group = (TextView) view.findViewById(R.id.tv_group);
            tv_nub = (TextView) view.findViewById(R.id.tv_mfNub);
            tv_step = (TextView) view.findViewById(R.id.mf_step);
            tv_describe = (TextView) view.findViewById(R.id.mf_describe);
            rlGroupClick = (RelativeLayout) view.findViewById(R.id.rlGroupClick);
        }

    }

}
