package com.lormedex.feizao.user.act;

import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;
import com.lormedex.feizao.model.AlbumBean;

import java.util.ArrayList;

/**
 * Editing the album: it is given the photos ({@code gallery}) and hands back the album as it now
 * stands ({@code albums}). Adding photos needs the photo picker, which is not in the first commit.
 */
public class EditAlbumActivity extends SimplePageActivity {

    private ArrayList<AlbumBean> albums;

    @Override
    protected int getTitleRes() {
        return R.string.album_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        albums = getIntent().getParcelableArrayListExtra("gallery");
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("albums", albums));
        super.onBackPressed();
    }
}
