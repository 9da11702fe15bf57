/*
 * Lets the user pick up to three tags and gives each picked tag one of three colored backgrounds
 * from a pool. selectedTags and selectedBackgrounds are parallel lists: the tag at index i wears
 * the background at index i. availableBackgrounds holds the unused drawables. Taps move a
 * background between the pool and the selected lists, while binds only read them, and
 * getSelectedTags hands out the chosen tags.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.gj.basemodule.model.Tag;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 可选择的标签，最多3个
 */
public class TagBinder extends ItemViewBinder<Tag, TagBinder.SelectableTagViewHolder> {

    private boolean withPrefix;
    private List<Tag> selectedTags = new ArrayList<>();

    /**
     * Shares indices with selectedTags: selectedBackgrounds.get(i) is the background of
     * selectedTags.get(i).
     */
    private List<Drawable> selectedBackgrounds = new ArrayList<>();
    /**
     * Filled in the order bg_tag_1, bg_tag_2, bg_tag_3. Picks take from the front and released
     * backgrounds go to the back.
     */
    private List<Drawable> availableBackgrounds = new ArrayList<>();

    @ColorInt
    private int normalTextColor;

    @ColorInt
    private int selectedTextColor;


    public TagBinder(boolean withPrefix) {
        this.withPrefix = withPrefix;
        // Colors and drawables are read once from the application context, so the binder needs no
        // Context argument.
        final Resources resources = FeizaoApp.appContext.getResources();
        this.normalTextColor = resources.getColor(R.color.a_text_color_666666);
        this.selectedTextColor = resources.getColor(R.color.white);
        availableBackgrounds.add(resources.getDrawable(R.drawable.bg_tag_1));
        availableBackgrounds.add(resources.getDrawable(R.drawable.bg_tag_2));
        availableBackgrounds.add(resources.getDrawable(R.drawable.bg_tag_3));
    }

    @NonNull
    @Override
    protected SelectableTagViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tag, parent, false);
        return new SelectableTagViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SelectableTagViewHolder holder, @NonNull final Tag tag) {
        // true formats the name through tag_pre; false shows it as is.
        if (withPrefix) {
            holder.tagView.setText(FeizaoApp.appContext.getString(R.string.tag_pre, tag.name));
        } else {
            holder.tagView.setText(tag.name);
        }

        // Every bind shows the look that matches what selectedTags holds.
        final int selectedIndex = selectedTags.indexOf(tag);
        // A tag that is not in selectedTags gives -1 and falls to the normal look. The size check
        // keeps get within selectedBackgrounds.
        if (selectedIndex >= 0 && selectedIndex < selectedBackgrounds.size()) {
            holder.tagView.setBackgroundDrawable(selectedBackgrounds.get(selectedIndex));
            holder.tagView.setTextColor(selectedTextColor);
        } else {
            holder.tagView.setBackgroundResource(R.drawable.bg_tag_normal);
            holder.tagView.setTextColor(normalTextColor);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On deselect, the background held for this tag goes back to the end of the
                // pool.
                if (selectedTags.contains(tag)) {
                    // The background is removed by the tag's index before the tag itself is
                    // removed, because removing the tag first would shift later indices and take
                    // the wrong background. For example, after picking A then B, A holds bg_tag_1,
                    // B holds bg_tag_2 and the pool is [bg_tag_3]. Deselecting A leaves the pool
                    // as [bg_tag_3, bg_tag_1].
                    final Drawable background = selectedBackgrounds.remove(selectedTags.indexOf(tag));
                    selectedTags.remove(tag);
                    availableBackgrounds.add(background);

                    holder.tagView.setBackgroundResource(R.drawable.bg_tag_normal);
                    holder.tagView.setTextColor(normalTextColor);
                } else {
                    // The limit of 3 matches the pool's three drawables, so remove(0) below always
                    // finds one: with three tags picked the pool is empty, but this return runs
                    // first. Continuing the example, picking C next gives it bg_tag_3.
                    if (selectedTags.size() >= 3) return;

                    final Drawable availableBackground = availableBackgrounds.remove(0);
                    selectedBackgrounds.add(availableBackground);
                    selectedTags.add(tag);

                    holder.tagView.setTextColor(selectedTextColor);
                    holder.tagView.setBackgroundDrawable(availableBackground);

                }
            }
        });

    }

    static class SelectableTagViewHolder extends RecyclerView.ViewHolder {

        TextView tagView;

        SelectableTagViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Returns the internal list itself, not a copy, so changing it from outside breaks its pairing
     * with selectedBackgrounds.
     */
    public List<Tag> getSelectedTags() {
        return selectedTags;
    }

}
