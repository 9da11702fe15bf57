package com.lormedex.feizao.base;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;

/** A page with a title bar over a list; a page of the "me" tab whose content is its own. */
public abstract class SimplePageActivity extends BaseFragmentActivity {

    protected RecyclerView recyclerView;

    protected abstract int getTitleRes();

    protected static void open(Context context, Class<? extends SimplePageActivity> page) {
        context.startActivity(new Intent(context, page));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initWidgets() {
        ((TextView) findViewById(R.id.tvTitle)).setText(getTitleRes());
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
