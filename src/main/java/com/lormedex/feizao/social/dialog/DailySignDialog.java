/*
 * A dialog for the weekly sign-in: a seven-column grid of days, a three-column grid of today's
 * rewards, and a sign button. The caller passes the week to setData. Pressing the button asks the
 * server to sign and redraws the dialog from the week it returns.
 */
package com.lormedex.feizao.social.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.ui.dialog.BaseDialog;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.itemviewbinder.NormalDayViewBinder;
import com.lormedex.feizao.social.itemviewbinder.SignGiftViewBinder;
import com.lormedex.feizao.social.model.DailyGift;
import com.lormedex.feizao.social.model.Gift;
import com.lormedex.feizao.social.model.WeekSignData;
import com.lormedex.feizao.user.repository.UserRepository;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The daily sign-in: the seven days of the week (signed ones marked), today's rewards, and the
 * button that signs today in.
 */
public class DailySignDialog extends BaseDialog {

    private final MultiTypeAdapter daysAdapter = new MultiTypeAdapter();
    private final MultiTypeAdapter giftsAdapter = new MultiTypeAdapter();
    /**
     * Kept as a field because setData enables the button and changes its label.
     */
    private final TextView signButton;

    public DailySignDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_daily_sign);
        daysAdapter.register(DailyGift.class, new NormalDayViewBinder());
        giftsAdapter.register(Gift.class, new SignGiftViewBinder());
        RecyclerView days = findViewById(R.id.recycler_days);
        days.setLayoutManager(new GridLayoutManager(context, 7));
        days.setAdapter(daysAdapter);
        RecyclerView gifts = findViewById(R.id.recycler_gifts);
        gifts.setLayoutManager(new GridLayoutManager(context, 3));
        gifts.setAdapter(giftsAdapter);
        signButton = findViewById(R.id.btn_sign);
        // The answer to sign() goes through setData, so the button reaches its done state from the
        // server's week, not from a local change.
        signButton.setOnClickListener(v -> UserRepository.getInstance().sign().subscribe(new ApiObserver<WeekSignData>() {
            @Override
            public void onSuccess(WeekSignData data) {
                setData(data);
            }
        }));
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    /**
     * data.list must not be null; each call replaces both grids completely.
     */
    public void setData(WeekSignData data) {
        daysAdapter.setItems(new Items(data.list));
        daysAdapter.notifyDataSetChanged();
        Items gifts = new Items();
        for (DailyGift day : data.list) {
            // The rewards shown are those of the days whose number equals today, e.g. today 3
            // shows only day 3's gifts; a day without gifts adds nothing.
            if (day.day == data.today && day.gifts != null) {
                gifts.addAll(day.gifts);
            }
        }
        giftsAdapter.setItems(gifts);
        giftsAdapter.notifyDataSetChanged();
        // A signed day disables the button, so it cannot be pressed again once today is signed.
        signButton.setEnabled(!data.signed);
        signButton.setText(data.signed ? R.string.sign_done : R.string.sign_now);
    }
}
