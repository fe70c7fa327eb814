package com.synelio.customer.Model;

// rows of the payment history and usage lists; the server JSON is read with JSONObject
public class GetPaymentHistory {

    /**
     * A non-static inner class, so new rows need an outer instance: outer.new Data(text).
     */
    public class Data {
        private String text;

        public Data(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
