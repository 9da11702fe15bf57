/*
 * Shows the room's games in a horizontal list inside a bottom dialog and tracks which games the
 * user has seen. A game counts as unread when isRedPoint is set and its type is absent from
 * UserInfoConfig.readGames, a comma-separated list; hasUnreadGames applies this test for callers,
 * and bindGames writes it into each item's isUnread. Clicking a red-point game records its type as
 * read before the outside itemListener runs.
 */
package com.lormedex.feizao.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.itembinder.GameItemBinder;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.guojiang.core.util.ResourceUtils;

/**
 * 直播间游戏列表Dialog
 *
 */
public class GameListDialog extends DialogFragment {
    public static final String TAG = "GameListDialogFragment";
    private static final String EXTRA_GAMES = "extra_games";
    private RecyclerView recyclerView;
    /**
     * Read on every click rather than captured once, so assigning it directly or through
     * setItemListener after the dialog is shown still takes effect.
     */
    public GameItemBinder.OnGameClickListener itemListener;
    private MultiTypeAdapter adapter;
    private GameItemBinder gameItemBinder;

    public static GameListDialog newInstance(ArrayList<LiveGame> games) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_GAMES, games);
        GameListDialog fragment = new GameListDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 游戏列表中是否有未读游戏
     */
    public static boolean hasUnreadGames(List<LiveGame> games) {
        try {
            String gameTypes = UserInfoConfig.getInstance().readGames;
            // readGames "a,b" splits into ["a", "b"]; a red-point game of type "c" is then unread.
            // A null readGames throws here and falls through to the catch.
            String[] types = gameTypes.split(",");
            // contains matches whole strings exactly, so with readGames "a, b" the second entry is
            // " b" and a game of type "b" still counts as unread.
            List<String> results = Arrays.asList(types);
            Logger.i("本地已读游戏：" + gameTypes);
            for (LiveGame game : games) {
                if (game.isRedPoint && !results.contains(game.type)) {
                    Logger.i("还有未读的游戏：" + game.type);
                    return true;
                }
            }
            Logger.w("么有未读的游戏了");
            return false;
        } catch (Exception ignored) {
            // Reached when readGames or games is null; every red-point game then counts as unread,
            // as if nothing had been read.
            if (games == null) {
                return false;
            }
            // fallback
            for (LiveGame game : games) {
                if (game.isRedPoint) {
                    return true;
                }
            }
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        setupRecyclerView();
        bindGames();
        return view;
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(ResourceUtils.dp2px(28), true, true));
        adapter = new MultiTypeAdapter();
        gameItemBinder = new GameItemBinder(getContext());
        gameItemBinder.setOnGameClickListener(new GameItemBinder.OnGameClickListener() {
            @Override
            public void onGameClick(LiveGame game) {
                if (game.isRedPoint) {
                    // The read state is updated before itemListener runs. If setItemListener has
                    // not been called, the click only updates the read state.
                    UserInfoConfig.getInstance().updateReadGame(game.type);
                }
                if (itemListener != null) {
                    itemListener.onGameClick(game);
                }
            }
        });
        // Registers the binder for LiveGame, so every item handed to the adapter must be a
        // LiveGame.
        adapter.register(LiveGame.class, gameItemBinder);
        recyclerView.setAdapter(adapter);
    }

    public void setItemListener(GameItemBinder.OnGameClickListener itemListener) {
        this.itemListener = itemListener;
    }

    private void bindGames() {
        ArrayList<LiveGame> games = getArguments().getParcelableArrayList(EXTRA_GAMES);
        String gameTypes = UserInfoConfig.getInstance().readGames;
        try {
            String[] types = gameTypes.split(",");
            List<String> results = Arrays.asList(types);
            for (LiveGame game : games) {
                // isUnread is written onto the LiveGame objects taken from the arguments, which
                // the adapter then renders.
                game.isUnread = game.isRedPoint && !results.contains(game.type);
            }
        } catch (Exception e) {
            // Logs the text "null" when the exception has no message, then marks every red-point
            // game unread.
            Logger.e(e, e.getMessage() == null ? "null" : e.getMessage());
            for (LiveGame game : games) {
                game.isUnread = game.isRedPoint;
            }
        }
        // setItems only swaps the backing list; notifyDataSetChanged makes the RecyclerView redraw
        // with it.
        adapter.setItems(games);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    /**
     * 应用Dialog状态
     */
    private void applyWindowLayout() {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0.f);
        // Full width and content height at the bottom, with a dim amount of 0 so the room behind
        // stays undimmed.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * False before the dialog has been created and after it is dismissed; true only while it is on
     * screen.
     */
    public boolean isShowingDialog() {
        return getDialog() != null && getDialog().isShowing();
    }
}
