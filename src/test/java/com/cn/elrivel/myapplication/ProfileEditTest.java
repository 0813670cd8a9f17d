/*
 * Checks profile editing from the Mine tab. Name, company and the three department levels each
 * have a screen opened for a result, and the avatar can be picked, cropped and uploaded. edit taps
 * a Mine row, keeps the intent that row started for a result in opened, and builds that screen.
 * After the test acts on the screen, finish waits for it to finish and hands its result back to
 * the same MainActivity through receiveResult. Results are checked against the views,
 * SharedPreferences and what the server returns to a fresh login.
 */
package com.cn.elrivel.myapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.activity.DepartmentFirstActivity;
import com.cn.elrivel.myapplication.activity.DepartmentSecondActivity;
import com.cn.elrivel.myapplication.activity.DepartmentThirdActivity;
import com.cn.elrivel.myapplication.activity.MainActivity;
import com.cn.elrivel.myapplication.activity.ModificationCompanyActivity;
import com.cn.elrivel.myapplication.activity.ModificationNameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileEditTest extends AppTestSupport {

    /**
     * All three department screens request this same path, so its request count keeps adding up
     * across screens: 1, then 2, then 3.
     */
    private static final String DEPARTMENTS = "/web/fixed/ajax/department/list";
    /**
     * The intent from the latest edit. finish delivers the result against it, so the request code
     * matches.
     */
    private Intent opened;

    /** Taps a row of the Mine tab and starts the screen it opens. */
    private <T extends Activity> T edit(MainActivity main, int row, Class<T> screen) {
        main.findViewById(row).performClick();
        // Takes the intent off the queue; a row that started nothing makes this throw.
        opened = shadowOf(main).getNextStartedActivityForResult().intent;
        return start(screen, opened).get();
    }

    /** Hands the screen's result back to the Mine tab once it has finished. */
    private void finish(MainActivity main, Activity screen) throws Exception {
        // A screen may finish only after its submit reply comes back, so the test waits instead of
        // checking once.
        waitUntil(screen::isFinishing);
        shadowOf(main).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void pick(Activity screen, int position) throws Exception {
        // Counts requests before the tap and returns as soon as a new one is logged. The reply
        // itself is awaited later, by finish.
        int before = server.requests.size();
        ListView list = screen.findViewById(R.id.lv_list);
        // The position is also passed as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        waitUntil(() -> server.requests.size() > before);
    }

    /** Opens a Mine row's screen, waits for its list and taps 提交 with no row picked. */
    private void submitWithNoRowPicked(MainActivity main, int row, Class<? extends Activity> screen,
                                       String list, int lists) throws Exception {
        // This local variable hides the field of the same name; edit still updates the field.
        Activity opened = edit(main, row, screen);
        // Waits for the list reply, so the submit happens with the rows loaded.
        waitForRequests(list, lists);
        opened.findViewById(R.id.btn_right).performClick();
        finish(main, opened);
    }

    @Test
    public void nameIsSentStoredAndShown() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        ModificationNameActivity name = edit(main, R.id.ln_name, ModificationNameActivity.class);
        ((EditText) name.findViewById(R.id.ed_newpsw1)).setText(" 张小三 ");
        name.findViewById(R.id.btn_right).performClick();
        finish(main, name);
        assertEquals("张小三", text(main, R.id.tv_person_name));
        assertEquals("张小三", main.getSharedPreferences("AppMessage", 0).getString("userName", ""));

        name = edit(main, R.id.ln_name, ModificationNameActivity.class);
        // The left button leaves without a change, so the name set above remains.
        name.findViewById(R.id.btn_left).performClick();
        finish(main, name);
        assertEquals("张小三", text(main, R.id.tv_person_name));
        // A new MainActivity shows the stored name, not one carried in memory.
        MainActivity fresh = start(MainActivity.class, new Intent(context, MainActivity.class)).get();
        assertEquals("张小三", text(fresh, R.id.tv_person_name));
    }

    @Test
    public void companyIsChosenFromTheServersListAndResetsTheDepartments() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        ModificationCompanyActivity company = edit(main, R.id.ln_company, ModificationCompanyActivity.class);
        waitForRequests("/web/fixed/ajax/company/list", 1);
        // The left button keeps the current company and departments.
        company.findViewById(R.id.btn_left).performClick();
        finish(main, company);
        assertEquals("星河科技", text(main, R.id.tv_person_company));
        assertEquals("研发中心", text(main, R.id.tv_persondepartment1));

        company = edit(main, R.id.ln_company, ModificationCompanyActivity.class);
        // The second open of the company screen brings the total number of list requests to 2.
        waitForRequests("/web/fixed/ajax/company/list", 2);
        assertEquals(2, ((ListView) company.findViewById(R.id.lv_list)).getCount());
        // Picking the second company stores its id, shows its name and resets every department
        // level to unset.
        pick(company, 1);
        finish(main, company);
        assertEquals("远航物流", text(main, R.id.tv_person_company));
        assertEquals("未设置", text(main, R.id.tv_persondepartment1));
        assertEquals("未设置", text(main, R.id.tv_persondepartment3));
        assertEquals("2", main.getSharedPreferences("AppMessage", 0).getString("cid", ""));

        DepartmentFirstActivity first = edit(main, R.id.ln_department1, DepartmentFirstActivity.class);
        waitForRequests(DEPARTMENTS, 1);
        ListView list = first.findViewById(R.id.lv_list);
        // The new company has no departments, so the list is hidden and its empty view is shown.
        assertEquals(0, list.getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(list.getEmptyView().isShown());
        // Opened while the first department screen is still running; opened now holds this second
        // intent.
        DepartmentSecondActivity second = edit(main, R.id.ln_department2, DepartmentSecondActivity.class);
        waitForRequests(DEPARTMENTS, 2);
        assertTrue(((ListView) second.findViewById(R.id.lv_list)).getEmptyView().isShown());
    }

    @Test
    public void submittingWithNoRowPickedShowsTheFirstRowTheServerStores() throws Exception {
        MainActivity main = signIn("wangwu").get();
        // Each submit without a pick stores the first row of the list that was loaded.
        submitWithNoRowPicked(main, R.id.ln_company, ModificationCompanyActivity.class, "/web/fixed/ajax/company/list", 1);
        submitWithNoRowPicked(main, R.id.ln_department1, DepartmentFirstActivity.class, DEPARTMENTS, 1);
        submitWithNoRowPicked(main, R.id.ln_department2, DepartmentSecondActivity.class, DEPARTMENTS, 2);
        submitWithNoRowPicked(main, R.id.ln_department3, DepartmentThirdActivity.class, DEPARTMENTS, 3);

        // Reads the stored profile back through a fresh login, as another phone would, under
        // entity.eueList.
        JSONObject stored = ask("/webapp/login", "account=wangwu%40corp.example&password=123456")
                .getJSONObject("entity").getJSONObject("eueList");
        assertEquals("星河科技", stored.getString("companyName"));
        assertEquals(stored.getString("companyName"), text(main, R.id.tv_person_company));
        assertEquals(stored.getString("deptName1"), text(main, R.id.tv_persondepartment1));
        assertEquals("移动开发部", stored.getString("deptName2"));
        assertEquals(stored.getString("deptName2"), text(main, R.id.tv_persondepartment2));
        assertEquals("安卓组", stored.getString("deptName3"));
        assertEquals(stored.getString("deptName3"), text(main, R.id.tv_persondepartment3));
    }

    @Test
    public void departmentsChainUnderTheCompany() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        DepartmentSecondActivity second = edit(main, R.id.ln_department2, DepartmentSecondActivity.class);
        waitForRequests(DEPARTMENTS, 1);
        assertEquals(2, ((ListView) second.findViewById(R.id.lv_list)).getCount());
        // Picking level 2 keeps level 1 and resets level 3.
        pick(second, 1);
        finish(main, second);
        assertEquals("研发中心", text(main, R.id.tv_persondepartment1));
        assertEquals("测试部", text(main, R.id.tv_persondepartment2));
        assertEquals("未设置", text(main, R.id.tv_persondepartment3));

        DepartmentThirdActivity third = edit(main, R.id.ln_department3, DepartmentThirdActivity.class);
        waitForRequests(DEPARTMENTS, 2);
        // Level 3 has no rows under the newly picked level 2.
        assertTrue(((ListView) third.findViewById(R.id.lv_list)).getEmptyView().isShown());

        DepartmentFirstActivity first = edit(main, R.id.ln_department1, DepartmentFirstActivity.class);
        waitForRequests(DEPARTMENTS, 3);
        // Changing level 1 resets level 2 and stores the picked row's id under did1.
        pick(first, 1);
        finish(main, first);
        assertEquals("市场部", text(main, R.id.tv_persondepartment1));
        assertEquals("未设置", text(main, R.id.tv_persondepartment2));
        assertEquals("12", main.getSharedPreferences("AppMessage", 0).getString("did1", ""));
    }

    /**
     * Writes a solid red square PNG of the given size to one file in the cache, overwriting it on
     * each call, and returns its file URI.
     */
    private Uri picture(int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Whether the avatar shows the red picture (through a JPEG's loss). */
    private static boolean red(MainActivity main) {
        // Samples pixel (30, 30), so the picture must be at least 31 pixels wide; picture(60) is.
        int pixel = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgSetpHead)).getDrawable())
                .getBitmap().getPixel(30, 30);
        // The loose limits accept a red that JPEG compression has shifted slightly.
        return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
    }

    /** Picks a picture in the album and crops it, as the two system screens answer. */
    private void chooseFromAlbum(MainActivity main) throws Exception {
        main.findViewById(R.id.imgSetpHead).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnSelectPhoto).getVisibility());
        main.findViewById(R.id.tvPhoto).performClick();
        // Choosing the album hides the chooser panel.
        assertEquals(View.GONE, main.findViewById(R.id.lnSelectPhoto).getVisibility());
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Answers the album with the picture, and the app then asks for a crop.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture(60)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Answers the crop with data, the first of the two ways a crop can reply.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(picture(60)));
    }

    @Test
    public void avatarIsCroppedUploadedShownAndKept() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        chooseFromAlbum(main);
        waitUntil(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(red(main));
        // A successful upload also keeps a copy of the picture in the app's files.
        assertTrue(new File(context.getFilesDir(), "headImage").exists());

        String picImg = ask("/webapp/login", "account=zhangsan%40corp.example&password=123456")
                .getJSONObject("entity").getJSONObject("user").getString("picImg");
        // The bytes the server serves at picImg equal the app's img.png, so the server stored
        // exactly the file that was uploaded.
        try (InputStream served = new URL(Constant.URI_INTRANET + picImg).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(
                    Environment.getExternalStorageDirectory(), "img.png").toPath()), served.readAllBytes());
        }
        // A new MainActivity shows the kept picture without downloading it.
        MainActivity fresh = start(MainActivity.class, new Intent(context, MainActivity.class)).get();
        assertTrue(red(fresh));
    }

    @Test
    public void aCropThatOnlyWritesItsFileIsUploadedAndALargeSquareIsScaledDown() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        main.findViewById(R.id.imgSetpHead).performClick();
        main.findViewById(R.id.tvPhoto).performClick();
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture(1600)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes its file to the EXTRA_OUTPUT location and replies with no data, so the
        // app has to read that file.
        Files.copy(Paths.get(picture(1600).getPath()), Paths.get(output.getPath()));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        waitUntil(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "img.png").getPath(), bounds);
        // The 1600-pixel square is uploaded at 800 pixels wide.
        assertEquals(800, bounds.outWidth);
    }

    @Test
    public void aFailedUploadKeepsTheOldPictureAndTheCameraNeedsItsPermission() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        // With the server stopped, the upload fails and no local copy is kept.
        server.stop();
        chooseFromAlbum(main);
        waitUntil(() -> "上传头像失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!new File(context.getFilesDir(), "headImage").exists());

        main.findViewById(R.id.imgSetpHead).performClick();
        main.findViewById(R.id.tvCamera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(picture(60)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop for a 60-pixel camera picture asks for output 60 pixels wide.
        assertEquals(60, crop.getIntExtra("outputX", 0));

        // Once the package declares no requested permissions, tapping the camera asks for CAMERA
        // with request code 3 and does not start the camera.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .requestedPermissions = new String[0];
        main.findViewById(R.id.imgSetpHead).performClick();
        main.findViewById(R.id.tvCamera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
