/*
 * Shows the signed-in user's profile page, with account, name, company, three department levels
 * and a head image, and lets the user edit these or log out. Profile text comes from
 * GetPersonMessage when the view is built. Each row opens an editing activity whose result updates
 * the matching TextView, and a change at a higher level resets the levels below it. A new head
 * image comes from the camera or the album, goes through the system crop activity, is downscaled
 * and compressed, written to img.png on external storage and uploaded with UploadUtil. The
 * "tempName" entry in the "temp" preferences carries the temporary file name between activity
 * results, and filePath and bmp carry the image from the crop result to the upload and then to the
 * handler that shows it.
 */
package com.cn.elrivel.myapplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.UploadUtil;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.activity.Applacation;
import com.cn.elrivel.myapplication.activity.DepartmentFirstActivity;
import com.cn.elrivel.myapplication.activity.DepartmentSecondActivity;
import com.cn.elrivel.myapplication.activity.DepartmentThirdActivity;
import com.cn.elrivel.myapplication.activity.LoginActivity;
import com.cn.elrivel.myapplication.activity.ModificationCompanyActivity;
import com.cn.elrivel.myapplication.activity.ModificationNameActivity;
import com.cn.elrivel.myapplication.model.login.PutData;
import com.cn.elrivel.myapplication.network.VolleySingleton;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 个人信息的mainactivity的碎片
* */
public class MineFragment extends FragmentUp implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

    TextView tv_accountName;    //账号
    LinearLayout ln_name;                   //名字布局
    LinearLayout ln_company;                //公司布局
    LinearLayout ln_department1;            //一级部门布局
    LinearLayout ln_department2;            //二级部门布局
    LinearLayout ln_department3;            //三级部门布局
    TextView tv_person_name;        //姓名
    TextView tv_person_company;     //公司
    TextView tv_persondepartment1;  //一级部门
    TextView tv_persondepartment2;  //二级部门
    TextView tv_persondepartment3;  //三级部门
    private Button btn_out;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private String accountName;
    private String userName;
    private String department1;
    private String department2;
    private String department3;
    private String companyName;
    private ImageView imgSetpHead;
    private String picImg;
    private PutData putData;
    /**
     * Preferences file "AppMessage": the source of userId and picImg in onCreateView, and the
     * store whose login fields clearSave blanks on logout.
     */
    public SharedPreferences setting;
    /**
     * Editor over setting, created in onCreateView and reused by clearSave, so clearSave must not
     * run before the view has been created.
     */
    public SharedPreferences.Editor editor = null;
    /**
     * Photo-source panel: tapping the head image shows it, and each of its own four options hides
     * it.
     */
    LinearLayout lnSelectPhoto;
    TextView tvCamera;
    TextView tvOccupied;
    TextView tvPhoto;
    TextView tvCancel;
    private String userId;
    /**
     * Path of the compressed image to upload. compressImageToFile or saveBitmap sets it, and it
     * becomes null when writing fails, which makes toUploadFile show a toast instead of uploading.
     */
    private String filePath = null;
    /**
     * Bitmap from the latest crop result. The upload-success handler displays and caches this same
     * field, so replacing it between the crop result and the upload callback changes what gets
     * shown.
     */
    private Bitmap bmp = null;
    /**
     * Preferences file "temp". Its "tempName" key holds the timestamp file name under external
     * storage that the camera, album and crop steps write to and the result handling reads back.
     */
    private SharedPreferences sharedPreferences = null;
    private static final String requestURL = Constant.URI + "/webapp/updateImg";
    /**
     * Crop output edge in pixels. It is static, and each camera result overwrites it from the
     * photo's bounds before cropImage uses it.
     */
    private static int PHOTOSIZE = 200;
    /**
     * Handler that onUploadDone posts message 100 to when the upload succeeds.
     */
    private Handler addhandle = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Volley image loader used to fetch the server copy of the head image.
        mImageLoader = VolleySingleton.getVolleySingleton(getActivity()).getImageLoader();
        setting = getActivity().getSharedPreferences("AppMessage",
                Context.MODE_PRIVATE);
        this.editor = setting.edit();
        sharedPreferences = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);
        // userId is read once here and sent with every later upload.
        userId = setting.getString("userId", "");
        picImg = setting.getString("picImg", "");
        ln_name = (LinearLayout) view.findViewById(R.id.ln_name);
        tv_accountName = (TextView) view.findViewById(R.id.tv_accountName);
        ln_company = (LinearLayout) view.findViewById(R.id.ln_company);
        ln_department1 = (LinearLayout) view.findViewById(R.id.ln_department1);
        ln_department2 = (LinearLayout) view.findViewById(R.id.ln_department2);
        ln_department3 = (LinearLayout) view.findViewById(R.id.ln_department3);
        imgSetpHead = (ImageView) view.findViewById(R.id.imgSetpHead);
        lnSelectPhoto = (LinearLayout) view.findViewById(R.id.lnSelectPhoto);
        tvOccupied = (TextView) view.findViewById(R.id.tvOccupied);
        tvCamera = (TextView) view.findViewById(R.id.tvCamera);
        tvPhoto = (TextView) view.findViewById(R.id.tvPhoto);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        // A server path in picImg takes priority: the image is fetched from Constant.URI plus that
        // path, with the launcher icon shown while loading and on error. Otherwise the bitmap
        // cached under "headImage" by the upload handler is shown, if one exists.
        if (!TextUtils.isEmpty(picImg)) {
            mImageLoader.get(Constant.URI + picImg, ImageLoader.getImageListener
                    (imgSetpHead, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
            mRequestQueue = VolleySingleton.getVolleySingleton(getActivity()).getRequestQueue();
        } else {
            Bitmap bp = Util.getBitmap(getActivity(), "headImage", bmp);
            if (null != bp) {
                imgSetpHead.setImageBitmap(bp);
            }
        }
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. Message 100 shows bmp, the cropped image, and caches it under "headImage", the
        // key read above when picImg is empty. Any other message shows the failure toast.
        addhandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    imgSetpHead.setImageBitmap(bmp);
                    Util.putBitmap(getActivity(), "headImage", bmp);
                    Toast.makeText(getActivity(), "上传头像成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "上传头像失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        btn_out = (Button) view.findViewById(R.id.btn_out);
        tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
        tv_person_company = (TextView) view.findViewById(R.id.tv_person_company);
        tv_persondepartment1 = (TextView) view.findViewById(R.id.tv_persondepartment1);
        tv_persondepartment2 = (TextView) view.findViewById(R.id.tv_persondepartment2);
        tv_persondepartment3 = (TextView) view.findViewById(R.id.tv_persondepartment3);
        // Listeners are attached only after every clickable view has been looked up, including
        // btn_out just above.
        initListener();
        // Profile text is loaded from GetPersonMessage each time the view is created and shown as
        // returned.
        GetPersonMessage getPersonMessage = new GetPersonMessage(getActivity());
        accountName = getPersonMessage.getAccountName();
        userName = getPersonMessage.getUserName();
        department1 = getPersonMessage.getDeptName1();
        department2 = getPersonMessage.getDeptName2();
        department3 = getPersonMessage.getDeptName3();
        companyName = getPersonMessage.getCompanyName();
        tv_accountName.setText(accountName);
        tv_person_name.setText(userName);
        tv_person_company.setText(companyName);
        tv_persondepartment1.setText(department1);
        tv_persondepartment2.setText(department2);
        tv_persondepartment3.setText(department3);

        return view;
    }
    /**
     * This override and the next three only call super and log the callback name.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Log.i("onAttach===","onAttach");
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.i("onCreate===","onCreate");
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Log.i("onActivityCreated===","onActivityCreated");
    }
    @Override
    public void onStart(){
        super.onStart();
        Log.i("onStart===","onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Routes every click, on the profile rows, logout, the head image and the four panel options,
     * to onClick.
     */
    private void initListener() {
        ln_name.setOnClickListener(this);
        ln_company.setOnClickListener(this);
        ln_department1.setOnClickListener(this);
        ln_department2.setOnClickListener(this);
        ln_department3.setOnClickListener(this);
        btn_out.setOnClickListener(this);
        imgSetpHead.setOnClickListener(this);
        tvOccupied.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Receives data pushed through FragmentUp. The object is cast to PutData, so any other type
     * throws ClassCastException.
     */
    @Override
    public void upUi(Object ob) {
        putData = (PutData) ob;
        Log.i("upUi===","upUi");
    }

    /**
     * One result goes through two switches. The first handles the profile-editing request codes.
     * The second runs only for RESULT_OK and handles the head-image chain: album or camera, then
     * crop, then upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Applacation.MINNameBACKCODE:
                if (resultCode != Activity.RESULT_OK) {
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        tv_person_name.setText(name);
                    }
                }
                break;
            case Applacation.MINDEPAETMENT1BACKCODE:
                if (resultCode != Activity.RESULT_OK) {
                    String department1 = data.getStringExtra("department1");
                    if (!TextUtils.isEmpty(department1)) {
                        // Choosing a higher level resets every level below it to the tv_unset
                        // text. A first-level department clears levels 2 and 3, a second-level one
                        // clears level 3, and a company clears all three.
                        tv_persondepartment1.setText(data.getStringExtra("department1"));
                        tv_persondepartment2.setText(getResources().getString(R.string.tv_unset));
                        tv_persondepartment3.setText(getResources().getString(R.string.tv_unset));
                    }
                }
                break;
            case Applacation.MINDEPAETMENT2BACKCODE:
                if (resultCode != Activity.RESULT_OK) {
                    String department2 = data.getStringExtra("department2");
                    if (!TextUtils.isEmpty(department2)) {
                        tv_persondepartment2.setText(department2);
                        tv_persondepartment3.setText(getResources().getString(R.string.tv_unset));
                    }
                }
                break;
            case Applacation.MINDEPAETMENT3BACKCODE:
                if (resultCode != Activity.RESULT_OK) {
                    String department3 = data.getStringExtra("department3");
                    if (!TextUtils.isEmpty(department3)) {
                        tv_persondepartment3.setText(data.getStringExtra("department3"));
                    }
                }
                break;
            case Applacation.MINCOMPANYBACKCODE:
                if (resultCode != Activity.RESULT_OK) {
                    String company = data.getStringExtra("company");
                    if (!TextUtils.isEmpty(company)) {
                        tv_person_company.setText(data.getStringExtra("company"));
                        tv_persondepartment1.setText(getResources().getString(R.string.tv_unset));
                        tv_persondepartment2.setText(getResources().getString(R.string.tv_unset));
                        tv_persondepartment3.setText(getResources().getString(R.string.tv_unset));
                    }
                }
                break;
        }


        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case Applacation.FLAG_SELECT_PHOE:
                    // Album result: the picked URI goes straight to the crop activity, and the
                    // crop output is pointed at a new timestamp file recorded as "tempName" so
                    // that the crop result can fall back to it.
                    bmp = null;
                    String tempNameFromAlbum = String.valueOf(System.currentTimeMillis()) + ".png";
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("tempName", tempNameFromAlbum);
                    // commit writes synchronously, so the name is stored before the crop activity
                    // starts.
                    editor.commit();
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempNameFromAlbum));
                    // 启动裁剪
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(data.getData(), "image/*");

                    intent.putExtra("scale", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, Applacation.FLAG_CROP_PHONE);// 裁剪完成后返回2
                    break;
                case Applacation.FLAG_CHOOSE_PHONE: // 如果是直接从相机获取
                    Uri u = null;
                    // When no Intent comes back, the photo is read from the file whose name
                    // getCamera stored under "tempName".
                    if (data != null) {
                        u = data.getData();
                        System.out.println("Data");
                    } else {
                        System.out.println("File");
                        String tempName = getActivity().getSharedPreferences("temp",
                                Context.MODE_PRIVATE).getString("tempName", "");
                        u = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName));
                    }
                    // The photo's own size picks the crop size: 110 when both sides reach 100,
                    // otherwise the shorter side.
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // Only the size is decoded, not the pixels. A failure is printed and leaves
                    // bounds unfilled.
                    bounds.inJustDecodeBounds = true;
                    try {
                        InputStream input = getActivity().getContentResolver().openInputStream(u);
                        BitmapFactory.decodeStream(input, null, bounds);
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For example, 120x90 has a height under 100, so PHOTOSIZE becomes 90; 80x150
                    // gives 80; 3000x4000 gives 110.
                    int widthi = bounds.outWidth, heighti = bounds.outHeight;
                    if (widthi >= 100 && heighti >= 100) {
                        PHOTOSIZE = 110;
                    } else {
                        if (heighti > widthi) {
                            PHOTOSIZE = widthi;
                        } else {
                            PHOTOSIZE = heighti;
                        }
                    }

                    cropImage(u, PHOTOSIZE, PHOTOSIZE, Applacation.FLAG_CROP_PHONE);
                    break;
                case Applacation.FLAG_CROP_PHONE: // 取得裁剪后的图片
                    bmp = null;
                    // Crop result: the URI in the returned Intent is preferred. Without one, the
                    // file named by the latest "tempName" is used. On API 19 and lower, cropImage
                    // rewrote that name; otherwise it still names the album crop output or the
                    // camera photo.
                    Uri bu = data != null ? data.getData() : null;
                    if (bu != null) {
                        try {
                            bmp = getBitmapFromUri(getActivity(), bu);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String tempName1 = getActivity().getSharedPreferences("temp",
                                Context.MODE_PRIVATE).getString("tempName", "");
                        bu = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName1));
                    }
                    // Both branches read bu. A null bitmap from a returned URI is retried on that
                    // same URI, and a missing URI falls back to the temp file.
                    if (bmp == null) {
                        Bundle extras = data != null ? data.getExtras() : null;
                        if (extras != null) {
                            try {
                                bmp = getBitmapFromUri(getActivity(), bu);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                bmp = getBitmapFromUri(getActivity(), bu);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // After a successful decode the image is written to file and uploaded, and the
                    // handler shows bmp once the upload reports success.
                    if (bmp != null) {
                        compressImageToFile(bmp);
                        toUploadFile();
                    } else {
                        Toast.makeText(getActivity(), "获取图片失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSetpHead:
                // Opens the photo-source panel; tvOccupied and tvCancel below only close it again.
                lnSelectPhoto.setVisibility(View.VISIBLE);
                break;
            case R.id.ln_name:
                Intent ln_name_intent = new Intent(getActivity(), ModificationNameActivity.class);
                startActivityForResult(ln_name_intent, Applacation.MINNameBACKCODE);
                break;
            case R.id.ln_company:
                Intent ln_company_intent = new Intent(getActivity(), ModificationCompanyActivity.class);
                startActivityForResult(ln_company_intent, Applacation.MINCOMPANYBACKCODE);
                break;
            case R.id.ln_department1:
                Intent department1 = new Intent(getActivity(), DepartmentFirstActivity.class);
                startActivityForResult(department1, Applacation.MINDEPAETMENT1BACKCODE);
                break;
            case R.id.ln_department2:
                Intent department2 = new Intent(getActivity(), DepartmentSecondActivity.class);
                startActivityForResult(department2, Applacation.MINDEPAETMENT2BACKCODE);
                break;
            case R.id.ln_department3:
                Intent department3 = new Intent(getActivity(), DepartmentThirdActivity.class);
                startActivityForResult(department3, Applacation.MINDEPAETMENT3BACKCODE);
                break;
            // finish only schedules the activity's teardown, so clearSave still runs and blanks
            // the stored login fields after the login screen has been started.
            case R.id.btn_out:
                Intent btn_out_intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(btn_out_intent);
                getActivity().finish();
                clearSave();
                break;
            case R.id.tvOccupied:
                lnSelectPhoto.setVisibility(View.GONE);
                break;
            case R.id.tvCamera://打开相机
                // The panel closes right after the camera or album request, whatever the
                // permission outcome.
                getCamera();
                lnSelectPhoto.setVisibility(View.GONE);
                break;
            case R.id.tvPhoto:
                getAlbum();
                lnSelectPhoto.setVisibility(View.GONE);
                break;
            case R.id.tvCancel:
                lnSelectPhoto.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Overwrites the identity, company and department keys in "AppMessage" with empty strings
     * rather than removing them. commit writes them synchronously.
     */
    private void clearSave() {
        editor.putString("userId", "");
        editor.putString("userName", "");
        editor.putString("deptName1", "");
        editor.putString("deptName2", "");
        editor.putString("deptName3", "");
        editor.putString("companyName", "");
        editor.putString("cid", "");
        editor.putString("did1", "");
        editor.putString("did2", "");
        editor.putString("did3", "");

        editor.commit();
    }

    /**
     * Writes the bitmap as PNG to img.png after deleting any old file. PNG is lossless, so the
     * quality value 60 has no effect. A write failure resets filePath to null.
     */
    private void saveBitmap(Bitmap bm) {
        filePath = Environment.getExternalStorageDirectory().getPath() + "/img.png";
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);

            bm.compress(Bitmap.CompressFormat.PNG, 60, out);
            out.flush();
            out.close();
            System.out.println("save======:保存成功");
        } catch (FileNotFoundException e) {
            filePath = null;
            e.printStackTrace();
        } catch (IOException e) {
            filePath = null;
            e.printStackTrace();
        }
    }

    /**
     * Writes JPEG bytes at quality 20 to the fixed path img.png, replacing any earlier file. On
     * failure, filePath is reset to null so that toUploadFile shows its error toast instead of
     * uploading.
     */
    public void compressImageToFile(Bitmap bmp) {
        filePath = Environment.getExternalStorageDirectory().getPath() + "/img.png";
        File f = new File(filePath);
        int options = 20;

        // The whole JPEG is built in memory first and then written in one call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            filePath = null;
            e.printStackTrace();
        }
    }

    /**
     * 调用系统照相机程序
     */
    private void getCamera() {
        // 调用系统相机
        Intent intent_Camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp name is saved before the camera starts so that the result handling can
        // find the photo even when no Intent is returned.
        String tempName = String.valueOf(System.currentTimeMillis()) + ".png";
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tempName", tempName);
        editor.commit();
        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName));
        intent_Camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        PackageManager pm = getActivity().getPackageManager();
        int permission = pm.checkPermission("android.permission.CAMERA", getActivity().getPackageName());
        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, a request is made
        // instead and no photo is taken on this tap.
        if (permission == 0) {
            startActivityForResult(intent_Camera, Applacation.FLAG_CHOOSE_PHONE);
        } else {
            Util.requestCameraPermission(getActivity(), 3);
        }
    }

    /**
     * 调用系统相册获取图片
     */
    private void getAlbum() {
        String action;
        // API 19 and lower use ACTION_PICK and later versions use ACTION_GET_CONTENT, both limited
        // to images.
        if (android.os.Build.VERSION.SDK_INT <= 19) {
            action = Intent.ACTION_PICK;
        } else {
            action = Intent.ACTION_GET_CONTENT;
        }
        Intent openAlbumIntent = new Intent(action);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(openAlbumIntent, Applacation.FLAG_SELECT_PHOE);
    }

    /**
     * 裁剪图片
     *
     * @param uri        需要剪切图片的uri
     * @param outputX    切图片的宽
     * @param outputY    切图片的高
     * @param requestCode 请求码
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // A null URI starts nothing, so no crop result arrives and the chain stops here.
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // On API 19 and lower the crop is also told to write into a new timestamp file
            // recorded as "tempName". The crop-result code reads that file when no URI comes back.
            if (android.os.Build.VERSION.SDK_INT <= 19) {
                String tempName2 = String.valueOf(System.currentTimeMillis()) + ".png";
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("tempName", tempName2);
                editor.commit();
                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName2));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }

            intent.setDataAndType(uri, "image/*");
            // Requests a square 1:1 crop scaled to outputX by outputY, with the image data also
            // returned in the result Intent through return-data.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("outputFormat", "PNG");
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Uploads the single file at filePath as form field "file", with fileType and userId
     * parameters, and gets progress and completion through this fragment's listener methods. A
     * null filePath only shows a toast.
     */
    private void toUploadFile() {
        List<String> filePaths = new ArrayList<String>();
        if (filePath != null) {
            String fileKey = "file";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态

            Map<String, String> params = new HashMap<String, String>();
            params.put("fileType", "png");
            params.put("userId", userId);
            filePaths.add(filePath);
            uploadUtil.uploadFile(filePaths, fileKey, requestURL, params);
        } else {
            Toast.makeText(getActivity(),"获取图片失败！请重试！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Code 1 goes through addhandle, so the image update runs in the handler on the main
        // thread. Code 3 shows the failure toast here. Other codes do nothing.
        switch (responseCode) {
            case 1:
                addhandle.sendEmptyMessage(100);
                break;
            case 3:
                Toast.makeText(getActivity(), "上传头像失败，请重试！", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * The progress and file-size callbacks are left empty.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * Reads the image twice: first only its bounds, then its pixels with inSampleSize set from
     * those bounds. The result is then quality-compressed by compressImage. Returns null when the
     * decoder reports -1 for either bound.
     */
    public static Bitmap getBitmapFromUri(Activity ac, Uri uri) throws FileNotFoundException, IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // The larger side picks the divisor, truncated to an int. For example, 1920x1080 gives
        // (int)(1920/480) = 4, and 1080x1920 gives (int)(1920/800) = 2. A square image goes by
        // its height, so 2000x2000 gives 2.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth <= originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The decoder rounds inSampleSize down to a power of two. For example, a 1440x900 image
        // gives be = 3 but decodes at half size per side.
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        // A fresh stream is opened because the bounds pass read and closed the first one.
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        return compressImage(bitmap);//再进行质量压缩
    }

    /**
     * Returns a new bitmap decoded from the last JPEG bytes. It has the same dimensions as image,
     * but JPEG holds no alpha, so any transparency is lost.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // This is integer division, so anything up to 103,423 bytes already counts as 100 KB and
        // stops the loop. The first pass repeats quality 100 before the quality starts to drop,
        // and quality 0 is the last pass.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // For example, a 300 KB first encoding is re-encoded at quality 100, then 90, 80 and so
        // on, stopping at the first quality whose size in whole kilobytes is 100 or less.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }
}
