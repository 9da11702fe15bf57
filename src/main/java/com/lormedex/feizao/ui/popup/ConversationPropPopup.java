/*
 * A dialog built on BaseDialog that shows a user's head image, a ticket count and a buy/use
 * button. The constructor finds the views, underlines the person-info text and loads the image.
 * setTicketNum picks the button label and colours parts of the count text. Clicks on the button or
 * the person-info text go to the listener set through setPropListener, which tells them apart by
 * view id.
 */
package com.lormedex.feizao.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lormedex.feizao.ui.dialog.BaseDialog;
import com.lormedex.feizao.R;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.listener.ViewClickListener;

/**
 * 私信购买弹窗，显示头像，确认购买两种功能
 */
public class ConversationPropPopup extends BaseDialog implements OnClickListener {
    
    private Handler handler = new MessageHandler();
    
    public Button buyTicketButton;
    
    private TextView ticketNumText;
    
    private TextView personInfoText;
    
    private ImageView headImage;
    
    private ViewClickListener propListener;
    
    public ConversationPropPopup(Context context, String imageUrl) {
        super(context, R.layout.pop_conversation_prop_buy);
        
        buyTicketButton = (Button)rootView.findViewById(R.id.conversation_buy_ticket);
        ticketNumText = (TextView)rootView.findViewById(R.id.conversation_ticket_num);
        personInfoText = (TextView)rootView.findViewById(R.id.btn_person_info);
        // setFlags replaces every paint flag, including anti-aliasing, so the next line turns it
        // back on.
        personInfoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        personInfoText.getPaint().setAntiAlias(true);
        
        headImage = (ImageView)rootView.findViewById(R.id.private_message_user_head);
        
        
        buyTicketButton.setOnClickListener(this);
        personInfoText.setOnClickListener(this);
        if (imageUrl != null) {
            String uri = imageUrl.indexOf("://") == -1 ? "file://" + imageUrl : imageUrl;
            ImageLoader.getInstance().loadImage(this.context, headImage, uri);
        }
    }
    
    public void setTicketNum(String ticketNum) {
        
        // Integer.valueOf throws NumberFormatException for null or non-numeric text; a count above
        // zero shows the use label, and zero or less shows the buy label.
        if (Integer.valueOf(ticketNum) > 0) {
            buyTicketButton.setText(R.string.live_conversation_use_prop);
        } else {
            buyTicketButton.setText(R.string.live_conversation_buy_prop);
        }
        buyTicketButton.setEnabled(true);
        String ticketNumStr = String.format(context.getString(R.string.popwindow_conversation_prop_result_num), ticketNum);
        SpannableString ss = new SpannableString(ticketNumStr);
        // Colours run from index 2 up to and including the first "张"; index 0 and the text after
        // "张" are grey, and index 1 keeps the default colour. If "张" is at index 4, the spans are
        // [2,5), [0,1) and [5,end). With no "张", the end index is 0, before start 2, and setSpan
        // throws.
        ss.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.a_text_color_da500e)), 2,
                ticketNumStr.indexOf("张") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.a_text_color_999999)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.a_text_color_999999)), ticketNumStr.indexOf("张") + 1, ss.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ticketNumText.setText(ss);
    }
    
    @Override
    public void onClick(View view) {
        // Both ids run the same code; the listener receives the clicked view to tell them apart.
        switch (view.getId()) {
            case R.id.btn_person_info:
                if (propListener != null) {
                    propListener.onViewClick(view);
                }
                break;
            case R.id.conversation_buy_ticket:
                if (propListener != null) {
                    propListener.onViewClick(view);
                }
                break;
        }
    }
    
    public void setPropListener(ViewClickListener propListener) {
        this.propListener = propListener;
    }
    
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
        }
    }
}
