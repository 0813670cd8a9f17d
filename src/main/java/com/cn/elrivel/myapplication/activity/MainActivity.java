/*
 * Hosts the app's three bottom tabs and keeps a step service talking to it. onCreate seeds the
 * shared step counter and today's date from the local database, adds the first tab fragment and
 * wires up the tab clicks. onStart binds and starts StepService, and the connection callback
 * starts a Messenger request and reply loop that handleMessage keeps going. onResume reads today's
 * stored steps into stepNub, posts them to the server and shows a tab. A queryUserDailySteps
 * response can replace a low local count with the server's count. Tab switches hide the current
 * fragment and add or show the chosen one, so each fragment instance is kept between switches.
 */
package com.cn.elrivel.myapplication.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.DbUtils;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.fragment.FragmentTheme;
import com.cn.elrivel.myapplication.fragment.FragmentUp;
import com.cn.elrivel.myapplication.fragment.MainFragment;
import com.cn.elrivel.myapplication.fragment.MineFragment;
import com.cn.elrivel.myapplication.fragment.SortFragment;
import com.cn.elrivel.myapplication.model.login.PutData;
import com.cn.elrivel.myapplication.model.step.StepData;
import com.cn.elrivel.myapplication.service.StepDetector;
import com.cn.elrivel.myapplication.service.StepService;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentTheme implements View.OnClickListener, Handler.Callback {

    @InjectView(R.id.rl_sort)
    LinearLayout rl_sort;
    @InjectView(R.id.rl_mine)
    LinearLayout rl_mine;
    @InjectView(R.id.tv_maintitle)
    TextView tv_maintitle;
    @InjectView(R.id.rl_main)
    LinearLayout rl_main;
    @InjectView(R.id.iv_know)
    ImageView iv_know;
    @InjectView(R.id.img_mainsort)
    ImageView img_mainsort;
    @InjectView(R.id.iv_mainmine)
    ImageView img_mainmine;
    @InjectView(R.id.tv_know)
    TextView tv_know;
    @InjectView(R.id.tv_mainsort)
    TextView tv_mainsort;
    @InjectView(R.id.tv_me)
    TextView tv_me;
    @InjectView(R.id.top_tab)
    LinearLayout top_tab;


    /**
     * All three tab fragments are typed as FragmentUp so the clickTab methods can call upUi on
     * them. Each one is created on first use and then kept.
     */
    private FragmentUp mainfragment;
    private FragmentUp sortfragment;
    private FragmentUp meFragment;
    /**
     * The fragment now on screen. addOrShowFragment hides it before showing another, so it must be
     * set before the first switch; initTab sets it.
     */
    private FragmentUp currentFragment;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity exists.
     */
    public static Activity mainActivity;
    private PutData putData;
    /**
     * Messenger to StepService, set when the connection comes up. The what=2 branch of
     * handleMessage sends the next request through it.
     */
    private Messenger messenger;
    private long TIME_INTERVAL = 500;

    private String userId;
    private String CURRENTDATE;//当前时间，等同于today
    private Handler delayHandler;
    /**
     * Service replies arrive through this Messenger on a Handler whose callback is this activity,
     * the same handleMessage that delayHandler feeds.
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));
    private int tabType = 0; //选项标记 1为首页 2为排行 3为我的
    /**
     * Kept as a string because it is taken as is from StepData.getStep and posted as is. onSuccess
     * parses it and treats an empty value as 0.
     */
    String stepNub = "0";   //当前步数值

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to the foreground binds and starts the service
        // again.
        setupService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because initListener and the tab methods use the
        // injected views.
        ButterKnife.inject(this);
        GetPersonMessage getPersonMessage = new GetPersonMessage(this);
        userId = getPersonMessage.getUserId();   //用户的ID
        String rid = JPushInterface.getRegistrationID(getApplicationContext());
        Log.i("mainactivity====", rid);
        mainActivity = this;
        // Runs before any onResume because it sets CURRENTDATE, which getStep and saveGoingYSD use
        // in their queries.
        initTodayData();
        initTab();
        initListener();
        // Created here, before onStart binds the service, so it exists when the first service
        // reply reaches handleMessage.
        delayHandler = new Handler(this);
        //注册umeng
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The registration result is only logged, and a failure is ignored.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("deviceToken======", deviceToken);
                //注册成功会返回device token
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        //注册华为推送
        HuaWeiRegister.register(this);

    }

    /**
     * Reads today's stored steps and uploads them, then shows a tab. On the first resume,
     * "starttype" "1", "2" or "3" picks the tab and a missing extra opens tab 3. Any other
     * non-empty value shows no tab and leaves tabType at 0. Later resumes reopen the last tab;
     * tab 1 is reopened without refreshing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // getStep must run before the upload so that saveUserStep sends today's stored value, or
        // "0" when there is no row for today.
        getStep();
        saveUserStep(stepNub);
        if (tabType == 0) {
            String starttype = getIntent().getStringExtra("starttype");
            if (!TextUtils.isEmpty(starttype)) {
                if (starttype.equals("1")) { //主页
                    clickTab1(true);
                } else if (starttype.equals("2")) {
                    clickTab2();
                } else if (starttype.equals("3")) {
                    clickTab3();
                }
            } else {
                clickTab3();
            }
        } else if (tabType == 1) {
            clickTab1(false);
        } else if (tabType == 2) {
            clickTab2();
        } else if (tabType == 3) {
            clickTab3();
        } else {
            clickTab2();
        }
    }

    /**
     * Loads the rows whose "today" column equals CURRENTDATE. If there are several, the first one
     * supplies stepNub; if there are none, stepNub resets to "0".
     */
    private void getStep() {

        List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{CURRENTDATE});
        if (list.size() == 0) {//不存在当前步数
            stepNub = "0";
        } else {
            stepNub = list.get(0).getStep();
            String previousStep = list.get(0).getPreviousStep();
            Log.i("mainactivity====stepNub", stepNub + "previousStep:" + previousStep);
        }
        Log.i("mainactivity===stepNub1", stepNub);
    }

    private void initTab() {
        // Adds MainFragment to content_layout once and makes it the current fragment. It does not
        // touch tabType or the tab styling; onResume then picks which tab is shown.
        if (mainfragment == null) {
            mainfragment = new MainFragment();
        }
        if (!mainfragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, mainfragment).commit();
            currentFragment = mainfragment;
        }
    }

    private void initListener() {
        rl_main.setOnClickListener(this);
        rl_sort.setOnClickListener(this);
        rl_mine.setOnClickListener(this);
    }

    /**
     * If the chosen fragment is already current, this returns before committing and the
     * transaction is never used. Otherwise the current fragment is hidden rather than removed, and
     * the target is added on first use or shown after that, so each fragment keeps its state
     * between switches.
     */
    private void addOrShowFragment(FragmentTransaction transaction, FragmentUp fragment) {
        if (currentFragment == fragment)
            return;

        if (!fragment.isAdded()) { // 如果未被加入
            transaction.hide(currentFragment).add(R.id.content_layout, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }

        currentFragment = fragment;

    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already selected does nothing. Tabs 1 and 2 also post stepNub
        // and tab 3 does not; stepNub still holds the value read at the last onResume.
        int id = view.getId();
        switch (id) {
            case R.id.rl_main:   //首页
                if (tabType != 1) {
                    clickTab1(true);

                    saveUserStep(stepNub);
                }
                break;
            case R.id.rl_sort:
                if (tabType != 2) {
                    clickTab2();
                    saveUserStep(stepNub);
                }
                break;
            case R.id.rl_mine:
                if (tabType != 3) {
                    clickTab3();
                }
                break;
        }
    }

    /**
     * onResume passes isFresh false to bring tab 1 back without calling upUi. A click passes true
     * so the fragment refreshes.
     */
    private void clickTab1(boolean isFresh) {
        tabType = 1;
        if (mainfragment == null) {
            mainfragment = new MainFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mainfragment);
        if (isFresh) {
            mainfragment.upUi("1");
        }
        // The top bar shows for tabs 1 and 2; clickTab3 hides it.
        top_tab.setVisibility(View.VISIBLE);
        tv_maintitle.setText(getResources().getString(R.string.bar_main));

        changeSelect(1);
    }

    private void clickTab2() {
        tabType = 2;
        if (sortfragment == null) {
            sortfragment = new SortFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), sortfragment);
        top_tab.setVisibility(View.VISIBLE);
        tv_maintitle.setText(getResources().getString(R.string.bar_sort));
        // Unlike tab 1, this tab calls upUi every time it is shown, including when onResume brings
        // it back.
        sortfragment.upUi("1");
        changeSelect(2);
    }

    private void clickTab3() {
        tabType = 3;
        // Reads the loginMessage extra from this activity's intent on every call. The value is
        // null when the extra is absent and is passed to upUi as it is.
        putData = (PutData) getIntent().getSerializableExtra("loginMessage");
        if (meFragment == null) {
            meFragment = new MineFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), meFragment);
        meFragment.upUi(putData);
        top_tab.setVisibility(View.GONE);
        tv_maintitle.setText(getResources().getString(R.string.bar_mine));

        changeSelect(3);
    }

    private void mainRequst() {
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background first, then lets the default back handling run.
        moveTaskToBack(true);   //后台挂起运行
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Only unbinds; the polling loop ends with the next service reply. Because setupService
        // also called startService, the step service keeps running after this.
        unbindService(conn);
        mainActivity = null;
        super.onDestroy();
    }

    /**
     * Posts the value under the user's id. The reply reaches onSuccess with this endpoint as its
     * portkey, and onSuccess takes no action for it.
     */
    private void saveUserStep(String step) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("dailySteps", step);
        post("/webapp/saveUserDailySteps", map, true);
    }

    private void getUserStep() {
        //获取当前年月日
        Calendar cd = Calendar.getInstance();
        int year = cd.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added below. Month and day are not zero-padded:
        // MONTH 2 and DATE 5 give "3" and "5" in ymd.
        int month = cd.get(Calendar.MONTH);
        int date = cd.get(Calendar.DATE);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("ymd", year + "-" + (month + 1) + "-" + date);
        map.put("year", String.valueOf(year));
        map.put("month", String.valueOf((month + 1)));
        map.put("standardDay", "1");
        post("/webapp/queryUserDailySteps", map, true);
    }

    @Override
    public void onFailure(String erro) {
        super.onFailure(erro);
        // Any failed request, whatever its endpoint, calls setupService again after the inherited
        // handling.
        setupService();
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        try {
            String message = response.getString("message");
            String portkey = response.getString("portkey");
            switch (portkey) {
                case "/webapp/queryUserDailySteps": //拿我的的步数
                    JSONArray entityArray = response.getJSONArray("entity");
                    // An empty entity array makes getJSONObject(0) throw JSONException, which the
                    // catch below logs.
                    JSONObject firstEntity = entityArray.getJSONObject(0);  //只用第一个对象
                    String dailySteps = firstEntity.getString("dailySteps");

                    //同步本地步数
                    int dailyStepsInt = Integer.parseInt(dailySteps);
                    int stepNubInt = TextUtils.isEmpty(stepNub) ? 0 : Integer.parseInt(stepNub);

                    // The server count replaces the local one only while the local count is under
                    // 200 and the server's is higher. With stepNub "150" and dailySteps "3000",
                    // today's row gets "3000". With stepNub "250", nothing is written.
                    if (stepNubInt < 200 && dailyStepsInt > stepNubInt) {
                        saveGoingYSD(dailySteps);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * When the service connects, this wraps the binder in a Messenger and sends one what=0 request
     * with replyTo set. That request starts the loop that handleMessage keeps going.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, android.os.IBinder service) {
            try {
                messenger = new Messenger(service);
                Message msg = Message.obtain(null, 0);
                msg.replyTo = mGetReplyMessenger;
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Both delayHandler and the reply Messenger deliver here. what=1 is a service reply and
     * schedules what=2 after TIME_INTERVAL (500 ms). what=2 sends the next what=0 request. While
     * bound, this asks about every 500 ms plus the service's own delay, until the activity is
     * destroyed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: //服务返回步数后，延时再次请求
                // A reply that arrives after the activity is destroyed schedules nothing, so no
                // further request is sent.
                if (!isDestroyed()) {
                    delayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);
                }
                break;
            case 2:
                try {
                    Message nextMsg = Message.obtain(null, 0);
                    nextMsg.replyTo = mGetReplyMessenger;
                    // Each request carries replyTo, so the service answers into handleMessage
                    // again and the cycle repeats.
                    messenger.send(nextMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

        }
        // Returning false also lets the Handler's own handleMessage run, but the plain Handlers
        // used here do nothing in it.
        return false;
    }

    /**
     * Binds first so that conn receives the binder, then also starts the service so it has a
     * started state apart from this binding.
     */
    private void setupService() {
        Intent intent = new Intent(this, StepService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        startService(intent);
    }

    /**
     * 关闭服务
     */
    private void killService() {
        // The intent names StepService by class, so the action set on it does not change which
        // service is stopped.
        Intent killOneIntent = new Intent(this, StepService.class);
        killOneIntent.setAction("com.cn.elrivel.myapplication.service.StepService");
        stopService(killOneIntent);
    }

    /**
     * Opens the "basepedo" database and seeds StepDetector.CURRENT_STEP from today's stored row,
     * using 0 when no row exists.
     */
    private void initTodayData() {
        // 获取当天的日期
        CURRENTDATE = Util.getTodayDate();
        // 创建StepData
        DbUtils.createDb(this, "basepedo");
        // 获取数据库中当天的数据
        List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{CURRENTDATE});
        if (list.size() != 0 && !list.isEmpty()) {//不是第一次，不为空
            // With exactly one row, its step string seeds the shared counter. With two or more
            // rows, only an error is logged and CURRENT_STEP keeps its old value.
            if (list.size() == 1) {
                // 取出当前的步数
                StepDetector.CURRENT_STEP = Integer.parseInt(list.get(0).getStep());
            } else {
                Log.e("TAG===", "出错了！");
            }
        } else {
            StepDetector.CURRENT_STEP = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 改变选项的样式
     *
     * @param type
     */
    private void changeSelect(int type) {
        // Highlights the chosen tab's icon and label in tv_blue and sets the other two tabs to
        // tv_normal. Any value other than 1, 2 or 3 changes nothing.
        switch (type) {
            case 1:
                iv_know.setImageResource(R.mipmap.homepage_select);
                tv_know.setTextColor(Util.getColor(this, "tv_blue"));
                img_mainsort.setImageResource(R.mipmap.sort_normal);
                tv_mainsort.setTextColor(Util.getColor(this, "tv_normal"));
                img_mainmine.setImageResource(R.mipmap.person_normal);
                tv_me.setTextColor(Util.getColor(this, "tv_normal"));
                break;
            case 2:
                iv_know.setImageResource(R.mipmap.homepage_normal);
                tv_know.setTextColor(Util.getColor(this, "tv_normal"));
                img_mainsort.setImageResource(R.mipmap.sort_selected);
                tv_mainsort.setTextColor(Util.getColor(this, "tv_blue"));
                img_mainmine.setImageResource(R.mipmap.person_normal);
                tv_me.setTextColor(Util.getColor(this, "tv_normal"));
                break;
            case 3:
                iv_know.setImageResource(R.mipmap.homepage_normal);
                tv_know.setTextColor(Util.getColor(this, "tv_normal"));
                img_mainsort.setImageResource(R.mipmap.sort_normal);
                tv_mainsort.setTextColor(Util.getColor(this, "tv_normal"));
                img_mainmine.setImageResource(R.mipmap.persona_select);
                tv_me.setTextColor(Util.getColor(this, "tv_blue"));
                break;
        }

    }

    //存储到数据库
    private void save(int tempStep) {
        // 获取当前数据库中的数据
        DbUtils.createDb(this, "basepedo");
        // Re-reads today's date, so a call made after midnight writes a row for the new day.
        CURRENTDATE = Util.getTodayDate();
        List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{CURRENTDATE});
        // Inserts a row when none exists for today and updates the single row when there is one.
        // With two or more rows, nothing is written.
        if (list.size() == 0 || list.isEmpty()) {//不存在当前步数，则先初始化
            StepData data = new StepData();
            data.setToday(CURRENTDATE);
            data.setStep(tempStep + "");
            DbUtils.insert(data);
        } else if (list.size() == 1) {
            StepData data = list.get(0);
            data.setStep(tempStep + "");
            DbUtils.update(data);
        }

    }

    private void saveGoingYSD(String step) {
        // tempStep is only used in the log line below; the stored values come from the server
        // string.
        int tempStep = StepDetector.CURRENT_STEP;
        List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{CURRENTDATE});
        if (list.size() == 0 || list.isEmpty()) {//不存在当前步数，则先初始化
            StepData data = new StepData();
            data.setToday(CURRENTDATE);
            data.setStep(step + "");
            data.setPreviousStep(step + "");
            DbUtils.insert(data);
        } else if (list.size() == 1) {
            StepData data = list.get(0);
            data.setToday(CURRENTDATE);
            data.setStep(step + "");
            data.setPreviousStep(step + "");
            DbUtils.update(data);
        }
        List<StepData> holdStepList = DbUtils.getQueryByWhere(StepData.class, "holdStep", new String[]{"CURRENTDATE"});
        int holdStepCount = holdStepList.size();
        Log.i("test=====", tempStep + "**" + holdStepCount);
    }
}
