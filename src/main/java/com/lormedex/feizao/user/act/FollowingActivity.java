/*
 * Reuses the followers page and changes only its title and load(). load() asks for the users the
 * given uid follows instead of that uid's followers. initData, the row binder and the empty view
 * all come from the parent.
 */
package com.lormedex.feizao.user.act;

import android.app.Activity;
import android.content.Context;

import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.repository.UserRepository;

import java.util.List;

import io.reactivex.Observable;

/** The users a user follows; a tap opens one's profile. */
public class FollowingActivity extends FollowersActivity {

    /**
     * Static methods are hidden, not overridden. Callers must call FollowingActivity.start to open
     * this page, because FollowersActivity.start builds an intent for the followers class.
     */
    public static void start(Activity activity, String uid, boolean isMine, int requestCode) {
        activity.startActivityForResult(intent(activity, FollowingActivity.class, uid), requestCode);
    }

    public static void startForResult(Context context, String uid, boolean isMine, int requestCode) {
        start((Activity) context, uid, isMine, requestCode);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_following;
    }

    @Override
    protected Observable<List<Person>> load() {
        return UserRepository.getInstance().getFollowing(uid, 0);
    }
}
