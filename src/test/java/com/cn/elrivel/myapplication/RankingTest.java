/*
 * Checks the home feed and the leaderboards built from the StepServer's data. This covers tab
 * switching in MainActivity, the home list of days with their champion and like rows, paging by
 * swipe, the cached list shown when the server is down, and avatar loading in recycled rows. It
 * also covers liking colleagues on the overall and per-day leaderboards and the pull-up paging of
 * who liked a walk. Helpers read state straight from adapters, fragments and drawables. Several
 * tests stop the server partway through to reach the cache and failure paths.
 */
package com.cn.elrivel.myapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.activity.DotListAcivity;
import com.cn.elrivel.myapplication.activity.MainActivity;
import com.cn.elrivel.myapplication.activity.SortDetailActivity;
import com.cn.elrivel.myapplication.adapter.MainListAdapter;
import com.cn.elrivel.myapplication.fragment.MainFragment;
import com.cn.elrivel.myapplication.fragment.SortFragment;
import com.cn.elrivel.myapplication.model.mainlistdata;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StepServer;

public class RankingTest extends AppTestSupport {

    private MainActivity home() throws Exception {
        // Saves steps for user 1 before the sign-in, then opens the home tab and waits for the
        // first day-ranking reply.
        ask("/webapp/saveUserDailySteps", "userId=1&dailySteps=3000");
        MainActivity main = signIn("zhangsan").get();
        main.findViewById(R.id.rl_main).performClick();
        waitForRequests("/webapp/getUserRankingDay", 1);
        return main;
    }

    private static List<mainlistdata> homeRows(MainActivity main) {
        // Assumes the home list's adapter is a MainListAdapter with no header wrapper.
        return ((MainListAdapter) ((ListView) main.findViewById(R.id.lv_main)).getAdapter()).getList();
    }

    /**
     * Joins each row's type into one string, so a whole list can be compared at once.
     */
    private static String types(List<mainlistdata> rows) {
        StringBuilder types = new StringBuilder();
        for (mainlistdata row : rows) {
            types.append(row.getType());
        }
        return types.toString();
    }

    /** The row view at position, as the list would show it. */
    private static View row(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        // Header wrappers count header rows in their positions. Unwrapping makes position an index
        // into the data rows, and the null convertView forces a fresh view.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(position, null, list);
    }

    /**
     * Checks the first fragment of that class; returns false if none is attached.
     */
    private static boolean shown(MainActivity main, Class<?> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.isVisible();
            }
        }
        return false;
    }

    private static int imageOf(View view, int id) {
        // Gives the resource id the drawable was loaded from, so the test can tell which icon is
        // shown.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchTheFragmentTitleAndHighlight() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        // Right after login the Mine icon is the selected one.
        assertEquals(R.mipmap.persona_select, imageOf(main.getWindow().getDecorView(), R.id.iv_mainmine));
        main.findViewById(R.id.rl_sort).performClick();
        // Runs the pending fragment transaction before the title and tab are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.bar_sort), text(main, R.id.tv_maintitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_tab).getVisibility());
        assertEquals(R.mipmap.sort_selected, imageOf(main.getWindow().getDecorView(), R.id.img_mainsort));
        assertEquals(R.mipmap.person_normal, imageOf(main.getWindow().getDecorView(), R.id.iv_mainmine));
        assertEquals(context.getResources().getColor(R.color.tv_blue),
                ((TextView) main.findViewById(R.id.tv_mainsort)).getCurrentTextColor());
        assertTrue(shown(main, SortFragment.class));

        main.findViewById(R.id.rl_main).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.bar_main), text(main, R.id.tv_maintitle));
        assertEquals(R.mipmap.homepage_select, imageOf(main.getWindow().getDecorView(), R.id.iv_know));
        assertTrue(shown(main, MainFragment.class));
        assertTrue(!shown(main, SortFragment.class));
    }

    @Test
    public void homeListShowsEachDayWithChampionAndLikesSplitAt22() throws Exception {
        MainActivity main = home();
        List<mainlistdata> rows = homeRows(main);
        // today, then a day ago: like at 21:10, champion, like at 22:30; two days ago: like, champion
        assertEquals("1" + "212" + "21" + "1111111", types(rows));
        // Row 2 is yesterday's champion row and carries that day's rank and steps.
        assertEquals(LocalDate.now().minusDays(1).toString(), rows.get(2).getYmd());
        assertEquals("李四", rows.get(2).getDotuserName());
        assertEquals("2", rows.get(2).getRanking());
        assertEquals("8200", rows.get(2).getDailySteps());
        assertEquals("李四", rows.get(1).getUserName());
        // Row 1's like has a userName, while row 3's is empty.
        assertEquals("", rows.get(3).getUserName());
        assertEquals("张三", rows.get(5).getDotuserName());
        assertEquals("1", rows.get(5).getRanking());
        View like = row((ListView) main.findViewById(R.id.lv_main), 1);
        assertEquals("李四刚刚赞了你", ((TextView) like.findViewById(R.id.tvMainDot)).getText().toString());
        // A like row shows its day joined with its clock time.
        assertEquals(LocalDate.now().minusDays(1) + " 21:10",
                ((TextView) like.findViewById(R.id.tvChildTime)).getText().toString());
    }

    @Test
    public void aSwipeLoadsTheNextPageAndTheCacheShowsWhenTheServerIsDown() throws Exception {
        MainActivity main = home();
        assertEquals(13, homeRows(main).size());
        // The refresh listener is private, so the test takes it by reflection and calls it in
        // place of a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener swipe =
                (SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.ptr_view));
        swipe.onRefresh();
        waitForRequests("/webapp/getUserRankingDay", 2);
        List<mainlistdata> rows = homeRows(main);
        // The next page adds 2 rows, 13 becoming 15, and row 1 then dates from 11 days ago.
        assertEquals(15, rows.size());
        assertEquals(LocalDate.now().minusDays(11).toString(), rows.get(1).getYmd());
        swipe.onRefresh();
        waitForRequests("/webapp/getUserRankingDay", 3);
        // A third request finds nothing more, so a toast is shown and the list stays at 15.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(15, homeRows(main).size());
        main.findViewById(R.id.rl_mine).performClick();
        main.findViewById(R.id.rl_main).performClick();
        waitForRequests("/webapp/getUserRankingDay", 4);
        // Leaving the tab and coming back reloads only the first page.
        assertEquals(13, homeRows(main).size());
        swipe.onRefresh();
        waitForRequests("/webapp/getUserRankingDay", 5);
        assertEquals(15, homeRows(main).size());

        server.stop();
        main.findViewById(R.id.rl_mine).performClick();
        main.findViewById(R.id.rl_main).performClick();
        // With the server down, coming back to the tab shows the cached first page, with the same
        // 13 rows and row types, plus a failure toast.
        waitUntil(() -> homeRows(main).size() == 13);
        assertEquals("网络请求失败,请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("1212211111111", types(homeRows(main)));
        // Counts toasts so the wait below sees a new one even when its text repeats.
        int toasts = ShadowToast.shownToastCount();
        SwipeRefreshLayout pulled = main.findViewById(R.id.ptr_view);
        pulled.setRefreshing(true);
        swipe.onRefresh();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(13, homeRows(main).size());
        // A failed refresh also turns off the spinner that was set on above.
        assertTrue(!pulled.isRefreshing());
    }

    /** Stores a picture as a user's avatar, as that user's phone uploads it, and gives its path. */
    private static String upload(String userId) throws Exception {
        // Builds a multipart body by hand with boundary "b": userId, then fileType png, then the
        // file part holding a 10x10 blue PNG, then the closing boundary. Returns the picImg path
        // from the reply.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection conn = (HttpURLConnection) new URL(Constant.URI_INTRANET + "/webapp/updateImg").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        String part = "--b\r\nContent-Disposition: form-data; name=\"";
        OutputStream out = conn.getOutputStream();
        out.write((part + "userId\"\r\n\r\n" + userId + "\r\n" + part + "fileType\"\r\n\r\npng\r\n"
                + part + "file\"; filename=\"a.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(png.toByteArray());
        out.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("entity").getString("picImg");
    }

    @Test
    public void aRecycledLikeRowDropsTheLateReplyForItsFormerPicture() throws Exception {
        // Gives user 2 an avatar, so home row 1 has a picture path and row 3 has none.
        String picImg = upload("2");
        MainActivity main = home();
        ListView list = main.findViewById(R.id.lv_main);
        assertEquals(picImg, homeRows(main).get(1).getPicImg());
        assertEquals("", homeRows(main).get(3).getPicImg());
        // Building row 1's view starts its picture request, and the same view is then reused for
        // row 3, which has no picture.
        View view = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(3, view, list);
        // The server logs picture paths too, so this waits for the picture to be served.
        waitForRequests(picImg, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // After the late reply and 200 ms more on the looper, the reused view still shows the
        // default icon.
        assertEquals(R.mipmap.ic_launcher, imageOf(view, R.id.imgMainHeadURL));
    }

    @Test
    public void homeRowsOpenTheDaysLeaderboardAndWhoLikedTheWalk() throws Exception {
        MainActivity main = home();
        ListView list = main.findViewById(R.id.lv_main);
        // The champion row opens that day's leaderboard.
        row(list, 2).findViewById(R.id.rlGroupClick).performClick();
        shadowOf(getMainLooper()).idle();
        Intent day = shadowOf(main).getNextStartedActivity();
        assertEquals(SortDetailActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(LocalDate.now().minusDays(1).toString(), day.getStringExtra("ymd"));

        // The like row opens the list of who liked walk 101.
        row(list, 1).findViewById(R.id.rlChildClick).performClick();
        shadowOf(getMainLooper()).idle();
        Intent likers = shadowOf(main).getNextStartedActivity();
        assertEquals(DotListAcivity.class.getName(), likers.getComponent().getClassName());
        assertEquals("101", likers.getStringExtra("walkId"));
    }

    @Test
    public void leaderboardLikesAColleagueOnceAndShowsTheOwnRowInTheHeader() throws Exception {
        // User 2 gets more steps, so the signed-in user ranks second, as the header row shows.
        ask("/webapp/saveUserDailySteps", "userId=2&dailySteps=5000");
        MainActivity main = signIn("zhangsan").get();
        main.findViewById(R.id.rl_sort).performClick();
        waitForRequests("/webapp/getUserLeaderboard", 1);
        ListView list = main.findViewById(R.id.lv_sort);
        assertEquals("2", text(main, R.id.tv_sNub));
        assertEquals("张三", text(main, R.id.tv_sName));
        View lisi = row(list, 0);
        assertEquals("李四", ((TextView) lisi.findViewById(R.id.tv_sName)).getText().toString());
        assertEquals("0", ((TextView) lisi.findViewById(R.id.tvDotNumber)).getText().toString());
        // Before the like, the colleague's dot is grey with a count of 0.
        assertEquals(R.mipmap.sortrgreydot, imageOf(lisi, R.id.imgDot));

        lisi.findViewById(R.id.rlDot).performClick();
        waitForRequests("/webapp/saveUserPoint", 1);
        lisi = row(list, 0);
        assertEquals("1", ((TextView) lisi.findViewById(R.id.tvDotNumber)).getText().toString());
        assertEquals(R.mipmap.sortreddot, imageOf(lisi, R.id.imgDot));
        // A second tap sends no request; after 200 ms and an idle, the server still logs only one
        // like.
        lisi.findViewById(R.id.rlDot).performClick();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, server.requests.stream().filter("/webapp/saveUserPoint"::equals).count());
        // The server has the like stored for that walk.
        assertEquals("1", ask("/webapp/getUserLeaderboard", "userId=1").getJSONObject("entity")
                .getJSONArray("userTWalkList").getJSONObject(0).getString("pointSelf"));

        MainActivity fresh = start(MainActivity.class, new Intent(context, MainActivity.class)).get();
        fresh.findViewById(R.id.rl_sort).performClick();
        // Count 3: the first tab visit, the ask above, then this fresh activity.
        waitForRequests("/webapp/getUserLeaderboard", 3);
        assertEquals("1", ((TextView) row(fresh.findViewById(R.id.lv_sort), 0)
                .findViewById(R.id.tvDotNumber)).getText().toString());
    }

    @Test
    public void leaderboardOwnRowsOpenWhoLikedTheWalkAndTheCacheShowsWhenDown() throws Exception {
        ActivityController<MainActivity> controller = signIn("zhangsan");
        MainActivity main = controller.get();
        main.findViewById(R.id.rl_sort).performClick();
        waitForRequests("/webapp/getUserLeaderboard", 1);
        // Only the signed-in user has steps here, so row 0 is their own walk.
        String ownWalk = ask("/webapp/getUserLeaderboard", "userId=1").getJSONObject("entity")
                .getJSONArray("userTWalkList").getJSONObject(0).getString("id");
        // Tapping the dot on an own row opens who liked the walk instead of liking it; the
        // header's dot does the same.
        row(main.findViewById(R.id.lv_sort), 0).findViewById(R.id.rlDot).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ownWalk, shadowOf(main).getNextStartedActivity().getStringExtra("walkId"));
        main.findViewById(R.id.rlDot).performClick();
        assertEquals(ownWalk, shadowOf(main).getNextStartedActivity().getStringExtra("walkId"));

        server.stop();
        main.findViewById(R.id.rl_mine).performClick();
        main.findViewById(R.id.rl_sort).performClick();
        waitUntil(() -> "网络请求失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        // With the server down, the failure toast appears but the cached list still shows.
        assertEquals("张三", ((TextView) row(main.findViewById(R.id.lv_sort), 0)
                .findViewById(R.id.tv_sName)).getText().toString());

        main.findViewById(R.id.rl_mine).performClick();
        main.findViewById(R.id.rl_sort).performClick();
        // Destroys the activity with a request just sent, then waits for the queue to drain so
        // that reply is handled before teardown.
        controller.pause().stop().destroy();
        waitUntil(this::volleyIdle);
    }

    @Test
    public void dayLeaderboardRanksTheDayLikesAndOpensWhoLikedTheOwnWalk() throws Exception {
        String ymd = LocalDate.now().minusDays(1).toString();
        // The sign-in result is not used; only the session it stores is needed.
        signIn("zhangsan");
        SortDetailActivity day = start(SortDetailActivity.class,
                new Intent(context, SortDetailActivity.class).putExtra("ymd", ymd)).get();
        waitForRequests("/webapp/getUserLeaderboard", 1);
        ListView list = day.findViewById(R.id.lv_sort);
        assertEquals(context.getString(R.string.sortlist), text(day, R.id.tv_title));
        assertEquals("李四", ((TextView) row(list, 0).findViewById(R.id.tv_sName)).getText().toString());
        // Row 0 is the day's top walker with 9600 steps, and row 1 has 2 likes.
        assertEquals("9600", ((TextView) row(list, 0).findViewById(R.id.tv_sStep)).getText().toString());
        assertEquals("2", ((TextView) row(list, 1).findViewById(R.id.tvDotNumber)).getText().toString());

        row(list, 0).findViewById(R.id.rlDot).performClick();
        waitForRequests("/webapp/saveUserPoint", 1);
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tvDotNumber)).getText().toString());
        row(list, 1).findViewById(R.id.rlDot).performClick();
        shadowOf(getMainLooper()).idle();
        // Row 1 is the signed-in user's own walk, so its dot opens who liked it.
        assertEquals("101", shadowOf(day).getNextStartedActivity().getStringExtra("walkId"));

        server.stop();
        SortDetailActivity cached = start(SortDetailActivity.class,
                new Intent(context, SortDetailActivity.class).putExtra("ymd", ymd)).get();
        // With the server down, a new day screen fills its 2 rows from the cache.
        waitUntil(() -> ((ListView) cached.findViewById(R.id.lv_sort)).getCount() == 2);
        day.findViewById(R.id.btn_left).performClick();
        assertTrue(day.isFinishing());
    }

    private static void pullUp(View pull) {
        // Drags up 200 pixels, from y 300 to y 100, with a move in between, so the view sees an
        // upward pull gesture.
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void whoLikedAWalkPagesWhenPulledUp() throws Exception {
        signIn("zhangsan");
        DotListAcivity likers = start(DotListAcivity.class,
                new Intent(context, DotListAcivity.class).putExtra("walkId", "101")).get();
        waitForRequests("/webapp/getUserWalkPointList", 1);
        ListView list = likers.findViewById(R.id.lvDotList);
        assertEquals(2, list.getCount());
        String day = LocalDate.now().minusDays(1).toString();
        // Builds the expected date from the month (chars 5 to 7) and the day (chars 8 to 10) of
        // the ISO date.
        String date = day.substring(5, 7) + "月" + day.substring(8, 10) + "日";
        assertEquals("李四", ((TextView) row(list, 1).findViewById(R.id.tvDotName)).getText().toString());
        assertEquals(date, ((TextView) row(list, 1).findViewById(R.id.tvDotDate)).getText().toString());

        pullUp(likers.findViewById(R.id.prtview));
        waitForRequests("/webapp/getUserWalkPointList", 2);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The next page is empty, so a toast is shown and the count stays 2.
        assertEquals(2, list.getCount());

        server.stop();
        pullUp(likers.findViewById(R.id.prtview));
        waitUntil(() -> "网络请求失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The new server starts with an empty request log, which is why the wait below counts only
        // 1, and it is stored in the field so teardown stops it.
        server = StepServer.start();
        pullUp(likers.findViewById(R.id.prtview));
        waitForRequests("/webapp/getUserWalkPointList", 1);

        likers.findViewById(R.id.btn_left).performClick();
        assertTrue(likers.isFinishing());
    }
}
