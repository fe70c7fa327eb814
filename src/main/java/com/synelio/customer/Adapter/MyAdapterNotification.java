/*
 * Shows notifications in a RecyclerView, one row_notification row per GetNotification.Body,
 * filling the title, the body and requesttime. The list is held by reference, so the count and
 * rows follow changes the caller makes to it. Views are looked up once per holder and then reused.
 */
package com.synelio.customer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synelio.customer.Model.GetNotification;
import com.synelio.customer.R;

import java.util.ArrayList;

public class MyAdapterNotification extends RecyclerView.Adapter<MyAdapterNotification.ViewHolder> {

    private Context context;
    private ArrayList<GetNotification.Body> dataArrayNotification;

    public MyAdapterNotification(Context context, ArrayList<GetNotification.Body> dataArrayNotification) {
        this.context = context;
        this.dataArrayNotification = dataArrayNotification;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_body, tv_time;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_body = (TextView) v.findViewById(R.id.tv_body);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind overwrites all three text fields, so a recycled row never shows text from the
        // item it held before. A null value leaves the field empty.
        GetNotification.Body body = dataArrayNotification.get(position);
        holder.tv_title.setText(body.getMessagetitle());
        holder.tv_body.setText(body.getMessagebody());
        holder.tv_time.setText(body.getRequesttime());
    }

    @Override
    public int getItemCount() {
        return dataArrayNotification.size();
    }
}
