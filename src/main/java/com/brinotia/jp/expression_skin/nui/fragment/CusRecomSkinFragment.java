/*
 * Shows a vertical list of skin categories and lets the user pick either a recommended skin or a
 * photo taken with the camera or chosen from documents. A chosen photo goes to a crop page, and
 * the cropped image is copied into a temp file. The selected skin or file is then handed to the
 * CusSkinPresenter. The fields datas, mCurrentParentPosition, mCurrentPosition, mIsUseOperation
 * and mLocalFile are shared by the click, seek and result callbacks, and they decide which image
 * the blur bar acts on. The presenter should be set through getInstance before the view is
 * created, because list loading and blurring are skipped when it is null.
 */
package com.brinotia.jp.expression_skin.nui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.CusSkinCategoryAdapter;
import com.brinotia.jp.expression_skin.nui.activity.CropActivity;
import com.brinotia.jp.expression_skin.nui.activity.CusSkinActivity;
import com.brinotia.jp.expression_skin.presenter.CusSkinPresenter;
import com.brinotia.jp.expression_skin.widget.SeekBarPopWidget;
import com.brinotia.jp.expression_skin.widget.TouchLinearLayout;

import common.support.base.BaseApp;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryMode;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import skin.support.utils.SkinFileUtils;

public class CusRecomSkinFragment extends Fragment {

    private RecyclerView                 mRecyclerView;
    private SeekBarPopWidget             mBlurBar;
    private CusSkinPresenter             mPresenter;
    private TouchLinearLayout            mTouchLinearLayout;
    /**
     * Outlives view re-creation, so onViewCreated only asks the presenter to load when this list
     * is still empty; otherwise it rebuilds the adapter from it.
     */
    List<SkinCategoryMode>               datas = new ArrayList<>();
    private CusSkinCategoryAdapter mCusSkinCategoryAdapter;
    /**
     * Skin index inside the category at mCurrentParentPosition; both indices are -1 while a local
     * photo is in use, so getSkinModule returns null.
     */
    private int                      mCurrentPosition       = 0;
    private int                      mCurrentParentPosition = 0;
    /**
     * True while a recommended skin is selected and false after a local photo; the seek listener
     * uses it to choose between the preview URL and mLocalFile.
     */
    private boolean                  mIsUseOperation        = true;
    private File                     mLocalFile;
    private TakePhoto                mTakePhoto;
    /**
     * Kept only when the permission check answers WAIT, so onRequestPermissionsResult can resume
     * that TakePhoto call.
     */
    private InvokeParam              mInvokeParam;
    /**
     * Compared against -1 in showSkinList; any other value makes it search the categories for a
     * skin with this id.
     */
    private long mSkinId;


    /**
     * On success, builds the crop options, clears the previous crop output and opens the crop
     * route with request code 0x01, which onActivityResult matches.
     */
    private TakePhoto.TakeResultListener mTaskListener = new TakePhoto.TakeResultListener() {

        @Override
        public void takeSuccess(TResult result) {
            String path = "";
            // Images with FromType.OTHER or CAMERA supply a path. For any other source the crop
            // page receives an empty path.
            if (result.getImage().getFromType() == TImage.FromType.OTHER
                    || result.getImage().getFromType() == TImage.FromType.CAMERA) {
                path = result.getImage().getOriginalPath();
            }
            String tempDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
            String tempPath = tempDir + File.separator+ "photo" + File.separator + "cus_skin.jpg";

            File tempFile = new File(tempPath);
            // Removes an older cus_skin.jpg, the same path init later copies the cropped result
            // to.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            final CropOptions.Builder builder = new CropOptions.Builder();
            // Output height is the 44dp bar plus the 235dp area in pixels; for example, at 3 px
            // per dp this is about 132 + 705 = 837 against a fixed width of 1080.
            final int toolBarDimension = DisplayUtil.dip2pxRough(44);
            int height = DisplayUtil.dip2pxRough(235);
            builder.setOutputX(1080)
                    .setOutputY(toolBarDimension + height);
            float inputRatio = 1.8f;
            builder.setTargetAspectRatio(inputRatio);

            ARouter.getInstance()
                    .build("/skin/cus/crop")
                    .withString(CropActivity.IMG_PATH, path)
                    .withSerializable(CropActivity.CROP_OPTION,
                            builder.create())
                    .navigation(getPage(), 0x01);
        }

        // Failures and cancellations are ignored, so nothing on screen changes.
        @Override
        public void takeFail(TResult result, String msg) {
        }

        @Override
        public void takeCancel() {
        }
    };

    /**
     * Factory that attaches the presenter before the fragment is added.
     */
    public static CusRecomSkinFragment getInstance(CusSkinPresenter presenter) {
        CusRecomSkinFragment fragment = new CusRecomSkinFragment();
        fragment.setPresenter(presenter);
        return fragment;
    }

    public void setPresenter(CusSkinPresenter presenter) {
        mPresenter = presenter;
    }

    public void setSkinId(long id){
        this.mSkinId=id;
    }

    public File getLocalFile() {
        return mLocalFile;
    }


    /**
     * Walks datas with the saved indices and returns null instead of throwing when the list is
     * empty, an index is out of range (such as -1 in local-photo mode) or the category has no
     * skins.
     */
    public CusSkinModule getSkinModule() {
        if (datas.size() == 0) {
            return null;
        }
        if (mCurrentParentPosition < 0 || mCurrentParentPosition >= datas.size()) {
            return null;
        }
        List<CusSkinModule> skinInfoVO = datas.get(mCurrentParentPosition).skinInfoVOList;
        if (skinInfoVO == null || skinInfoVO.size() == 0) {
            return null;
        }
        if (mCurrentPosition < 0 || mCurrentPosition >= skinInfoVO.size()) {
            return null;
        }
        return skinInfoVO.get(mCurrentPosition);
    }

    public boolean isUserOperation() {
        return mIsUseOperation;
    }

    /**
     * Cast of the host activity; it is null while detached, and several callers use it without
     * checking.
     */
    private CusSkinActivity getPage() {
        return (CusSkinActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // Inflated with a null parent, so the root's layout params come from the host container
        // rather than from this layout's parent.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.skin_cus_recom_list_fragment, null);

        mRecyclerView = rootView.findViewById(R.id.skin_cus_recom_list_view);
        mBlurBar = rootView.findViewById(R.id.cus_skin_pick_blur_picker);
        mTouchLinearLayout = rootView.findViewById(R.id.id_cus_skin_tll);

        // Blurs either the selected recommended preview or the local photo, depending on
        // mIsUseOperation.
        mBlurBar.setOnSeekListener(new SeekBarPopWidget.OnSeekListener() {
            @Override
            public void onSeek(int progress) {
                if (mPresenter == null) {
                    return;
                }
                if (mIsUseOperation) {
                    CusSkinModule skinModule = getSkinModule();
                    if (skinModule != null) {
                        mPresenter.blurImg(progress, skinModule.recommendPreviewUrl);
                    }
                } else {
                    mPresenter.blurImg(progress, mLocalFile);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the page keyboard only when the list really scrolls vertically.
                if (dy != 0) {
                    getPage().hideKeyboard();
                }
            }
        });

        // Adds 10dp above the first item and 20dp above every later item.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (params.getViewLayoutPosition() == 0) {
                        int dimension = DisplayUtil.dip2px(10);
                        outRect.top = dimension;
                    } else {
                        int dimension = DisplayUtil.dip2px(20);
                        outRect.top = dimension;
                    }
                }
            });
        }

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        mRecyclerView.setAdapter(mCusSkinCategoryAdapter);
        // A first view creation loads from the presenter; otherwise the retained datas and
        // selection are re-applied and the list scrolls back to the selected category.
        if (mPresenter != null && datas.size() == 0) {
            mPresenter.loadSkinList();
        } else {
            mCusSkinCategoryAdapter.setSelectedPosition(mCurrentParentPosition, mCurrentPosition);
            mCusSkinCategoryAdapter.setNewData(datas);
            mRecyclerView.scrollToPosition(mCurrentParentPosition);
        }
    }


    public void showKeyboard() {
        // Safe to call before onCreateView, when the layout is still null.
        if (mTouchLinearLayout == null) return;
        mTouchLinearLayout.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mTouchLinearLayout.setVisibility(View.GONE);
    }


    private void initAdapter() {
        // A skin click switches to recommended mode, and a photo click starts the capture or the
        // document picker through TakePhoto.
        mCusSkinCategoryAdapter = new CusSkinCategoryAdapter();
        mCusSkinCategoryAdapter.setOnItemClickListener(new CusSkinCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CusSkinModule cusSkinModule, int parentId, int position) {
                // Drops any local photo, resets the blur to 0, and tells the presenter to parse
                // the skin and reset its blur with an empty source.
                mIsUseOperation = true;
                mLocalFile = null;
                getPage().showSkinBg(cusSkinModule.recommendPreviewUrl);
                mCurrentParentPosition = parentId;
                mCurrentPosition = position;
                mBlurBar.setProgress(0);
                mPresenter.parserSkin(cusSkinModule);
                mPresenter.blurImg(0, "");
                mCusSkinCategoryAdapter.setSelectedPosition(mCurrentParentPosition, mCurrentPosition);
                mCusSkinCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTakePhoto(boolean fromCapture) {
                // A camera capture writes to cus_skin_photo.jpg after creating its parent folders;
                // the document picker uses its own source.
                mBlurBar.setProgress(0);
                if (fromCapture) {
                    //指定照相保存路径，可以指定任意一个存储卡上的文件
                    String tempDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
                    File file = new File(tempDir + File.separator + "photo" + File.separator+ "cus_skin_photo.jpg");
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Uri fileUri = Uri.fromFile(file);
                    getTakePhoto().onPickFromCapture(fileUri);
                } else {
                    getTakePhoto().onPickFromDocuments();
                    CountUtil.doClick(36, 2677);
                }
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Creates the TakePhoto lazily, wrapped in a proxy that checks permissions before each call
     * and stores the call when the answer is WAIT.
     */
    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(new InvokeListener() {
                @Override
                public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
                    PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(getPage()),
                            invokeParam.getMethod());
                    if (PermissionManager.TPermissionType.WAIT.equals(type)) {
                        CusRecomSkinFragment.this.mInvokeParam = invokeParam;
                    }
                    return type;
                }
            }).bind(new TakePhotoImpl(this, mTaskListener));
        }
        return mTakePhoto;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto restores its own state from the bundle before the base class runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any Throwable from TakePhoto's result handling is swallowed, so the crop-result check
        // below still runs.
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0x01 is the crop page; its output URI is read from the extra
        // "android.arch.core.OutputUri" and must have a non-empty path.
        if (requestCode == 0x01 && resultCode == Activity.RESULT_OK && data!=null) {
            Uri uri = data.getParcelableExtra("android.arch.core.OutputUri");
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                init(uri.getPath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.
                onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, mInvokeParam, mTaskListener);
    }

    /**
     * Copies the image at path into cus_skin.jpg with overwrite set, shows it as the page
     * background, switches to local mode and clears the list selection before the presenter parses
     * the file.
     */
    private void init(final String path) {
        String tempDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
        String fileName = tempDir + File.separator + "photo" + File.separator + "cus_skin.jpg";
        FileUtils.copyFile(path, fileName, true);
        File file = new File(fileName);
        if (getPage() != null) {
            getPage().setInputBg(file);
        }
        mIsUseOperation = false;
        mLocalFile = file;
        // init can run from showSkinList or onActivityResult before onViewCreated has built the
        // adapter.
        if (mCusSkinCategoryAdapter == null) {
            initAdapter();
        }
        mCusSkinCategoryAdapter.setSelectedPosition(-1, -1);
        mCusSkinCategoryAdapter.notifyDataSetChanged();
        if (mPresenter != null) {
            mPresenter.parserLocalFile(file);
        }
    }

    /**
     * The first call fills datas, selects a skin, applies its font color and background, and shows
     * the keyboard; later calls only append the new categories.
     */
    public void showSkinList(List<SkinCategoryMode> modes) {
        if (datas.size() == 0) {
            datas.addAll(modes);
            // Needs a category at mCurrentParentPosition with a skin at mCurrentPosition (0 and 0
            // unless changed) in the first page.
            CusSkinModule cusSkinModule = datas.get(mCurrentParentPosition).skinInfoVOList.get(mCurrentPosition);
            if(mSkinId!=-1) {
                for (int i = 0; i < datas.size(); i++) {
                    SkinCategoryMode skin = datas.get(i);
                    // The break only leaves this inner loop, so when several categories hold the
                    // id, the match in the last of them wins.
                    for (int j = 0; j < skin.skinInfoVOList.size(); j++) {
                        if (skin.skinInfoVOList.get(j).id == mSkinId) {
                            mCurrentParentPosition = i;
                            mCurrentPosition = j;
                            cusSkinModule = skin.skinInfoVOList.get(j);
                            break;
                        }
                    }
                }
            }
            if(!TextUtils.isEmpty(cusSkinModule.getColor())) {
                int color;
                try {
                    // Parses the color as hex, and intValue keeps the low 32 bits. For example
                    // "FF000000" gives -16777216; a six-digit string is made opaque.
                    color = new BigInteger(cusSkinModule.getColor(), 16).intValue();
                    if (cusSkinModule.getColor().length() <= 6) {
                        color |= 0xFF000000;
                    }
                    mPresenter.setFontColor(color);
                } catch (Exception e) {
                    //解析失败就用白色
                    color = new BigInteger("FFFFFFFF", 16).intValue();
                    mPresenter.setFontColor(color);
                }
            }
            // A skin_path extra starts the page in local-photo mode with no list selection;
            // otherwise the chosen skin's preview becomes the background.
            if(getPage().getIntent().hasExtra("skin_path")){
                mCurrentParentPosition=-1;
                mCurrentPosition=-1;
                init(getPage().getIntent().getStringExtra("skin_path"));
            } else {
                getPage().showSkinBg(cusSkinModule.recommendPreviewUrl);
            }
            mCusSkinCategoryAdapter.setSelectedPosition(mCurrentParentPosition, mCurrentPosition);
            mCusSkinCategoryAdapter.setNewData(modes);
            mRecyclerView.scrollToPosition(mCurrentParentPosition);
            getPage().showKeyboard();
        } else {
            // Later pages are appended to both datas and the adapter without changing the
            // selection.
            datas.addAll(modes);
            mCusSkinCategoryAdapter.addData(modes);
        }
    }
}
