package com.account.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.dialog.AddressPickDialog;
import com.account.dialog.UserNameEditDialog;
import com.account.modle.Province;
import com.account.modle.UserInfoModel;
import com.account.presenter.IPersonalView;
import com.account.presenter.PersonalPresenter;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.util.GetJsonDataUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.AppModule;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.ChoosePicDialog;

import java.io.File;
import java.util.List;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.OptionPicker;

/**
 * 编辑个人资料：头像（拍照或相册，裁剪为正方形）、昵称、性别、地区，点右上角保存。
 * PersonalInfoV2Activity 在此之上加简介和背景图。
 */
public class PersonalInfoActivity extends BaseMvpActivity<IPersonalView, PersonalPresenter>
        implements IPersonalView, TakePhoto.TakeResultListener, InvokeListener {

    public static final String EXTRA_TYPE = "type";
    /**
     * 省市区数据，结构见 modle.Province / City / County
     */
    private static final String REGION_ASSET = "province.json";
    private static final String[] GENDERS = {"男", "女"};
    private static final int AVATAR_SIZE = 400;

    /**
     * V2 页面：保存时带上简介
     */
    protected boolean useV2Layout;
    protected TextView desView;
    protected PowerfulImageView bgView;
    protected View bgTextView;
    /**
     * 当前选图用于背景（true）还是头像（false）
     */
    protected boolean pickingBackground;
    /**
     * 新选的背景图
     */
    protected String imagePath;

    private NetImageView portraitView;
    private TextView nicknameView;
    private TextView genderView;
    private TextView addressView;
    private String avatarPath;
    private int gender;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private List<Province> provinces;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra(EXTRA_TYPE, 0);
        context.startActivity(intent);
    }

    @Override
    protected PersonalPresenter createPresenter() {
        return new PersonalPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        photoPresenter().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        portraitView = findViewById(R.id.id_portrait_iv);
        nicknameView = findViewById(R.id.id_nickname_tv);
        genderView = findViewById(R.id.id_gender_tv);
        addressView = findViewById(R.id.id_address_tv);
        findViewById(R.id.id_portrait_rl).setOnClickListener(v -> choosePortrait());
        findViewById(R.id.id_nickname_rl).setOnClickListener(v -> editNickname());
        findViewById(R.id.id_gender_rl).setOnClickListener(v -> chooseGender());
        findViewById(R.id.id_address_rl).setOnClickListener(v -> chooseAddress());
    }

    @Override
    public void initData() {
        setupTitleBar();
        showUserInfo(UserInfoModel.getUserInfo());
        showLoadingDialog();
        mPresenter.fetchUserInfo(this);
    }

    protected void setupTitleBar() {
        setTitleText("个人资料");
        setRightText("保存");
    }

    /**
     * 保存成功后通知其他页面刷新
     */
    protected void postSaveEvent() {
    }

    /**
     * 资料填入页面之后调用
     */
    public void onInfoLoaded() {
    }

    @Override
    public void showUserInfo(UserInfoModel.UserInfo userInfo) {
        dismissLoadingDialog();
        if (userInfo == null) {
            return;
        }
        if (avatarPath == null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            portraitView.displayWithDefaultCircleHolder(userInfo.getAvatar(), 0);
        }
        nicknameView.setText(userInfo.getNickname());
        gender = userInfo.getGender();
        genderView.setText(gender == 0 ? GENDERS[0] : GENDERS[1]);
        addressView.setText(userInfo.getLocation());
        if (desView != null && userInfo.getDescription() != null) {
            desView.setText(userInfo.getDescription());
        }
        if (bgView != null && imagePath == null && !TextUtils.isEmpty(userInfo.getBackground())) {
            bgView.display(userInfo.getBackground());
        }
        onInfoLoaded();
    }

    @Override
    public void onSaveSuccess() {
        dismissLoadingDialog();
        ToastUtils.showToast(this, "保存成功");
        postSaveEvent();
        finish();
    }

    @Override
    public void onRequestFailed() {
        dismissLoadingDialog();
    }

    @Override
    public void titleBarRightClick() {
        String description = desView == null ? null : desView.getText().toString();
        UserInfoModel.UserInfo info = new UserInfoModel.UserInfo(nicknameView.getText().toString(),
                addressView.getText().toString(), gender, description,
                avatarPath == null ? null : new File(avatarPath),
                imagePath == null ? null : new File(imagePath));
        showLoadingDialog();
        mPresenter.saveUserInfo(this, info, useV2Layout);
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    private void choosePortrait() {
        UserCenterMonitorHelper.clickAvatar();
        ChoosePicDialog dialog = new ChoosePicDialog(this);
        dialog.setOnChoosePicListener(new ChoosePicDialog.OnChoosePicListener() {
            @Override
            public void takePhoto() {
                pickingBackground = false;
                photoPresenter().onPickFromCaptureWithCrop(Uri.fromFile(newPhotoFile("portrait_capture.jpg")), getCropOptions());
            }

            @Override
            public void chooseFromPic() {
                pickingBackground = false;
                photoPresenter().onPickFromDocumentsWithCrop(Uri.fromFile(newPhotoFile("portrait_crop.jpg")), getCropOptions());
            }
        });
        dialog.show();
    }

    private static File newPhotoFile(String name) {
        File dir = new File(AppModule.getStorageDirectory_local_temp(BaseApp.getContext()), "photo");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        return file;
    }

    private void editNickname() {
        UserNameEditDialog dialog = new UserNameEditDialog(this);
        dialog.listener = name -> {
            nicknameView.setText(name);
            dialog.dismiss();
        };
        dialog.show();
        dialog.nameEdit.setText(nicknameView.getText());
        dialog.nameEdit.setSelection(dialog.nameEdit.getText().length());
    }

    private void chooseGender() {
        new AlertDialog.Builder(this)
                .setItems(GENDERS, (dialog, which) -> {
                    gender = which;
                    genderView.setText(GENDERS[which]);
                })
                .show();
    }

    private void chooseAddress() {
        if (provinces == null) {
            String json = new GetJsonDataUtil().getJson(this, REGION_ASSET);
            provinces = new Gson().fromJson(json, new TypeToken<List<Province>>() {
            }.getType());
        }
        if (provinces == null || provinces.isEmpty()) {
            return;
        }
        AddressPickDialog dialog = new AddressPickDialog();
        OptionPicker picker = new OptionPicker.Builder(this, 3, this::onAddressSelected).dialog(dialog).create();
        picker.setData(provinces);
        String[] current = addressView.getText().toString().split(" ");
        picker.setSelectedWithValues(current);
        picker.show();
        dialog.titleView.setText("选择地区");
    }

    private void onAddressSelected(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions) {
        StringBuilder address = new StringBuilder();
        for (OptionDataSet option : selectedOptions) {
            if (option == null) {
                continue;
            }
            if (address.length() > 0) {
                address.append(" ");
            }
            address.append(option.getCharSequence());
        }
        addressView.setText(address.toString());
    }

    /**
     * 头像裁剪为正方形
     */
    protected CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(AVATAR_SIZE).setOutputY(AVATAR_SIZE);
        builder.setTargetAspectRatio(1f);
        builder.setUseTargetAspectRatio(true);
        return builder.create();
    }

    protected TakePhoto photoPresenter() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        avatarPath = result.getImage().getOriginalPath();
        portraitView.displayFile(avatarPath);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoPresenter().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoPresenter().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
