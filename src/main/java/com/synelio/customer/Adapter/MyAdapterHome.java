/*
 * Lists payment gateways, each a row_gateway row with the gateway name and a radio button whose
 * checked state comes from the item's isCheck flag. A tap does not change the flag here. It passes
 * the tapped position to a static SelectPaymentType of one of two payment screens, chosen by the
 * from string. The item list is held by reference, so flags changed on it show at the next bind.
 */
package com.synelio.customer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synelio.customer.Model.GetPayment;
import com.synelio.customer.Payment.MakePaymentFragment;
import com.synelio.customer.R;
import com.synelio.customer.Renew.RenewPlanFragment;

import java.util.ArrayList;

// payment gateways shown as a grid; "from" is "Renew" (RenewPlanFragment) or "Payment" (MakePaymentFragment)
public class MyAdapterHome extends RecyclerView.Adapter<MyAdapterHome.ViewHolder> {

    private Context context;
    private ArrayList<GetPayment.Apidata> dataArrayPaymentGetway;
    private String from;

    public MyAdapterHome(Context context, ArrayList<GetPayment.Apidata> dataArrayPaymentGetway, String from) {
        this.context = context;
        this.dataArrayPaymentGetway = dataArrayPaymentGetway;
        this.from = from;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton rb_gateway;
        TextView tv_apiname;

        public ViewHolder(View v) {
            super(v);
            rb_gateway = (RadioButton) v.findViewById(R.id.rb_gateway);
            tv_apiname = (TextView) v.findViewById(R.id.tv_apiname);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_gateway, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetPayment.Apidata apidata = dataArrayPaymentGetway.get(position);
        holder.tv_apiname.setText(apidata.getApiname());
        holder.rb_gateway.setChecked(apidata.isCheck());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays right after rows move. NO_POSITION means the row is being removed or is
                // not laid out yet, and the tap is then dropped.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the exact string "Renew" goes to the renew screen; any other value, null
                // included, goes to the payment screen.
                if ("Renew".equals(from)) {
                    RenewPlanFragment.SelectPaymentType(pos);
                } else {
                    MakePaymentFragment.SelectPaymentType(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArrayPaymentGetway.size();
    }
}
