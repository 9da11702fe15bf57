/*
 * Shows recommended users as avatars that toggle a check mark and border color when tapped.
 * Selection lives in the binder's selectedUsers set. Every bind reads it back so recycled views
 * show the right state, and each tap flips it for that user object.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.RecommendUser;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 社交-推荐用户
 */
public class RecommendUserBinder extends ItemViewBinder<RecommendUser, RecommendUserBinder.RecommendUserViewHolder> {

    private Context context;
    private final Resources resources;
    /**
     * Backed by an IdentityHashMap, so membership is by object reference, not equals. A new
     * RecommendUser object for the same person, for example after the list is reloaded, starts
     * unchecked. The set only changes through taps and is never cleared here.
     */
    private final Set<RecommendUser> selectedUsers = Collections.newSetFromMap(new IdentityHashMap<RecommendUser, Boolean>());

    public RecommendUserBinder(Context context) {
        this.context = context;
        // Kept to look up the two border colors on every bind and tap.
        this.resources = context.getResources();
    }


    @NonNull
    @Override
    protected RecommendUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = null;
        root = inflater.inflate(R.layout.item_interest_user, parent, false);
        return new RecommendUserViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecommendUserViewHolder holder, @NonNull final RecommendUser recommendUser) {
        // bg_male_default serves as both the placeholder and the error image.
        ImageLoader.getInstance().loadImage(context, holder.avatarView, recommendUser.headPic, R.drawable.bg_male_default, R.drawable.bg_male_default);
        // Holders are reused for other users, so the check state must be restored here. Without
        // this a recycled view would show the previous user's mark.
        boolean checked = selectedUsers.contains(recommendUser);
        holder.checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
        holder.avatarView.setBorderColor(checked ? resources.getColor(R.color.a_text_color_ff0071) : resources.getColor(R.color.a_text_color_999999));
        // Each tap toggles the check mark. The selection is kept in the binder per user, and the
        // border follows it: 999999 when cleared, ff0071 when checked. Nothing is written to the
        // RecommendUser.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected holds the state before the toggle, which is why the view updates below
                // use its opposite.
                boolean selected = selectedUsers.contains(recommendUser);
                if (selected) {
                    selectedUsers.remove(recommendUser);
                } else {
                    selectedUsers.add(recommendUser);
                }
                holder.checkView.setVisibility(selected ? View.GONE : View.VISIBLE);
                holder.avatarView.setBorderColor(selected ? resources.getColor(R.color.a_text_color_999999) : resources.getColor(R.color.a_text_color_ff0071));
            }
        });

    }


    static class RecommendUserViewHolder extends RecyclerView.ViewHolder {


        CornerImageView avatarView;
        ImageView checkView;


        RecommendUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (CornerImageView) itemView.findViewById(R.id.iv_avatar);
            checkView = itemView.findViewById(R.id.iv_check);
        }
    }
}
