/*
 * Fills another user's profile-details page from a Person passed to bindPerson and from a
 * follow-up request for that user's received gifts and medals. initAdapters and initViews must
 * both have run before bindPerson, which writes to the found views and starts the request. The
 * request result fills the gift grid and the medal list when each is not empty. Each detail
 * section is shown or hidden according to whether its value exists, and a shared empty hint
 * appears when none of the tags, ideal type, city or distance has a value. The stored person also
 * supplies the uid for the medals-wall page opened on click.
 */
package com.lormedex.feizao.social.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.jsbridge.JsCallback;
import com.lormedex.feizao.common.util.StringUtils;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.itembinder.MedalItemBinder;
import com.lormedex.feizao.live.model.ReceiveGift;
import com.lormedex.feizao.model.MedalData;
import com.lormedex.feizao.social.itemviewbinder.UserGiftViewBinder;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.user.model.UserExtraInfo;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.MedalConfigSampleBean;
import com.gj.basemodule.model.Tag;
import com.google.android.flexbox.FlexboxLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.guojiang.core.util.ResourceUtils;

/**
 * 个人资料
 */
public class OtherFragmentDataTheme7 extends BaseMvpFragment {
    TextView bioText;// 简介
    LinearLayout locationGroup;
    TextView locationText;// 位置城市
    LinearLayout distanceGroup;// 距离
    TextView distanceText;
    RelativeLayout personalityTagsGroup; // 主人的性格标签
    FlexboxLayout personalityTagsLayout;
    RelativeLayout interestTagsGroup; // 主人的兴趣标签
    FlexboxLayout interestTagsLayout; // 更多兴趣 标签布局
    TextView idealTypeText; // 理性类型
    RelativeLayout idealTypeGroup;
    /**
     * Shown only when every detail section checked in bindPerson is hidden; the bio does not
     * count.
     */
    TextView emptyText;
    /**
     * Hidden once at least one medal has loaded.
     */
    TextView noMedalsText;
    RecyclerView giftsRecyclerView;
    RecyclerView medalsRecyclerView;
    ViewGroup giftsGroup;

    private MultiTypeAdapter giftAdapter;
    private MultiTypeAdapter medalAdapter;
    /**
     * Set by bindPerson and read by the medals-wall click, so that click needs bindPerson to have
     * run first.
     */
    private Person person;


    /**
     * Arguments are attached here but initData does not read them.
     */
    public static OtherFragmentDataTheme7 newInstance(Bundle args) {
        OtherFragmentDataTheme7 fragment = new OtherFragmentDataTheme7();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.other_fragment_data_7;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initAdapters() {
        giftAdapter = new MultiTypeAdapter();
        medalAdapter = new MultiTypeAdapter();
        // Each adapter takes one item type: gifts bind ReceiveGift, and medals bind the MedalData
        // built in loadUserExtraInfo.
        giftAdapter.register(ReceiveGift.class, new UserGiftViewBinder());
        medalAdapter.register(MedalData.class, new MedalItemBinder());
    }

    @Override
    protected void initViews() {
        giftsRecyclerView = rootView.findViewById(R.id.recycler_gifts);
        medalsRecyclerView = rootView.findViewById(R.id.recycler_view_medals_wall);
        giftsGroup = rootView.findViewById(R.id.group_gifts);
        bioText = rootView.findViewById(R.id.tv_bio);
        locationGroup = rootView.findViewById(R.id.group_location);
        locationText = rootView.findViewById(R.id.tv_location);
        distanceGroup = rootView.findViewById(R.id.group_distance);
        distanceText = rootView.findViewById(R.id.tv_distance);
        personalityTagsGroup = rootView.findViewById(R.id.group_personality_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);
        interestTagsGroup = rootView.findViewById(R.id.group_interest_tags);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);
        idealTypeText = rootView.findViewById(R.id.tv_ideal_type);
        idealTypeGroup = rootView.findViewById(R.id.group_ideal_type);
        emptyText = rootView.findViewById(R.id.tv_empty);
        noMedalsText = rootView.findViewById(R.id.tv_no_medals);

        initRecyclerView();
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.group_medals_wall)
                .setOnClickListener(this::onMedalsWallClick);
    }

    private void onMedalsWallClick(View view) {
        OperationHelper.build().onEvent("Click_Medal_InInformationCard");
        // Opens the medals-wall web page for this user by appending the person's id as uid; the JS
        // close callback dismisses the same dialog.
        final LiveHalfWebViewDialog dialog = LiveHalfWebViewDialog.newInstance(
                WebConstants.getFullWebMDomain(WebConstants.MEDALS_WALL) + "?uid=" + person.id, false, -1);
        dialog.setJsCallback(new JsCallback() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(),null);
    }

    private void initRecyclerView() {
        // Gifts sit in a four-column vertical grid.
        giftsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        giftsRecyclerView.setAdapter(giftAdapter);

        medalsRecyclerView.setAdapter(medalAdapter);
    }


    // 加载礼物和勋章数据
    private void loadUserExtraInfo(Person person) {
        // Disposed at ON_DESTROY, so a slow response never reaches the views of a destroyed
        // fragment.
        UserInfoRequest.getInstance().getUserExtraInfo(person.id)
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                                this,
                                Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserExtraInfo>() {
                    @Override
                    public void onSuccess(UserExtraInfo userExtraInfo) {
                        List<String> medals = userExtraInfo.getMedals();
                        List<ReceiveGift> receivedGifts = userExtraInfo.getReceivedGifts();
                        // Both lists are read with size(), so the response must supply non-null
                        // lists. The gifts group is only made visible here; with no gifts it keeps
                        // whatever visibility the layout gives it.
                        if (receivedGifts.size() > 0) {
                            giftsGroup.setVisibility(View.VISIBLE);
                            giftAdapter.setItems(receivedGifts);
                            giftAdapter.notifyDataSetChanged();
                        }
                        if (medals.size() > 0) {
                            final List<MedalData> items = new ArrayList<>();
                            for (String medal : medals) {
                                MedalConfigSampleBean modelUri = Utils.getModelUri(medal);
                                // Every medal is 20 dp tall and as wide as its aspect rate gives:
                                // at density 3 the height is 60 px, and a rate of 2.5 gives a
                                // width of 150 px, truncated to an int.
                                int height = ResourceUtils.dpToPx(20);
                                int width = (int) (height * modelUri.getRate());
                                items.add(new MedalData(modelUri.getUrl(), width, height));
                            }
                            // The no-medals text and the list swap only when at least one medal
                            // exists; otherwise both keep their layout state.
                            noMedalsText.setVisibility(View.GONE);
                            medalsRecyclerView.setVisibility(View.VISIBLE);
                            medalAdapter.setItems(items);
                            medalAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void bindPerson(Person person) {
        this.person = person;
        loadUserExtraInfo(person);
        // 个人介绍
        String signature = person.signature;
        // A blank signature becomes the empty_bio placeholder, so the bio text is set unless that
        // resource itself is empty; the bio never counts toward isEmpty.
        if (StringUtils.isBlank(signature)) signature = getString(R.string.empty_bio);
        if (!TextUtils.isEmpty(signature)) {
            bioText.setText(signature);
        }
        // 性格标签
        List<Tag> personalityTags = person.character;
        // 兴趣标签
        List<Tag> interestTags = person.interest;
        // 理性类型
        String idealType = person.partner;
        // 更多信息
        boolean isEmpty = true;
        // 性格标签
        if (personalityTags != null && personalityTags.size() > 0) {
            // Each section that shows a value clears isEmpty; a null or empty value hides that
            // section's group.
            personalityTagsGroup.setVisibility(View.VISIBLE);
            showPersonalityTags(personalityTags);
            isEmpty = false;
        } else {
            personalityTagsGroup.setVisibility(View.GONE);
        }
        //兴趣标签
        if (interestTags != null && interestTags.size() > 0) {
            interestTagsGroup.setVisibility(View.VISIBLE);
            showInterestTags(interestTags);
            isEmpty = false;
        } else {
            interestTagsGroup.setVisibility(View.GONE);
        }
        // 理性类型
        if (TextUtils.isEmpty(idealType)) {
            idealTypeGroup.setVisibility(View.GONE);
        } else {
            idealTypeGroup.setVisibility(View.VISIBLE);
            idealTypeText.setText(idealType);
            isEmpty = false;
        }
        // 所在城市
        String position = person.city;
        if (TextUtils.isEmpty(position)) {
            locationGroup.setVisibility(View.GONE);
        } else {
            locationGroup.setVisibility(View.VISIBLE);
            locationText.setText(position);
            isEmpty = false;
        }
        // 距离
        String distance = person.distance;
        if (TextUtils.isEmpty(distance)) {
            distanceGroup.setVisibility(View.GONE);
        } else {
            distanceGroup.setVisibility(View.VISIBLE);
            distanceText.setText(distance);
            isEmpty = false;
        }
        //更多信息
        if (isEmpty) {
            // The hint shows only if personality tags, interest tags, ideal type, city and
            // distance are all absent.
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    public void showPersonalityTags(List<Tag> tags) {
        // Old tag views are removed first, so binding again does not duplicate the tags.
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // The loop index decides the background drawable in createPersonalityTagView.
            TextView tagView = createPersonalityTagView(tags.get(i).name, i);
            int width = FlexboxLayout.LayoutParams.WRAP_CONTENT;
            int height = Utils.dip2px(30);
            int margin = Utils.dip2px(5);

            // Each tag wraps its text width, is 30 dp tall, and has a 5 dp margin on every side,
            // so neighbouring tags sit 10 dp apart.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, height);
            params.setMargins(margin, margin, margin, margin);

            personalityTagsLayout.addView(tagView, params);
        }
    }

    public void showInterestTags(List<Tag> tags) {
        // Uses the same sizing and clearing rules as the personality tags, but every tag comes
        // from one layout with no index-based background.
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView tagView = createInterestTagView(tags.get(i).name);
            int width = FlexboxLayout.LayoutParams.WRAP_CONTENT;
            int height = Utils.dip2px(30);
            int margin = Utils.dip2px(5);

            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, height);
            params.setMargins(margin, margin, margin, margin);

            interestTagsLayout.addView(tagView, params);
        }
    }

    private TextView createPersonalityTagView(String title, int position) {
        // Inflated without a parent, so the layout's root params are dropped and the FlexboxLayout
        // params passed by the caller apply.
        TextView tagView = (TextView) LayoutInflater.from(activity)
                .inflate(R.layout.item_personality_tag, null);

        Drawable drawable = null;
        // Indexes 1 and 2 get their own backgrounds, and every other index, including the first
        // tag at 0, gets bg_tag_3; tags 0 to 3 therefore show backgrounds 3, 1, 2, 3.
        switch (position) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.bg_tag_1);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.bg_tag_2);
                break;
            default:
                drawable = getResources().getDrawable(R.drawable.bg_tag_3);
        }
        //noinspection deprecation
        tagView.setBackgroundDrawable(drawable);
        tagView.setText(title);
        return tagView;
    }

    private TextView createInterestTagView(String title) {
        TextView tagView = (TextView) LayoutInflater.from(activity)
                .inflate(R.layout.item_recommend_tag, null);

        tagView.setText(title);
        return tagView;
    }


}
