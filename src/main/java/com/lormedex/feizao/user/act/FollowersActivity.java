/*
 * Shows a list of users fetched for one uid, one row per person with nickname, bio and avatar, and
 * opens that person's profile on a tap. Callers go through start or startForResult, which put the
 * uid into the intent. initData reads the uid back, builds the adapter, then subscribes to load().
 * load() is the hook a subclass overrides to fetch another list, and it reads the uid field, so
 * that field must be set before load() runs.
 */
package com.lormedex.feizao.user.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.SimplePageActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.repository.UserRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.Observable;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/** The users who follow a user; a tap opens one's profile. */
public class FollowersActivity extends SimplePageActivity {

    /**
     * Intent key written by intent() and read in initData, so both sides must use this same
     * constant.
     */
    private static final String EXTRA_UID = "uid";

    protected String uid;

    /**
     * isMine is accepted but not put into the intent, so the page opens the same way for either
     * value.
     */
    public static void start(Activity activity, String uid, boolean isMine, int requestCode) {
        activity.startActivityForResult(intent(activity, FollowersActivity.class, uid), requestCode);
    }

    /**
     * The context must be an Activity, since the cast throws ClassCastException for any other
     * Context.
     */
    public static void startForResult(Context context, String uid, boolean isMine, int requestCode) {
        start((Activity) context, uid, isMine, requestCode);
    }

    /**
     * Package-visible so that a subclass can build the same intent with its own page class.
     */
    static Intent intent(Context context, Class<?> page, String uid) {
        return new Intent(context, page).putExtra(EXTRA_UID, uid);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_followers;
    }

    /**
     * Fetches page 0 only. A subclass overrides this to query another list for the same uid.
     */
    protected Observable<List<Person>> load() {
        return UserRepository.getInstance().getFollowers(uid, 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Set before load() is called, because load(), here or in a subclass, sends this uid.
        uid = getIntent().getStringExtra(EXTRA_UID);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(Person.class, new PersonBinder());
        recyclerView.setAdapter(adapter);
        // AutoDispose cancels the request at ON_DESTROY, so onSuccess is not delivered after the
        // page is gone.
        load().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Person>>() {
                    @Override
                    public void onSuccess(List<Person> people) {
                        // The whole list replaces the items, which is why a full
                        // notifyDataSetChanged follows rather than a ranged update.
                        adapter.setItems(new Items(people));
                        adapter.notifyDataSetChanged();
                        // The empty-state view shows only when the server returned zero people,
                        // and is hidden otherwise.
                        findViewById(R.id.tv_empty).setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private class PersonBinder extends ItemViewBinder<Person, RecyclerView.ViewHolder> {

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // ViewHolder is abstract, hence the empty anonymous subclass. Inflating with
            // attachToRoot false lets the RecyclerView attach the row itself.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_follow_user, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Person person) {
            ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(person.nickname);
            ((TextView) holder.itemView.findViewById(R.id.tv_bio)).setText(person.signature);
            ImageLoader.getInstance().loadImage(mActivity, (ImageView) holder.itemView.findViewById(R.id.iv_avatar), person.headPic);
            // Each bind replaces the click listener, so a recycled row opens the person now bound
            // to it, not the one it showed before.
            holder.itemView.setOnClickListener(v -> LoginNavigator.openUserInfo(mActivity, person.uid, 0));
        }
    }
}
