/*
 * Feeds a step-ranking ListView from a List of SortData handed in through setList, one row per
 * entry showing rank, name, daily steps, a like count, a red or grey dot and an avatar loaded with
 * Volley. Clicks on a row's dot area do not act here; they post a Message to the Handler given to
 * the constructor, and the what code and payload depend on the adapter's type field and on whether
 * the row's user id matches the id read once in the constructor. getCount reports 0 while no list
 * is set, so rows are only built after setList.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.DiskLruCache;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.filecache.BitmapCache;
import com.cn.elrivel.myapplication.model.sort.SortData;
import com.cn.elrivel.myapplication.network.VolleySingleton;
import com.cn.elrivel.myapplication.test.CircleImageView;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;

import java.util.List;

/**
 * Describe:步数排行列表adapter
 */
public class SortFragmentAdapter  extends BaseAdapter {
    private LayoutInflater inflater;
    private Handler handler=null;
    private List<SortData> list;
    /**
     * Compared with each row's user id at click time to decide which Message a dot click sends.
     */
    private String userId="";
    public DiskLruCache mDiskLruCache = null;
    private Context context;
    private RequestQueue mRequestQueue;
    /**
     * Built over BitmapCache in the constructor, then swapped for the singleton's loader on every
     * row bind while type is 1; once swapped it stays that way.
     */
    private ImageLoader mImageLoader;
    /**
     * Adapter mode; per the click comments, 1 is the personal ranking and anything else the friend
     * ranking.
     */
    private int type=0;

    //构造函数
    public SortFragmentAdapter(Context context, Handler handler, int type) {
       this.context=context;
        this.handler=handler;
        this.type=type;
        this.inflater = LayoutInflater.from(context);
        // The request queue comes from the shared VolleySingleton, so avatar requests share it
        // with other network calls.
        mRequestQueue = VolleySingleton.getVolleySingleton(context).getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue,new BitmapCache(context));
        GetPersonMessage getPersonMessage=new GetPersonMessage(context);
        // Read once, so the adapter keeps using this id for its whole life.
        userId=getPersonMessage.getUserId();
    }

    //总条数
    @Override
    public int getCount() {
       // Null and empty lists both give 0, which keeps the ListView from calling getView or
       // getItemViewType before setList.
       int sizes=0;
        if (list!=null&&list.size()>0){
            sizes=list.size();
        }
        return sizes;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    // 告诉ListView每个Item的布局类型
    @Override
    public int getItemViewType(int position) {
       // Reads the row's own type straight from the list; this is the per-row layout type, not the
       // adapter's type field.
       return list.get(position).getType();
    }

    // 返回Item的布局视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local shadows the type field, so the switch looks at the row's view type, not the
        // adapter mode.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                convertView=haveHeadUrl(position, convertView, parent);
                break;
            case 1:
                convertView=haveHeadUrl(position, convertView, parent);
                break;
            // Any view type other than 0 or 1 returns convertView exactly as passed in.
            default:
                break;

        }
        return convertView;
    }


    /***
     * 有头像的步数排序
     ***/
    private View haveHeadUrl(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is a HaveHeadUrl; otherwise
        // item_sortfragment is inflated and a new holder is stored as its tag.
        HaveHeadUrl sViewHolder;
        if ((null != convertView) && (convertView.getTag() instanceof HaveHeadUrl)) {
            sViewHolder = (HaveHeadUrl) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_sortfragment, parent, false);
            sViewHolder = new HaveHeadUrl(convertView);
            convertView.setTag(sViewHolder);
        }

        // After the branch above, the tag is always a HaveHeadUrl, so this lookup leaves
        // sViewHolder as it was.
        if ((null != convertView) && (convertView.getTag() instanceof HaveHeadUrl)) {
            sViewHolder = (HaveHeadUrl) convertView.getTag();
        }

        //处理数据
        String pointCount = list.get(position).getPointCount();
        // Stays 0 when pointCount is empty or null, so tvDotNumber then shows zero formatted by
        // Util.df.
        double pointCountdb=0.00;
        //处理点赞
        String pointself=list.get(position).getPointSelf();
        // Any pointSelf other than "0" shows the red dot; "0" and an empty one show the grey one.
        sViewHolder.imgDot.setTag(pointself);
        if (!TextUtils.isEmpty(pointself)){
            if (!pointself.equals("0")){
                sViewHolder.imgDot.setImageResource(R.mipmap.sortreddot);
            }else {
                sViewHolder.imgDot.setImageResource(R.mipmap.sortrgreydot);
            }
        } else {
            sViewHolder.imgDot.setImageResource(R.mipmap.sortrgreydot);
        }

        if (!TextUtils.isEmpty(pointCount)) {
            // A non-numeric pointCount makes parseDouble throw NumberFormatException, and nothing
            // here catches it.
            pointCountdb = Double.parseDouble(pointCount);
        }
        sViewHolder.rlDot.setVisibility(View.VISIBLE);
        String logourl = list.get(position).getPicImg();
        // The tag is set to this row's URL just before the checks below, so those checks pass
        // whenever logourl is non-null; a reply is applied only while the tag still holds it.
        sViewHolder.imgSortHead.setTag(logourl);
        //设置默认图片
        sViewHolder.imgSortHead.setImageResource(R.mipmap.ic_launcher);
        // This type is the adapter field, not getView's local; both branches request the same URL
        // and differ only in which ImageLoader they use.
        if (type==1){
            mImageLoader= VolleySingleton.getVolleySingleton(context).getImageLoader();
            if (sViewHolder.imgSortHead.getTag()!=null&&sViewHolder.imgSortHead.getTag().equals(logourl)){
                // The request URL is Constant.URI followed by the row's relative path, while the
                // listener gets the bare path to compare against the tag.
                mImageLoader.get(Constant.URI+logourl ,Util.getImageListener(sViewHolder.imgSortHead, logourl,
                        R.mipmap.ic_launcher,R.mipmap.ic_launcher));
            }
        }else {
            if (sViewHolder.imgSortHead.getTag()!=null&&sViewHolder.imgSortHead.getTag().equals(logourl)){
                mImageLoader.get(Constant.URI+logourl ,Util.getImageListener(sViewHolder.imgSortHead, logourl,
                        R.mipmap.ic_launcher,R.mipmap.ic_launcher));
            }
        }
        sViewHolder.tv_sName.setText(list.get(position).getUserName());
        sViewHolder.tv_step.setText(list.get(position).getDailySteps());
        // List order is taken as the ranking, so position 0 shows "1" and position 9 shows "10".
        sViewHolder.tv_nub.setText("" + (position + 1));
        sViewHolder.tvDotNumber.setText(Util.df.format(pointCountdb));
        // A new listener is set on every bind; it keeps the final position and reads the list only
        // when clicked, so a list swapped in by setList before the click is the one consulted.
        sViewHolder.rlDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Personal mode sends only for the user's own row; clicks on other rows do
                // nothing.
                if (type==1){
                    //如果是个人排名进来，为查看自己运动详情
                    if (list.get(position).getUserId().equals(userId)){
                        // Message.obtain takes a message from the shared pool, and the row's id
                        // travels in the Bundle under "walkId".
                        Message msg=Message.obtain();
                        Bundle bd=new Bundle();
                        bd.putString("walkId", list.get(position).getId());
                        msg.what=1;
                        msg.setData(bd);
                        handler.sendMessage(msg);
                    }
                }else {
                    //如果是好友排行榜进来，那么全部点赞
                    if (!list.get(position).getUserId().equals(userId)){

                        // The receiver gets only the position in arg1 and has to look the entry up
                        // itself.
                        Message ms = Message.obtain();
                        ms.what=0;
                        ms.arg1=position;//传入点击的position
                        handler.sendMessage(ms);
                    }else {
                        //否则跳转到运动详情界面
                        Message msg=Message.obtain();
                        Bundle bd=new Bundle();
                        bd.putString("walkId", list.get(position).getId());
                        msg.what=2;
                        msg.setData(bd);
                        handler.sendMessage(msg);
                    }
                }
            }
        });
        return convertView;
    }

    /***
     * 无头像的步数排序
     *
     ***/
    private View noHeadUrl(final int position, View convertView, ViewGroup parent) {
        // Binds the same layout as haveHeadUrl but never loads an avatar, and its holder class is
        // separate, so views from the two methods are not reused for each other.
        NoHead sViewHolder;
        if ((null != convertView) && (convertView.getTag() instanceof NoHead)) {
            sViewHolder = (NoHead) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_sortfragment, parent, false);
            sViewHolder = new NoHead(convertView);
            convertView.setTag(sViewHolder);
        }

        if ((null != convertView) && (convertView.getTag() instanceof NoHead)) {
            sViewHolder = (NoHead) convertView.getTag();
        }

        //处理数据
        String pointCount = list.get(position).getPointCount();
        double pointCountdb=0.00;
        //处理点赞
        String pointself=list.get(position).getPointSelf();
        sViewHolder.imgDot.setTag(pointself);
        // Unlike haveHeadUrl, an empty pointSelf sets no dot image, so a recycled row keeps
        // whatever dot it showed before.
        if (!TextUtils.isEmpty(pointself)){
            if (!pointself.equals("0")){
                sViewHolder.imgDot.setImageResource(R.mipmap.sortreddot);
            }else {
                sViewHolder.imgDot.setImageResource(R.mipmap.sortrgreydot);
            }
        }

        if (!TextUtils.isEmpty(pointCount)) {
            pointCountdb = Double.parseDouble(pointCount);
        }
        sViewHolder.rlDot.setVisibility(View.VISIBLE);

        //设置默认图片
        sViewHolder.imgSortHead.setImageResource(R.mipmap.ic_launcher);
        sViewHolder.tv_sName.setText(list.get(position).getUserName());
        sViewHolder.tv_step.setText(list.get(position).getDailySteps());
        sViewHolder.tv_nub.setText("" + (position + 1));
        sViewHolder.tvDotNumber.setText(Util.df.format(pointCountdb));
        sViewHolder.rlDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type==1){
                    //如果是个人排名进来，为查看自己运动详情
                    if (list.get(position).getUserId().equals(userId)){
                        Message msg=Message.obtain();
                        Bundle bd=new Bundle();
                        bd.putString("walkId", list.get(position).getId());
                        msg.what=1;
                        msg.setData(bd);
                        handler.sendMessage(msg);
                    }
                }else {
                    //如果是好友排行榜进来，那么全部点赞
                    if (!list.get(position).getUserId().equals(userId)){
                        Message ms = Message.obtain();
                        ms.what=0;
                        ms.arg1=position;//传入点击的position
                        handler.sendMessage(ms);
                    }
                }
            }
        });
        return convertView;
    }

    /***
     * 无头像viewholder
     */
    private class NoHead{
        TextView tv_nub;
        TextView tv_step;
        TextView tv_sName;
        ImageView imgDot;
        CircleImageView imgSortHead;
        TextView tvDotNumber;
        RelativeLayout rlDot;

        //构造函数
        public NoHead(View view) {
            this.tv_nub = (TextView) view.findViewById(R.id.tv_sNub);
            this.tv_step = (TextView) view.findViewById(R.id.tv_sStep);
            this.tv_sName = (TextView) view.findViewById(R.id.tv_sName);
            this.imgDot = (ImageView) view.findViewById(R.id.imgDot);
            this.imgSortHead = (CircleImageView) view.findViewById(R.id.imgSortHead);
            this.tvDotNumber = (TextView) view.findViewById(R.id.tvDotNumber);
            this.rlDot = (RelativeLayout) view.findViewById(R.id.rlDot);
        }

    }

    /***
     * 有头像viewholder
     */
    private class HaveHeadUrl{
        TextView tv_nub;
        TextView tv_step;
        TextView tv_sName;
        ImageView imgDot;
        CircleImageView imgSortHead;
        TextView tvDotNumber;
        RelativeLayout rlDot;

        //构造函数
        public HaveHeadUrl(View view) {
            this.tv_nub = (TextView) view.findViewById(R.id.tv_sNub);
            this.tv_step = (TextView) view.findViewById(R.id.tv_sStep);
            this.tv_sName = (TextView) view.findViewById(R.id.tv_sName);
            this.imgDot = (ImageView) view.findViewById(R.id.imgDot);
            this.imgSortHead = (CircleImageView) view.findViewById(R.id.imgSortHead);
            this.tvDotNumber = (TextView) view.findViewById(R.id.tvDotNumber);
            this.rlDot = (RelativeLayout) view.findViewById(R.id.rlDot);
        }
    }

    /***
     * 步数排序ViewHolder
     */
    class SViewHolder {
        TextView tv_nub;
        TextView tv_step;
        TextView tv_sName;
        ImageView imgDot;
        CircleImageView imgSortHead;
        TextView tvDotNumber;
        RelativeLayout rlDot;
    }

    public List<SortData> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference as is and does not call notifyDataSetChanged, so the
     * caller has to refresh the ListView.
     */
    public void setList(List<SortData> list) {
        this.list = list;
    }
}
