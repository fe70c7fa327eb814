package com.synelio.customer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synelio.customer.Model.GetPaymentHistory;
import com.synelio.customer.R;

import java.util.ArrayList;

public class MyAdapter_UsesDetails extends RecyclerView.Adapter<MyAdapter_UsesDetails.ViewHolder> {

    private Context context;
    private ArrayList<GetPaymentHistory.Data> dataArrayInfo;

    public MyAdapter_UsesDetails(Context context, ArrayList<GetPaymentHistory.Data> dataArrayInfo) {
        this.context = context;
        this.dataArrayInfo = dataArrayInfo;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text;

        public ViewHolder(View v) {
            super(v);
            tv_text = (TextView) v.findViewById(R.id.tv_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_text, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_text.setText(dataArrayInfo.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return dataArrayInfo.size();
    }
}
