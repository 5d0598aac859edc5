/*
 * Shows and edits the signed-in member's profile. On creation it posts the mobile number to the
 * member-info endpoint and fills the mobile, nickname, sex, address and avatar views from the
 * reply. Each row click opens another screen for a result, and onActivityResult dispatches on the
 * request code: 100 (camera) and 200 (gallery) both lead to cropImage, whose result comes back as
 * 300 and is Base64-encoded and uploaded, while 400 and 500 copy edited text back into the views.
 * picName links the camera request to its temporary file and is saved across recreation so the
 * crop step can still find that file.
 */
package com.telnonor.unicom.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.mine.UserInfoListVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 个人资料页
 */
public class PersonalInformationActivity extends BaseActivity {
    /**
     * Views bound by ViewUtils.inject in onCreate; they are null until then.
     */
    @ViewInject(R.id.mobile) private TextView mobile;
    @ViewInject(R.id.area) private TextView area;
    @ViewInject(R.id.nike_name) private TextView nikeName;
    @ViewInject(R.id.sex) private TextView sex;
    @ViewInject(R.id.address) private TextView address;
    @ViewInject(R.id.title_bar_title) private TextView title;
    @ViewInject(R.id.imagetuxiang) private ImageView imagetuxiang;
    // 图片选项
    private DisplayImageOptions options;
    /**
     * Timestamp base name of the temporary camera file in external storage. It is set when the
     * camera option is chosen and read again by the camera result and by uploadHeadIcon; it is
     * null until then.
     */
    private String picName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        // Must follow setContentView so the annotated views can be found, and must come before
        // initData, which writes to them.
        ViewUtils.inject(this);
        if (savedInstanceState != null) {
            // 拍照期间界面被重建时恢复临时图片名
            picName = savedInstanceState.getString("picName");
        }
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it, a recreation while the camera is open
        // would lose the file name, and case 100 would build a path ending in null.jpg.
        outState.putString("picName", picName);
    }

    /**
     * 初始界面数据
     */
    private void initData() {
        title.setText("个人信息");
        // 配置图片选项
        options = UniversalUtils.initDisplayNoCacheOptions(R.drawable.mine_pic_normal);
        // options is assigned first because the reply handler passes it to ImageLoader.
        obtainNetworkData();
    }

    @OnClick(R.id.layout2)
    private void goCamera(View view) {
        showAvatarPickDialog();
    }
    @OnClick(R.id.layout3)
    private void modifyNickName(View view) {
        // Sends all three current values, trimmed, so the edit screen can return the full set.
        // Request 400 is shared with the address editor, and the 400 result copies both NICK_NAME
        // and ADDRESS back.
        Intent intent = new Intent(this, ModifyNameActivity.class);
        intent.putExtra("title", "昵称");
        intent.putExtra("NICK_NAME", nikeName.getText().toString().trim());
        intent.putExtra("SEX", sex.getText().toString().trim());
        intent.putExtra("ADDRESS", address.getText().toString().trim());
        startActivityForResult(intent, 400);
    }
    @OnClick(R.id.layout4)
    private void modifySex(View view) {
        // Uses its own code 500, whose result updates only the sex view.
        Intent intent = new Intent(this, ModifySexActivity.class);
        intent.putExtra("NICK_NAME", nikeName.getText().toString().trim());
        intent.putExtra("SEX", sex.getText().toString().trim());
        intent.putExtra("ADDRESS", address.getText().toString().trim());
        startActivityForResult(intent, 500);
    }
    @OnClick(R.id.layout5)
    private void modifyAddress(View view) {
        // Same screen and request code as the nickname editor; the two are told apart only by the
        // title extra.
        Intent intent = new Intent(this, ModifyNameActivity.class);
        intent.putExtra("title", "我的地址");
        intent.putExtra("NICK_NAME", nikeName.getText().toString().trim());
        intent.putExtra("SEX", sex.getText().toString().trim());
        intent.putExtra("ADDRESS", address.getText().toString().trim());
        startActivityForResult(intent, 400);
    }
    /**
     * 显示修改头像的对话框
     */
    private void showAvatarPickDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(R.array.string_array_picselect,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 照相
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // A millisecond timestamp gives each capture its own name. The
                                // same value rebuilds the path in onActivityResult case 100.
                                picName = "" + System.currentTimeMillis();
                                // The camera writes the full-size photo to this file instead of
                                // returning it in the result intent.
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                                (picName) + ".jpg")));
                                startActivityForResult(intentFromCapture, 100);
                                break;
                            case 1: // 从文件中选择
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                // Asks for any image type. The returned content URI is turned into
                                // a file path in case 200.
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 200);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        // 只有在未显示的情况下才show
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, from any request, are ignored.
        if (resultCode == RESULT_OK) {
            // Crop output edge: 60 dp converted to pixels and used for both width and height, so
            // the avatar is square.
            int dip = UniversalUtils.dip2px(this, 60);
            switch (requestCode) {
                case 100: // 打开照相，剪切图片
                    // Rebuilds, from picName, the same path the camera was told to write.
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + picName + ".jpg");
                    cropImage(Uri.fromFile(tempFile), dip, dip, 300);
                    break;
                case 200: // 打开相册，剪切图片
                    // Resolves the gallery content URI to a file path so it can be passed to the
                    // crop screen as a file URI.
                    String filePath = UniversalUtils.getImagePathByUri(context,data);
                    File tempFile2 = new File(filePath);
                    cropImage(Uri.fromFile(tempFile2), dip, dip, 300);
                    break;
                case 300:
                    Bitmap bitmap = null;
                    // Tries the file at the returned URI first. If that fails, it falls back to
                    // the bitmap that return-data asks the crop screen to put under the data
                    // extra. If neither yields a bitmap, nothing is uploaded.
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        bitmap = BitmapFactory.decodeFile(photoUri.getPath());
                    }
                    if (bitmap == null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            bitmap = (Bitmap) extra.get("data");
                        }
                    }
                    if (bitmap != null) {
                        String toBase64 = UniversalUtils.bitmapToBase64(bitmap);
                        // 上传头像
                        uploadHeadIcon(toBase64);
                    }
                    break;
                case 400:
                    // Code 400 is shared by the nickname and address edits, so both views are
                    // overwritten from the returned extras each time.
                    nikeName.setText(data.getStringExtra("NICK_NAME"));
                    address.setText(data.getStringExtra("ADDRESS"));
                    break;
                case 500:
                    sex.setText(data.getStringExtra("SEX"));
                    break;
            }
        }
    }

    /**
     * 剪切图片
     *
     * @param uri
     * @param outputX
     *         图片的宽
     * @param outputY
     *         图片的高
     * @param requestCode
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // Uses the camera app's crop action. aspectX and aspectY of 1 keep the selection square,
        // matching the equal outputX and outputY passed in. The result comes back under
        // requestCode, which both callers here pass as 300.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // Requests the cropped bitmap in the result extras, which case 300 reads when the URI
        // gives no file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取服务器数据
     */
    private void obtainNetworkData() {
        String url = "http://203.0.113.10/FHAPP/appMemberController/getMemberInfo";
        RequestParams params = new RequestParams();
        // Looks up the member by the mobile number held by the application; the reply handler
        // makes all view updates.
        params.addBodyParameter("MOBILE", ProjectApplication.getInstance().getMobile());
        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                UserInfoListVo dataListVo = ResultParserUtils.parseJSON(result,
                        UserInfoListVo.class);
                // A null parse result means the reply could not be read; the views keep their
                // layout values.
                if (dataListVo == null) {
                    Toast.makeText(PersonalInformationActivity.this,"服务器错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Views are filled only when result is the string true and data is present;
                // otherwise nothing changes and no message is shown.
                if (dataListVo.getResult().equals("true")) {
                    if (dataListVo.getData() != null) {
                        UserInfoListVo.UserInfoVo user = dataListVo.getData();
                        if (user.getHEAD_ICON() != null) {
                            // An absolute URL is used as is. A relative name is appended to the
                            // reply's image path, so a HEAD_ICON of a.jpg becomes getImagePath()
                            // followed by a.jpg.
                            if (user.getHEAD_ICON().startsWith("http")) {
                                ImageLoader.getInstance().displayImage(user.getHEAD_ICON(), imagetuxiang, options);
                            } else {
                                ImageLoader.getInstance().displayImage(dataListVo.getImagePath() + user.getHEAD_ICON(), imagetuxiang,
                                        options);
                            }
                        }
                        mobile.setText(user.getMOBILE());
                        // Empty values get placeholders: 无 for nickname and address, 男 for sex.
                        // The edit screens therefore receive non-empty text.
                        if (!TextUtils.isEmpty(user.getNICK_NAME())) {
                            nikeName.setText(user.getNICK_NAME());
                        } else {
                            nikeName.setText("无");
                        }
                        if (!TextUtils.isEmpty(user.getSEX())) {
                            sex.setText(user.getSEX());
                        } else {
                            sex.setText("男");
                        }
                        if (!TextUtils.isEmpty(user.getADDRESS())) {
                            address.setText(user.getADDRESS());
                        } else {
                            address.setText("无");
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传头像
     */
    private void uploadHeadIcon(String toBase64) {
        String url = "http://203.0.113.10/FHAPP/appMemberController/upload";
        RequestParams params = new RequestParams();
        // The avatar is keyed by member id, unlike the lookup, which uses the mobile number.
        params.addBodyParameter("ID", ProjectApplication.getInstance().getMemberId());
        params.addBodyParameter("HEAD_ICON", toBase64);
        // The bitmap is already encoded, so the temporary camera file can be removed before the
        // request. picName is not cleared, so the exists check covers a later gallery upload that
        // finds the file already gone.
        if (!TextUtils.isEmpty(picName)) {
            // 删除拍照时保存的临时图片
            File file = new File(Environment.getExternalStorageDirectory(), picName + ".jpg");
            if (file.exists()) {
                file.delete();
            }
        }
        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                Log.i("00-upload", result);
                UserInfoListVo dataVo = ResultParserUtils.parseJSON(result, UserInfoListVo.class);
                if (dataVo == null) {
                    Toast.makeText(PersonalInformationActivity.this,"服务器错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (dataVo.getResult().equals("true")) {
                    // Only a non-empty returned HEAD_ICON updates the view and storage. It is
                    // resolved to a full URL the same way as in obtainNetworkData.
                    if (!TextUtils.isEmpty(dataVo.getHEAD_ICON())) {
                        String headIcon;
                        if (dataVo.getHEAD_ICON().startsWith("http")) {
                            headIcon = dataVo.getHEAD_ICON();
                            ImageLoader.getInstance().displayImage(headIcon, imagetuxiang, options);
                        } else {
                            headIcon = dataVo.getImagePath() + dataVo.getHEAD_ICON();
                            ImageLoader.getInstance().displayImage(headIcon, imagetuxiang, options);
                        }
                        // 更改SP存储
                        SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // Stores the resolved full URL rather than the raw name from the reply.
                        edit.putString("HEAD_ICON", headIcon);
                        edit.commit();
                    }
                } else {
                    // Any result other than true shows the server's error message.
                    Toast.makeText(PersonalInformationActivity.this, dataVo.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
