/*
 * Shows and edits the logged-in user's profile. When logged in, views are filled from the
 * UserInfoConfig singleton and the presenter is asked to load albums and dynamics, which come back
 * through showGalleryAlbums, setAlbums and showDynamics. Each row tap opens an editor activity on
 * the host activity with a request code, or a dialog; onActivityResult re-reads UserInfoConfig or
 * the result extras and refreshes the views and the completion percentage. Sex, birthday and
 * avatar changes call presenter.saveUserInfo with the cached nickname, sex, signature and birthday
 * fields. The updateUserInfo callback then writes those fields back into UserInfoConfig and the
 * chat user info.
 */
package com.lormedex.feizao.social.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.dynamic.activity.DynamicActivity;
import com.lormedex.feizao.dynamic.activity.ReleaseDynamicActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.activity.EditIdealTypeActivity;
import com.lormedex.feizao.social.activity.EditUserTagsActivity;
import com.lormedex.feizao.social.activity.MyVideoListActivity;
import com.lormedex.feizao.social.contract.UserInfoContract;
import com.lormedex.feizao.social.itemviewbinder.UserGalleryUrlBinder;
import com.lormedex.feizao.social.itemviewbinder.UserGalleryBinder;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.lormedex.feizao.user.act.EditAlbumActivity;
import com.lormedex.feizao.user.act.EditBioActivity;
import com.lormedex.feizao.user.act.EditNicknameActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.dialog.picker.BirthdayPickerDialog;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.ImageUtils;
import com.gj.basemodule.utils.ConstellationUtils;
import com.gj.basemodule.utils.LogUtils;
import com.gj.basemodule.utils.AppUtils;
import com.gj.rong.ChatManager;
import com.google.android.flexbox.FlexboxLayout;
import com.guojiang.chatapp.dynamic.model.DynamicListData;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;
import tv.guojiang.core.util.ResourceUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class EditUserInfoFragment extends BaseMvpFragment implements UserInfoContract.UserInfoView {

    /**
     * Bundle key for the absolute path of cameraFile, so the photo target survives the fragment
     * being recreated while the camera app is open.
     */
    private static final String CAMERA_FILE_KEY = "camera_file";


    /**
     * Injected through setPresenter. When the user is logged in it must be set before initViews
     * runs, because loadUserInfo calls it directly.
     */
    private UserInfoContract.UserInfoPresenter presenter;

    /**
     * View references bound by id in initViews; they are null before that.
     */
    TextView titleView;
    TextView premiseView;
    RecyclerView galleryRecycler;
    ImageView avatarView;
    TextView nicknameView;
    TextView genderView;
    TextView birthdayView;
    TextView bioView;
    TextView idealTypeView;
    TextView constellationView;
    FlexboxLayout interestTagsLayout;
    FlexboxLayout personalityTagsLayout;
    ImageView galleryArrowView;
    ImageView addPhotoView;
    ViewGroup videosLayout;
    ImageView addDynamicView;
    RecyclerView dynamicRecycler;
    private MultiTypeAdapter galleryAdapter;
    private MultiTypeAdapter dynamicAdapter;
    /**
     * Full album list handed to EditAlbumActivity. It is set by setAlbums or by the request-103
     * result and stays null until then; the gallery row itself shows at most four entries.
     */
    private ArrayList<AlbumBean> albums;

    /**
     * Kept as a field so the sheet item listeners can cancel the dialog that contains them.
     */
    private ActionSheetDialog sheetDialog;
    /**
     * File the camera writes to. It is assigned when the camera permissions are granted, restored
     * from saved state, and read when request 4129 returns.
     */
    private File cameraFile;

    /**
     * Set when the user confirms a sex change. updateUserInfo consumes it once and writes
     * canEditSex=false into the profile map.
     */
    private boolean sexUpdatePending;
    /**
     * The cached sex, nickname, birthday and signature are passed together to every saveUserInfo
     * call, so fields the user did not touch are sent with their current values.
     */
    private int sex;
    private String nickname;
    private String birthday;
    private String signature;
    /**
     * Initial date for the birthday picker. openBirthdayPicker overwrites it with the shown
     * birthday when that text parses as yyyy-MM-dd; a parse failure keeps the previous value.
     */
    private String defaultBirthday = "1990年1月1日";

    public static EditUserInfoFragment newInstance() {
        EditUserInfoFragment fragment = new EditUserInfoFragment();
        return fragment;
    }

    @Override
    public void setPresenter(UserInfoContract.UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    /**
     * The adapters are created before loadUserInfo, because loadUserInfo triggers album and
     * dynamic loads whose callbacks call setItems on galleryAdapter and dynamicAdapter.
     */
    @Override
    protected void initViews() {
        titleView = mRootView.findViewById(R.id.tvTitle);
        premiseView = mRootView.findViewById(R.id.tv_show_premise);
        galleryRecycler = mRootView.findViewById(R.id.recyclerView_gallery);
        avatarView = mRootView.findViewById(R.id.iv_avatar);
        nicknameView = mRootView.findViewById(R.id.tv_nickname);
        genderView = mRootView.findViewById(R.id.tv_gender);
        birthdayView = mRootView.findViewById(R.id.tv_birthday);
        bioView = mRootView.findViewById(R.id.tv_bio);
        idealTypeView = mRootView.findViewById(R.id.tv_ideal_type);
        constellationView = mRootView.findViewById(R.id.tv_constellation);
        interestTagsLayout = mRootView.findViewById(R.id.fl_interest_tags);
        personalityTagsLayout = mRootView.findViewById(R.id.fl_personality_tags);
        galleryArrowView = mRootView.findViewById(R.id.iv_arrow_gallery);
        addPhotoView = mRootView.findViewById(R.id.iv_add_photo);
        videosLayout = mRootView.findViewById(R.id.rl_videos);
        addDynamicView = mRootView.findViewById(R.id.iv_add_dynamic);
        dynamicRecycler = mRootView.findViewById(R.id.recyclerView_dynamic);

        titleView.setText(R.string.user_info);
        initGallery();
        initDynamic();
        loadUserInfo();

        // Only hides the row; its click listener is still bound in bindClickListeners.
        if (AppUtils.isVideoDisabled()) {
            videosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示个性签名
     */
    private void showBio(String bio) {
        // Both null and empty text hide the bio line instead of showing a blank one.
        if (!TextUtils.isEmpty(bio)) {
            bioView.setVisibility(View.VISIBLE);
            bioView.setText(bio);
        } else {
            bioView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示理想型签名
     */
    private void showIdealType(String idealType) {
        if (!TextUtils.isEmpty(idealType)) {
            idealTypeView.setVisibility(View.VISIBLE);
            idealTypeView.setText(idealType);
        } else {
            idealTypeView.setVisibility(View.GONE);
        }
    }

    private void initGallery() {
        galleryAdapter = new MultiTypeAdapter();
        // Every gallery item opens the album editor, whatever position was clicked.
        galleryAdapter.register(AlbumBean.class, new UserGalleryBinder(mActivity, new UserGalleryBinder.UserGalleryClickListener() {
            @Override
            public void onItemClick(int position) {
                openAlbumEditor();
            }
        }));
        int itemSpace = Utils.dpToPx(7);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        galleryRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(itemSpace, false, true));
        galleryRecycler.setLayoutManager(layoutManager);
        galleryRecycler.setAdapter(galleryAdapter);
    }

    private void initDynamic() {
        dynamicAdapter = new MultiTypeAdapter();
        // Dynamic items are image URL strings, and any item tap goes through openDynamicPage, the
        // same as tapping the row.
        dynamicAdapter.register(String.class, new UserGalleryUrlBinder(mActivity, position -> onDynamicItemClick(position)));
        int itemSpace = DensityUtil.dp2px(7);
        // Horizontal scrolling is disabled, so the row shows only the items that fit; showDynamics
        // already caps the list at four.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        dynamicRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(itemSpace, false, true));
        dynamicRecycler.setLayoutManager(manager);
        dynamicRecycler.setAdapter(dynamicAdapter);
    }

    private void onDynamicItemClick(int position) {
        openDynamicPage();
    }

    /**
     * Does nothing when not logged in, so every view keeps its layout default and no album or
     * dynamic load starts.
     */
    private void loadUserInfo() {
        if (LoginState.getInstance().isLogin) {
            String headPic = UserInfoConfig.getInstance().headPic;
            String nickname = UserInfoConfig.getInstance().nickname;
            String signature = UserInfoConfig.getInstance().signature;
            String sex = UserInfoConfig.getInstance().sex + "";
            String birthday = UserInfoConfig.getInstance().birthday;
            String partner = UserInfoConfig.getInstance().partner;
            List<Tag> characters = UserInfoConfig.getInstance().character;
            List<Tag> interest = UserInfoConfig.getInstance().interest;
            int full = UserInfoConfig.getInstance().full;

            {
                this.signature = signature;
                // sex was turned into a string above and is parsed back here and again below; a
                // non-numeric value would throw NumberFormatException.
                this.sex = Integer.parseInt(sex);
                this.birthday = birthday;
                this.nickname = nickname;
            }

            nicknameView.setText(nickname);

            {
                showBio(signature);
            }
            // Birthday is expected as yyyy-MM-dd. For example, "1995-03-21" splits into three
            // parts, giving month 3 and day 21, and getConstellation's int is shown as a string
            // resource id. Any other number of parts leaves the constellation text unchanged.
            if (!Utils.isStrEmpty(birthday)) {
                birthdayView.setText(birthday);
                String[] birthdayArray = birthday.split("-");
                if (birthdayArray.length == 3) {
                    int month = Integer.parseInt(birthdayArray[1]);
                    int day = Integer.parseInt(birthdayArray[2]);
                    int constellation = ConstellationUtils.getConstellation(month, day);
                    constellationView.setText(constellation);
                }
            }
            int parseInt = Integer.parseInt(sex);
            // Sex 1 picks the male placeholder and label; every other value, including 0, picks
            // the female ones. updateUserInfo uses Consts.getGender for the label instead.
            int resId = parseInt == 1 ? R.drawable.bg_male_default : R.drawable.bg_female_default;
            if (!TextUtils.isEmpty(headPic)) {
                // 本地路径补上 file:// 前缀
                String avatarUrl = headPic.indexOf("://") == -1 ? "file://" + headPic : headPic;
                ImageLoader.getInstance().loadImage(FeizaoApp.appContext, avatarView, avatarUrl, Integer.valueOf(resId), Integer.valueOf(resId));
            }
            genderView.setText(parseInt == 1 ? R.string.male : R.string.female);
            presenter.loadAlbums(UserInfoConfig.getInstance().id);
            showInterestTags(interest);
            showPersonalityTags(characters);
            showIdealType(partner);
            // full is the completion percentage, formatted into the premise text as a string.
            premiseView.setText(getString(R.string.un_complete_user_info, "" + full));
            presenter.loadDynamics(UserInfoConfig.getInstance().id);
        }
    }

    /**
     * The gallery row and the gallery items both open the album editor. The dynamic row opens the
     * dynamic list, or the release page when the list is empty, and the add icon always opens the
     * release page.
     */
    @Override
    protected void bindClickListeners() {
        mRootView.findViewById(R.id.rlBack).setOnClickListener(v -> goBack());

        mRootView.findViewById(R.id.rl_avatar).setOnClickListener(v -> onAvatarTap());

        mRootView.findViewById(R.id.rl_videos).setOnClickListener(v -> openVideoList());

        {
            mRootView.findViewById(R.id.rl_gender).setOnClickListener(v -> onSexClick());
            mRootView.findViewById(R.id.rl_nickname).setOnClickListener(v -> openNicknameEditor());
            mRootView.findViewById(R.id.rl_birthday).setOnClickListener(v -> openBirthdayPicker());
        }

        {
            mRootView.findViewById(R.id.rl_personality_tags).setOnClickListener(v -> openPersonalityTags());
            mRootView.findViewById(R.id.rl_interest_tags).setOnClickListener(v -> openInterestTags());
            mRootView.findViewById(R.id.rl_bio).setOnClickListener(v -> openBioEditor());
            mRootView.findViewById(R.id.rl_ideal_type).setOnClickListener(v -> openIdealTypeEditor());
        }

        {
            mRootView.findViewById(R.id.rl_gallery).setOnClickListener(v -> openAlbumEditor());
        }

        {
            mRootView.findViewById(R.id.rl_dynamic).setOnClickListener(v -> openDynamicPage());
            mRootView.findViewById(R.id.iv_add_dynamic).setOnClickListener(v -> openReleaseDynamic());
        }
    }

    // 返回
    public void goBack() {
        mActivity.finish();
    }

    // -------------点击头像权限处理-------------

    // 1.点击更改头像
    public void onAvatarTap() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickHead");
        showAvatarSourceDialog();
    }

    // 2.点击视频
    public void openVideoList() {
        MyVideoListActivity.start(getContext());
    }

    private void showCameraPermissionTip() {
        new CommonDialog.AlertDialogBuilder(mActivity).setMessage(R.string.request_camera_permission_for_avatar).setCancelable(true).create().show();
    }

    /**
     * Camera asks for camera and storage permissions, gallery only for storage; each path
     * continues only after its permission callback.
     */
    private void showAvatarSourceDialog() {
        new ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getString(R.string.system_camera),
                ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestCameraPermission();
                    }
                }).addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestGalleryPermission();
                    }
                }).show();
    }

    /**
     * Only a non-null cameraFile is saved, so an absent key means no photo was pending.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the pending camera target so the 4129 result can still find the photo after
        // recreation.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (path != null) {
                // 内存中恢复的拍照图片
                Logger.d("从内存中恢复的拍照路径", new Object[0]);
                cameraFile = new File(path);
            }
        }
    }

    /**
     * 向用户请求申请相机与存储权限
     */
    private void requestCameraPermission() {
        // Both groups are requested together. The rationale callback resumes the request at once,
        // without showing an explanation.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(this::onCameraPermissionDenied)
                .rationale(EditUserInfoFragment::onCameraPermissionRationale)
                .start();
    }

    /**
     * The grant callback may report only some of the requested permissions. The camera opens only
     * when all three are in the list; otherwise nothing happens and cameraFile keeps its old
     * value.
     */
    private void onCameraPermissionGranted(List ps) {
        // 检查是否真正获取到权限
        if (ps.contains(Manifest.permission.CAMERA) && ps.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && ps.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            cameraFile = PhotoSelector.takePhoto(mActivity);
        }
    }

    /**
     * A missing camera permission takes precedence; any other denial in this request is reported
     * as missing storage.
     */
    private void onCameraPermissionDenied(List ps) {
        if (ps.contains(Manifest.permission.CAMERA)) {
            showNoCameraPermissionDialog();
        } else {
            showNoStoragePermissionDialog();
        }
    }

    /**
     * Continues the pending request immediately.
     */
    private static void onCameraPermissionRationale(Context context, List ps, RequestExecutor executor) {
        executor.execute();
    }

    private void requestGalleryPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(this::onGalleryPermissionGranted)
                .onDenied(this::onGalleryPermissionDenied)
                .rationale(EditUserInfoFragment::onStoragePermissionRationale)
                .start();
    }

    /**
     * Opens the system picker; the result returns as request 4113.
     */
    private void onGalleryPermissionGranted(List ps) {
        PhotoSelector.pickPhoto(mActivity);
    }

    private void onGalleryPermissionDenied(List ps) {
        showNoStoragePermissionDialog();
    }

    private static void onStoragePermissionRationale(Context context, List ps, RequestExecutor executor) {
        executor.execute();
    }

    // 显示无相机权限弹窗
    private void showNoCameraPermissionDialog() {
        new CommonDialog.AlertDialogBuilder(mActivity)
                .setMessage(R.string.request_camera_permission_for_avatar)
                .setCancelable(true).create().show();
    }

    // 显示存储权限弹窗
    private void showNoStoragePermissionDialog() {
        new CommonDialog.AlertDialogBuilder(mActivity)
                .setMessage(R.string.no_storage_permission_for_upload)
                .setCancelable(true).create().show();
    }

    // -------------点击性别权限处理-------------
    public void onSexClick() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickSex");
        if (UserInfoConfig.getInstance().canEditSex) {
            showSexDialog();
        } else {
            ResourceUtils.showToast(R.string.edit_update_toast_sex_no);
        }
    }

    /**
     * Back press cannot dismiss the dialog, but an outside touch can.
     */
    private void showSexDialog() {
        sheetDialog = new ActionSheetDialog(mActivity).builder()
                .setTitle(getString(R.string.edit_update_sex))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.male), ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The choice sheet is closed first, so only the confirmation sheet stays
                        // on screen.
                        sheetDialog.getDialog().cancel();
                        saveSex(1);
                    }
                })
                .addSheetItem(getString(R.string.female), ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        sheetDialog.getDialog().cancel();
                        saveSex(2);
                    }
                });
        sheetDialog.show();
    }

    /**
     * Confirmation sheet with a single save item, and neither back nor an outside touch closes it.
     * The trailing flags are true,false here, while the birthday save passes false,true and the
     * avatar save false,false.
     */
    private void saveSex(final int newSex) {
        new ActionSheetDialog(mActivity).builder()
                .setTitle(String.format(getString(R.string.edit_update_sex_result), Consts.getGender(newSex)))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.edit_user_save), ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        MobclickAgent.onEvent(FeizaoApp.appContext, "saveSexModification");
                        // Set before the save call so that the later updateUserInfo call marks sex
                        // as no longer editable.
                        sexUpdatePending = true;
                        presenter.saveUserInfo(nickname, newSex, signature, birthday, null, true, false);
                    }
                }).show();
    }

    /**
     * Request code 100. The result is accepted only when EditNicknameActivity returns resultCode
     * 100, not RESULT_OK.
     */
    public void openNicknameEditor() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickUsername");
        Intent intent = new Intent(mActivity, EditNicknameActivity.class);
        intent.putExtra("person_info", "");
        mActivity.startActivityForResult(intent, 100);
    }

    /**
     * The shown text is reformatted for the picker, e.g. "1995-03-21" becomes "1995年03月21日". If
     * the text is still the layout default and does not parse, the stack trace is printed and the
     * previous defaultBirthday is used.
     */
    public void openBirthdayPicker() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickBirthday");
        final String currentBirthday = birthdayView.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date currentDate = sdf.parse(currentBirthday);
            defaultBirthday = new SimpleDateFormat("yyyy年MM月dd日").format(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final BirthdayPickerDialog picker = new BirthdayPickerDialog(mActivity, defaultBirthday);
        // On dismiss, an empty picker value restores the field to the shown text. A different
        // value is saved, and the same value triggers no save.
        picker.show().setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (TextUtils.isEmpty(picker.getBirthday())) {
                    EditUserInfoFragment.this.birthday = currentBirthday;
                } else {
                    // 和当前生日相同，则不用进行生日编辑修改
                    if (!currentBirthday.equals(picker.getBirthday())) {
                        EditUserInfoFragment.this.birthday = picker.getBirthday();
                        presenter.saveUserInfo(nickname, sex, signature, birthday, null, false, true);
                    }
                }
            }
        });
    }

    /**
     * Personality and interest editing share one activity and request code 104, and the boolean
     * selects the kind. The 104 result redraws both tag groups.
     */
    public void openPersonalityTags() {
        EditUserTagsActivity.startForResult(mActivity, false, 104);
    }

    public void openInterestTags() {
        EditUserTagsActivity.startForResult(mActivity, true, 104);
    }

    /**
     * 打开个人签名编辑框
     */
    public void openBioEditor() {
        Intent intent = new Intent(mActivity, EditBioActivity.class);
        intent.putExtra("person_info", "");
        mActivity.startActivityForResult(intent, 101);
    }

    /**
     * 编辑用户理想型
     */
    public void openIdealTypeEditor() {
        EditIdealTypeActivity.startForResult(mActivity, 105);
    }

    /**
     * albums may still be null here if the album load has not delivered yet. The editor returns
     * its list under request 103.
     */
    public void openAlbumEditor() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("gallery", albums);
        LoginNavigator.navigateForResult(mActivity, EditAlbumActivity.class, bundle, 103);
    }

    /**
     * 打开动态发布页
     */
    public void openReleaseDynamic() {
        // Ignores rapid repeat taps so the release page is not started twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        mActivity.startActivityForResult(new Intent(mActivity, ReleaseDynamicActivity.class), 108);
    }

    /**
     * 打开动态浏览，没有动态时打开发布页
     */
    private void openDynamicPage() {
        if (dynamicAdapter.getItemCount() > 0) {
            mActivity.startActivityForResult(new Intent(mActivity, DynamicActivity.class)
                    .putExtra(DynamicActivity.EXTRA_USER_ID, UserInfoConfig.getInstance().id)
                    .putExtra(DynamicActivity.EXTRA_USER_NAME, UserInfoConfig.getInstance().nickname), 109);
        } else {
            openReleaseDynamic();
        }
    }

    /**
     * The view counts as active only while the fragment is attached to its activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showGalleryAlbums(final List<AlbumBean> albums) {
        galleryArrowView.setVisibility(albums == null || albums.size() == 0 ? View.VISIBLE : View.GONE);
        addPhotoView.setVisibility(albums == null || albums.size() == 0 ? View.GONE : View.VISIBLE);
        List<AlbumBean> albumsSub = new ArrayList<>();
        // 如果相册数量超过4个，则 最多显示4个
        if (albums != null && albums.size() > 4) {
            albumsSub = albums.subList(0, 4);
        } else if (albums != null) {
            albumsSub = albums;
        }
        galleryAdapter.setItems(albumsSub);
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAlbums(ArrayList<AlbumBean> albums) {
        this.albums = albums;
    }

    @Override
    public void updateUserInfo(final Map<String, String> map, int sex, boolean realChangeSex) {
        Map<String, String> updateMap = new HashMap<>();

        if (!TextUtils.isEmpty(nickname)) {
            updateMap.put("nickname", nickname);
            nicknameView.setText(nickname);
        }
        // An empty signature is still written, so clearing the bio clears it in the profile; only
        // null is skipped.
        if (signature != null) {
            updateMap.put("signature", signature);
        }
        showBio(signature);
        if (!TextUtils.isEmpty(birthday)) {
            updateMap.put("birthday", birthday);
            birthdayView.setText(birthday);
            String[] birthdayArray = birthday.split("-");
            if (birthdayArray.length == 3) {
                int month = Integer.parseInt(birthdayArray[1]);
                int day = Integer.parseInt(birthdayArray[2]);
                int constellation = ConstellationUtils.getConstellation(month, day);
                constellationView.setText(constellation);
            }
        }
        // Reset here so a later unrelated save does not mark sex as locked again.
        if (sexUpdatePending) {
            sexUpdatePending = false;
            updateMap.put("canEditSex", "false");
        }
        // Without realChangeSex the cached sex is written back unchanged, so birthday and avatar
        // saves keep the current sex.
        if (realChangeSex) {
            this.sex = sex;
        }
        updateMap.put("sex", String.valueOf(this.sex));

        genderView.setText(Consts.getGender(this.sex));
        // The avatar tag holds the cropped file path set by the 4128 result. It is decoded, shown
        // as a circle, and then cleared so a later save does not reuse the same file.
        if (map != null && !TextUtils.isEmpty(map.get("headPic"))) {
            updateMap.put("headPic", map.get("headPic"));
            Bitmap bitmap = BitmapFactory.decodeFile((String) avatarView.getTag());
            if (bitmap != null) {
                avatarView.setImageBitmap(ImageUtils.toCircleBitmap(bitmap));
                avatarView.setTag("");
            }
        }
        UserInfoConfig.getInstance().updateFromMap(updateMap);
        // 如果已经设置了头像，则融云的用户信息也需要同步更新
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().headPic)) {
            ChatManager.getInstance().refreshUserInfo(UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().nickname, UserInfoConfig.getInstance().headPic);
        }
    }

    @Override
    public void setResultOk() {
        mActivity.setResult(Activity.RESULT_OK);
    }

    /**
     * Null or non-numeric input gives 0, e.g. "85" gives 85 while null gives 0. The value is
     * stored in UserInfoConfig as well as shown.
     */
    @Override
    public void updateFullProgress(String full) {
        int percent = 0;
        try {
            percent = Integer.parseInt(full);
        } catch (Exception e) {

        }
        LogUtils.d("FULL-MAX", full);
        UserInfoConfig.getInstance().full = percent;
        premiseView.setText(getString(R.string.un_complete_user_info, "" + percent));
    }

    @Override
    public void showDynamics(DynamicListData data) {
        addDynamicView.setVisibility(data == null || data.getImageUrls().size() == 0 ? View.VISIBLE : View.GONE);
        if (data != null) {
            dynamicAdapter.setItems(data.getImageUrls().size() > 4 ? data.getImageUrls().subList(0, 4) : data.getImageUrls());
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Request codes match those used when starting the editors and PhotoSelector screens;
     * unmatched codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // 用户修改了昵称
                if (resultCode == 100) {
                    nickname = UserInfoConfig.getInstance().nickname;
                    nicknameView.setText(nickname);
                    setResultOk();
                    String full = data.getStringExtra("extra_full");
                    updateFullProgress(full);
                }
                break;
            case 101:
                // 用户修改了个人签名
                if (resultCode == 100) {
                    signature = UserInfoConfig.getInstance().signature;
                    showBio(signature);
                    setResultOk();
                    String full = data.getStringExtra("extra_full");
                    updateFullProgress(full);
                }
                break;

            // Needs both a pending cameraFile and RESULT_OK. The file is turned into a Uri and
            // sent to cropping, whose result comes back as 4128.
            case 4129:
                // 拍照返回
                if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                    final Uri uri = PhotoSelector.uriOf(mActivity, cameraFile);
                    if (uri != null) {
                        PhotoSelector.cropPhoto(mActivity, uri, false);
                    }
                }
                break;

            // Only data is checked, not resultCode, before the picked Uri is sent to cropping.
            case 4113:
                // 相册选图返回
                if (data != null) {
                    final Uri pickedUri = data.getData();
                    PhotoSelector.cropPhoto(mActivity, pickedUri, false);
                }
                break;

            // The cropped path is kept on the avatar view's tag so updateUserInfo can decode and
            // show it after the save succeeds.
            case 4128:
                // 裁剪返回
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String croppedPath = data.getStringExtra("image_path");
                    avatarView.setTag(croppedPath);
                    presenter.saveUserInfo(nickname, sex, signature, birthday, croppedPath, false, false);
                }
                break;

            // The completion percentage is updated before the null check, so it refreshes even
            // when no album list is returned. Entries with status -1 are removed before display,
            // and the cast requires the extra to be an ArrayList.
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    List<AlbumBean> albumBeans = data.getParcelableArrayListExtra("albums");
                    String full = data.getStringExtra("full");
                    updateFullProgress(full);

                    if (albumBeans == null) {
                        // Returning here has the same effect as break, since nothing follows the
                        // switch.
                        return;
                    }
                    albums = (ArrayList<AlbumBean>) albumBeans;
                    if (!albums.isEmpty()) {
                        List<AlbumBean> deletedAlbums = new ArrayList<>();
                        for (AlbumBean bean : albums) {
                            if (bean.getStatus() == -1) {
                                deletedAlbums.add(bean);
                            }
                        }
                        albums.removeAll(deletedAlbums);
                        showGalleryAlbums(albums);
                    } else {
                        showGalleryAlbums(albums);
                    }
                }
                break;
            // Both groups are redrawn from UserInfoConfig, because either kind of tag edit returns
            // this code.
            case 104:
                // 添加印象标签
                if (resultCode == Activity.RESULT_OK) {
                    showPersonalityTags(UserInfoConfig.getInstance().character);
                    showInterestTags(UserInfoConfig.getInstance().interest);
                    String full = data.getStringExtra("extra_full");
                    updateFullProgress(full);
                }
                break;

            case 105:
                // 个人理想型修改
                if (resultCode == Activity.RESULT_OK) {
                    showIdealType(UserInfoConfig.getInstance().partner);
                    String full = data.getStringExtra("extra_full");
                    updateFullProgress(full);
                }
                break;
            // The dynamics are reloaded after releasing or browsing whatever the result code, so
            // additions and deletions appear.
            case 108:
            case 109:
                presenter.loadDynamics(UserInfoConfig.getInstance().id);
                break;
        }
    }


    /**
     * A null list leaves the current tags in place; otherwise the layout is cleared and rebuilt
     * with 30dp-high tags and 5dp margins on every side.
     */
    public void showPersonalityTags(List<Tag> character) {
        if (character == null) {
            return;
        }
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < character.size(); i++) {
            String name = character.get(i).name;
            TextView tagView = createPersonalityTagView(name, i);
            int height = Utils.dip2px(30);
            int margin = Utils.dip2px(5);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            params.setMargins(margin, margin, margin, margin);
            personalityTagsLayout.addView(tagView, params);
        }
    }

    /**
     * Same rebuild as the personality tags, but every tag uses the single recommend-tag layout.
     */
    public void showInterestTags(List<Tag> interests) {
        if (interests == null) {
            return;
        }
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < interests.size(); i++) {
            String tag = interests.get(i).name;
            TextView recommendTagView = createRecommendTagView(tag);

            int height = Utils.dip2px(30);
            int margin = Utils.dip2px(5);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            params.setMargins(margin, margin, margin, margin);
            interestTagsLayout.addView(recommendTagView, params);
        }
    }

    /**
     * The background depends on position: 1 gets bg_tag_1, 2 gets bg_tag_2, and 0 and everything
     * from 3 up get bg_tag_3. For example, four tags get 3, 1, 2, 3.
     */
    private TextView createPersonalityTagView(String tag, int pos) {
        TextView tagView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_personality_tag, null);
        Drawable drawable;
        switch (pos) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.bg_tag_1);
                break;

            case 2:
                drawable = getResources().getDrawable(R.drawable.bg_tag_2);
                break;

            default:
                drawable = getResources().getDrawable(R.drawable.bg_tag_3);
                break;
        }
        tagView.setBackgroundDrawable(drawable);
        tagView.setText(tag);
        return tagView;
    }

    private TextView createRecommendTagView(String tag) {
        TextView tagView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_recommend_tag, null);
        tagView.setText(tag);
        return tagView;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
