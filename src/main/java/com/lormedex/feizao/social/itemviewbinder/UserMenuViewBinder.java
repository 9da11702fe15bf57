/*
 * Shows UserMenu entries in a MultiType list and reports taps by position. The binder hands its
 * one ItemClickListener to every holder it creates; each holder finds its views once, bind stores
 * the current UserMenu, and a tap reads that stored menu.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.UserMenu;

import me.drakeet.multitype.ItemViewBinder;

public class UserMenuViewBinder extends ItemViewBinder<UserMenu, UserMenuViewBinder.UserMenuViewHolder> {

    private ItemClickListener listener;

    public UserMenuViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    protected UserMenuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view;
        // app type 9 uses its own item layout
        if (9 == com.gj.basemodule.common.AppConfig.getInstance().appType) {
            view = inflater.inflate(R.layout.item_user_menu_9, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_user_menu, parent, false);
        }
        return new UserMenuViewHolder(view, listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull UserMenuViewHolder holder, @NonNull UserMenu item) {
        holder.bind(item);
    }


    static class UserMenuViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconImage;
        ImageView unreadImage;
        /**
         * Set by bind and read by handleClick, so a holder must be bound before a tap is handled.
         */
        UserMenu menu;

        public UserMenuViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            iconImage = itemView.findViewById(R.id.iv_icon);
            unreadImage = itemView.findViewById(R.id.unread);
            itemView.setOnClickListener(v -> {
                handleClick(listener, v);
            });
        }

        private void handleClick(ItemClickListener listener, View v) {
            // Passes the model's position field, not the adapter position, so the number comes
            // from the UserMenu data.
            listener.onClick(menu.position);
            // Only the model flag is cleared; the unread dot stays as shown until the holder is
            // bound again.
            menu.unread = false;

        }

        public void bind(UserMenu userMenu) {
            menu = userMenu;
            nameText.setText(userMenu.strId);
            iconImage.setImageResource(userMenu.resId);
            // GONE, not INVISIBLE, so a hidden dot takes no layout space.
            unreadImage.setVisibility(userMenu.unread ? View.VISIBLE : View.GONE);
        }
    }

    public interface ItemClickListener {
        void onClick(int position);
    }


}
