/*
 * Presents MainFragmentUpData entries as an expandable list. Each entry is a group row showing its
 * date, its ranking, the first champion's steps and a "won the leaderboard" line. Its getTwpList
 * entries become child rows showing who liked you, when, and their avatar. The data comes from
 * setUpList and is read by reference in every callback. Item and id lookups give null or 0 and ids
 * are not stable, so everything runs by position. Rows keep their holders in the view tag, and
 * taps go to the constructor's Handler: what 0 with the group position in arg1, or what 1 with the
 * child's walkId in a Bundle.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.model.mainfragment.MainFragmentUpData;
import com.cn.elrivel.myapplication.network.VolleySingleton;

import java.util.List;

public class MainPageAdapter extends BaseExpandableListAdapter {
    private RequestQueue mRequestQueue;
    private List<MainFragmentUpData> upList;

    private LayoutInflater inflater;
    private Handler mHandler;
    private Context context;
    private ImageLoader mImageLoader;

    public MainPageAdapter(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
        this.inflater = LayoutInflater.from(context);
        this.mImageLoader = VolleySingleton.getVolleySingleton(context).getImageLoader();
    }

    @Override
    public int getGroupCount() {
        // For example, a null or empty upList gives 0 groups, so no other row callback is asked
        // for.
        int sizes = 0;
        if (upList != null && upList.size() > 0)
            sizes = upList.size();

        return sizes;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        // The expandable list only asks about groups below getGroupCount, so upList is set
        // whenever this runs. A null getTwpList counts as zero children.
        if (upList.get(groupPosition).getTwpList() != null) {
            size = upList.get(groupPosition).getTwpList().size();
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolderGrou viewHolderGrou;
        // A recycled view is trusted to carry the ViewHolderGrou tag set by this branch, since the
        // cast below is unchecked.
        if (convertView == null) {
            viewHolderGrou = new ViewHolderGrou();
            convertView = inflater.inflate(R.layout.item_expandablelistgroup, null);
            viewHolderGrou.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            viewHolderGrou.tv_nub = (TextView) convertView.findViewById(R.id.tv_mfNub);
            viewHolderGrou.tv_step = (TextView) convertView.findViewById(R.id.mf_step);
            viewHolderGrou.tv_describe = (TextView) convertView.findViewById(R.id.mf_describe);
            viewHolderGrou.rlGroupClick = (RelativeLayout) convertView.findViewById(R.id.rlGroupClick);
            convertView.setTag(viewHolderGrou);
        } else {
            viewHolderGrou = (ViewHolderGrou) convertView.getTag();
        }

        viewHolderGrou.tv_nub.setText("");
        viewHolderGrou.tv_step.setText("");
        viewHolderGrou.tv_describe.setText("");

        String ymd = "";
        String userName = "";
        String ranking = "";
        String steps = "";
        // Only the first champion is shown. With a null or empty champion list, ranking and steps
        // stay empty and the description shrinks to "夺得排行榜冠军" with no name or date.
        if (upList.get(groupPosition).getChampion() != null) {
            if (upList.get(groupPosition).getChampion().size() > 0) {
                ymd = upList.get(groupPosition).getChampion().get(0).getYmd();
                userName = upList.get(groupPosition).getChampion().get(0).getUserName();
                // The ranking comes from the group entry itself, not from the champion record.
                ranking = upList.get(groupPosition).getRanking();
                steps = upList.get(groupPosition).getChampion().get(0).getDailySteps();
            }
        }
        viewHolderGrou.tv_group.setText(upList.get(groupPosition).getYmd());
        viewHolderGrou.tv_nub.setText(ranking);
        viewHolderGrou.tv_step.setText(steps);
        viewHolderGrou.tv_describe.setText(userName + "夺得" + ymd + "排行榜冠军");

        // The listener is recreated on each bind, so the captured groupPosition matches what a
        // recycled row now shows.
        viewHolderGrou.rlGroupClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.what = 0;
                message.arg1 = groupPosition;

                mHandler.sendMessage(message);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolderChild viewHolderChild;
        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_expandablelistchild, null);
            viewHolderChild.flDot = (RelativeLayout) convertView.findViewById(R.id.flDot);
            viewHolderChild.imgMainHeadURL = (ImageView) convertView.findViewById(R.id.imgMainHeadURL);
            viewHolderChild.tvMainDot = (TextView) convertView.findViewById(R.id.tvMainDot);
            viewHolderChild.rlChildClick = (RelativeLayout) convertView.findViewById(R.id.rlChildClick);
            viewHolderChild.tvChildTime = (TextView) convertView.findViewById(R.id.tvChildTime);
            convertView.setTag(viewHolderChild);
        } else {

            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        String name = "";

        // flDot is shown only when the group has at least one liker; otherwise it is hidden and
        // name stays empty.
        if (upList.get(groupPosition).getTwpList() != null) {
            if (upList.get(groupPosition).getTwpList().size() > 0) {
                viewHolderChild.flDot.setVisibility(View.VISIBLE);
                name = upList.get(groupPosition).getTwpList().get(childPosition).getUserName();

            } else {
                viewHolderChild.flDot.setVisibility(View.GONE);
            }
        }else {
            viewHolderChild.flDot.setVisibility(View.GONE);
        }

        // Child rows are only requested for childPosition below getChildrenCount, which is 0 for a
        // null list, so getTwpList has an entry here.
        final String url = upList.get(groupPosition).getTwpList().get(childPosition).getPicImg();
        viewHolderChild.imgMainHeadURL.setTag(url);

        // An empty URL sets the placeholder directly with no request. Otherwise getImageListener
        // shows the placeholder until the image arrives and also on error, while the tag is url.
        if (!TextUtils.isEmpty(url)) {
            mImageLoader.get(Constant.URI + url, Util.getImageListener(viewHolderChild.imgMainHeadURL, url, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
            mRequestQueue = VolleySingleton.getVolleySingleton(context).getRequestQueue();

        } else {
            viewHolderChild.imgMainHeadURL.setImageResource(R.mipmap.ic_launcher);
        }

        String createTime = upList.get(groupPosition).getTwpList().get(childPosition).getCreateTime();
        // Three characters are cut from the raw time before Util.serverToClientTimeYear, and three
        // more from the converted text before display. A string shorter than three characters
        // throws.
        String createtime = Util.serverToClientTimeYear(createTime.substring(0, createTime.length()-3));

        viewHolderChild.tvChildTime.setText(createtime.substring(0, createtime.length() - 3));
        // Reads "<name> just liked you".
        viewHolderChild.tvMainDot.setText(name + "刚刚赞了你");
        viewHolderChild.rlChildClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.what = 1;
                Bundle bd = new Bundle();
                // walkId is looked up by group and child position at tap time, so it follows
                // whatever list is set when the row is tapped.
                bd.putString("walkId", upList.get(groupPosition).getTwpList().get(childPosition).getWalkId());
                message.setData(bd);
                mHandler.sendMessage(message);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the expandable list may dispatch child click events in
        // addition to rlChildClick's own listener.
        return true;
    }

    public List<MainFragmentUpData> getUpList() {
        return upList;
    }

    public void setUpList(List<MainFragmentUpData> upList) {
        // Assigns by reference without notifying observers. The caller has to call
        // notifyDataSetChanged so the shown counts match the new data.
        this.upList = upList;
    }
}
