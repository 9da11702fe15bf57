/*
 * Shows another user's profile, by the uid in the intent: a header, a follow button and two tabs
 * holding a data fragment and an album fragment. initWidgets attaches both fragments and shows the
 * data tab; initData fetches the Person, and showPerson fills the header and hands the same Person
 * to both fragments. The follow button flips the follow state on the server and, only when that
 * succeeds, in the kept Person.
 */
package com.lormedex.feizao.social.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.fragment.OtherFragmentDataTheme7;
import com.lormedex.feizao.social.fragment.OtherFragmentPhotoTheme7;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import tv.guojiang.core.network.response.BaseResponse;

/**
 * Another user's profile: the header with the follow button, over the data and album tabs.
 */
public class OtherUserActivity extends BaseFragmentActivity {

    private static final String EXTRA_UID = "uid";

    private String uid;
    /**
     * Null until the profile arrives; onFollowClick checks for that, and showFollow may only run
     * after it is set.
     */
    private Person person;
    private TextView followButton;
    /**
     * Both fragments are built with the activity and kept for its whole life, so showPerson can
     * feed them directly.
     */
    private final OtherFragmentDataTheme7 dataFragment = OtherFragmentDataTheme7.newInstance(null);
    private final OtherFragmentPhotoTheme7 photoFragment = new OtherFragmentPhotoTheme7();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_other_user;
    }

    @Override
    protected void initWidgets() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        followButton = findViewById(R.id.btn_follow);
        followButton.setOnClickListener(v -> onFollowClick());
        // Each fragment has its own container; commitNow attaches them at once rather than on a
        // later pass of the main loop.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_data, dataFragment)
                .replace(R.id.fl_album, photoFragment)
                .commitNow();
        findViewById(R.id.tab_data).setOnClickListener(v -> selectTab(true));
        findViewById(R.id.tab_album).setOnClickListener(v -> selectTab(false));
        selectTab(true);
    }

    /**
     * Switches tabs by visibility only, so neither fragment is removed and each keeps its state;
     * the selected flag marks the tab headers.
     */
    private void selectTab(boolean data) {
        findViewById(R.id.tab_data).setSelected(data);
        findViewById(R.id.tab_album).setSelected(!data);
        findViewById(R.id.fl_data).setVisibility(data ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_album).setVisibility(data ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        uid = getIntent().getStringExtra(EXTRA_UID);
        UserInfoRequest.getInstance().getPerson(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Person>() {
                    @Override
                    public void onSuccess(Person person) {
                        showPerson(person);
                    }
                });
    }

    private void showPerson(Person person) {
        this.person = person;
        ((TextView) findViewById(R.id.tvTitle)).setText(person.nickname);
        ((TextView) findViewById(R.id.tv_nickname)).setText(person.nickname);
        ImageLoader.getInstance().loadImage(this, (ImageView) findViewById(R.id.iv_avatar), person.headPic);
        showFollow();
        dataFragment.bindPerson(person);
        // The album fragment receives the uid along with the gallery.
        photoFragment.setAlbumData(person.gallery, uid);
    }

    private void showFollow() {
        followButton.setText(person.isAttention ? R.string.person_unfollow : R.string.person_follow);
    }

    private void onFollowClick() {
        if (person == null) {
            return;
        }
        // The target state is the opposite of the current one, e.g. isAttention false sends
        // follow(uid) and, on success, sets it true and shows the unfollow label.
        boolean follow = !person.isAttention;
        Observable<BaseResponse> request = follow ? UserInfoRequest.getInstance().follow(uid) : UserInfoRequest.getInstance().unfollow(uid);
        request.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Changed only after the server answers, so a failed request leaves the
                        // button as it was.
                        person.isAttention = follow;
                        showFollow();
                    }
                });
    }
}
