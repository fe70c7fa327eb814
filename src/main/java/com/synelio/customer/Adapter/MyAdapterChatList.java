/*
 * Shows chat messages in a RecyclerView, one row_chat row per SendChatMessgge.Body, in list order.
 * The list is held by reference, so the caller adds messages to it and the count follows. Binding
 * fills the name, the text and requesttime, and places the bubble on one side by msgtype.
 */
package com.synelio.customer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.customer.Model.SendChatMessgge;
import com.synelio.customer.R;

import java.util.ArrayList;

public class MyAdapterChatList extends RecyclerView.Adapter<MyAdapterChatList.ViewHolder> {

    private Context context;
    private ArrayList<SendChatMessgge.Body> dataArrayChat;

    public MyAdapterChatList(Context context, ArrayList<SendChatMessgge.Body> dataArrayChat) {
        this.context = context;
        this.dataArrayChat = dataArrayChat;
    }

    /**
     * Looks up the row's views once when the holder is made, so each bind only sets text and
     * layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_chat, ll_bubble;
        TextView tv_username, tv_msg, tv_time;

        public ViewHolder(View v) {
            super(v);
            ll_chat = (LinearLayout) v.findViewById(R.id.ll_chat);
            ll_bubble = (LinearLayout) v.findViewById(R.id.ll_bubble);
            tv_username = (TextView) v.findViewById(R.id.tv_username);
            tv_msg = (TextView) v.findViewById(R.id.tv_msg);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_chat, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SendChatMessgge.Body body = dataArrayChat.get(position);
        holder.tv_username.setText(body.getUsername());
        holder.tv_msg.setText(body.getMsg());
        holder.tv_time.setText(body.getRequesttime());
        // msgtype "0" = customer's own message (right), "1" = support reply (left)
        if ("0".equals(body.getMsgtype())) {
            // Both branches set gravity and colour, so a recycled holder never keeps the side or
            // colour of the message it showed before. Any msgtype other than "0", null included,
            // falls to the left.
            holder.ll_chat.setGravity(Gravity.END);
            holder.ll_bubble.setBackgroundColor(0xFFDCF8C6);
        } else {
            holder.ll_chat.setGravity(Gravity.START);
            holder.ll_bubble.setBackgroundColor(0xFFEEEEEE);
        }
    }

    @Override
    public int getItemCount() {
        return dataArrayChat.size();
    }
}
