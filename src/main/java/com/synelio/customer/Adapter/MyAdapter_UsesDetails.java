package com.synelio.customer.Adapter;

import android.content.Context;

import com.synelio.customer.Model.GetPaymentHistory;

import java.util.ArrayList;

// usage rows are text rows like the payment history's
public class MyAdapter_UsesDetails extends MyAdapter_PaymentHistory {

    /**
     * Adds nothing of its own; all binding comes from MyAdapter_PaymentHistory.
     */
    public MyAdapter_UsesDetails(Context context, ArrayList<GetPaymentHistory.Data> dataArrayInfo) {
        super(context, dataArrayInfo);
    }
}
