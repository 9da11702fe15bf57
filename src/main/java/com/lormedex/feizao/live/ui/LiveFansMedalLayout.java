/*
 * Holds the user's fans medals and rebuilds one TextView row per medal each time the list or the
 * worn medal changes. setData replaces the list, updateMedal moves a changed medal to the top and
 * records whether it is worn, and removeMedal drops it by id. A row is selected when its picture
 * equals the worn one, and a tap asks the listener to wear or take off that medal.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.route.service.ServiceRouteListener;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;

import java.util.ArrayList;
import java.util.List;

/** The panel of the user's fans medals in the room: one line a medal. */
public class LiveFansMedalLayout extends LinearLayout {

    public interface OnFansMedalListener {
        void sendRoomRequest(int type, String medalId);

        void showNoMedalTip();

        String getModeratorId();

        void hideKeyboard();
    }

    private final List<FansMedalBean> medals = new ArrayList<>();
    private OnFansMedalListener listener;
    private ServiceRouteListener routeService;
    /** The worn medal's picture, or null. */
    private String current;

    public LiveFansMedalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFansEmblemCallBack(OnFansMedalListener listener) {
        this.listener = listener;
    }

    public void setLiveRouteService(ServiceRouteListener routeService) {
        this.routeService = routeService;
    }

    public void setData(FansMedalListBean bean) {
        medals.clear();
        if (bean != null && bean.list != null) {
            medals.addAll(bean.list);
        }
        current = bean == null ? null : bean.currentMedal;
        show();
    }

    /** type 1 puts the medal on, 2 takes it off. */
    public void updateMedal(FansMedalBean medal, int type) {
        // Taking a medal off clears the worn picture, so no row shows as selected after the
        // redraw.
        current = type == 1 ? medal.medalPic : null;
        removeMedal(medal);
        // Any earlier copy with the same id was removed just before, so the medal appears once, at
        // the top.
        medals.add(0, medal);
        show();
    }

    public void removeMedal(FansMedalBean medal) {
        for (int i = medals.size() - 1; i >= 0; i--) {
            // mid is turned into a String before the compare, so medals match by the text of their
            // id; every match is removed, walking backwards so removals do not shift indexes not
            // yet visited.
            if (String.valueOf(medals.get(i).mid).equals(medal.mid)) {
                medals.remove(i);
            }
        }
        show();
    }

    public void reset() {
        medals.clear();
        show();
    }

    private void show() {
        removeAllViews();
        for (FansMedalBean medal : medals) {
            TextView line = new TextView(getContext());
            line.setText(medal.medalName);
            line.setSelected(medal.medalPic != null && medal.medalPic.equals(current));
            // A tap wears the medal, or takes off the worn one.
            line.setOnClickListener(v -> listener.sendRoomRequest(v.isSelected() ? 2 : 1, medal.mid));
            addView(line);
        }
    }
}
