/*
 * Chat screen that posts the typed message to the server and shows the conversation the server
 * returns. A send click checks the text, shows a progress dialog and queues a Volley POST. The
 * reply handler either rebuilds the shared message list and scrolls to its end, logs the user out
 * on a session-ended code, or shows the server's message. A random session number chosen when the
 * view is built goes with every message.
 */
package com.synelio.customer.Assist;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.synelio.customer.Adapter.MyAdapterChatList;
import com.synelio.customer.Api.PreferencesKey;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.SendChatMessgge;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Fragment_Assist extends Fragment implements View.OnClickListener {

    EditText et_message;
    Button bt_comment;
    RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so the reply handler clears and refills it in place
     * rather than replacing it.
     */
    public ArrayList<SendChatMessgge.Body> dataArrayChat = new ArrayList<SendChatMessgge.Body>();
    MyAdapterChatList adapterChatList;
    int sessionnumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assist, container, false);
        Init(view);
        return view;
    }

    private void Init(View v) {
        Random rand = new Random();
        // nextInt(5000) yields 0..4999, so the number is 5000..9999, e.g. 1234 gives 6234; it is
        // drawn anew each time the view is built and sent with every message from that view.
        sessionnumber = rand.nextInt( 5000) + 5000;
        bt_comment = (Button)v.findViewById(R.id.bt_comment);
        bt_comment.setOnClickListener(this);
        et_message = (EditText)v.findViewById(R.id.et_comment);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        adapterChatList = new MyAdapterChatList(getActivity(),dataArrayChat);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short list pinned to the bottom, as a chat shows.
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapterChatList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_comment:
                // Trimmed before the check, so a message of only spaces is refused with a warning
                // and no request is sent.
                if(et_message.getText().toString().trim().length()==0){
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE,getActivity(),"Oops..","Please Enter Message!");
                }
                else {
                    SendComment();
                }
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items other fragments added, so only menu_main's items show; the
        // title is set through a static field of MainActivity.
        menu.clear();
        MainActivity.tv_title.setText("Assist");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void SendComment() {
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE,getActivity(),"In Progress...","Please Wait");
        StringRequest strRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL + WebService.Chatrequest.Sub_URL_Chatrequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any exception here, from bad JSON or a missing field, lands in the
                            // catch and shows the reply-error dialog.
                            SendChatMessgge sendChatMessgge = new Gson().fromJson(response.toString(), SendChatMessgge.class);
                            CommanDialog.isProgressHide();
                            // Success needs both returncode "0" and error "false"; the list is
                            // then rebuilt only from this reply's body array, so earlier entries
                            // stay only if the server returns them again.
                            if (sendChatMessgge.getReturncode().equals("0") && sendChatMessgge.getReturndata().getError().equals("false")) {
                                dataArrayChat.clear();
                                // The input is cleared only on success, so after a failure the
                                // text remains for another try.
                                et_message.setText("");
                                for (int i = 0; i < sendChatMessgge.getReturndata().getData().getBody().length; i++) {

                                    // Body is an inner class, so each copy needs an enclosing
                                    // SendChatMessgge instance; the five fields are copied as
                                    // received.
                                    dataArrayChat.add(new SendChatMessgge().new Body(sendChatMessgge.getReturndata().getData().getBody()[i].getRequesttime(),
                                            sendChatMessgge.getReturndata().getData().getBody()[i].getUsername(),
                                            sendChatMessgge.getReturndata().getData().getBody()[i].getTimestamps(),
                                            sendChatMessgge.getReturndata().getData().getBody()[i].getMsgtype(),
                                            sendChatMessgge.getReturndata().getData().getBody()[i].getMsg()));

                                }
                                refresh();
                            }
                            else if(sendChatMessgge.getReturncode().equals("2") && sendChatMessgge.getReturndata().getError().equals("true")){
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(sendChatMessgge.getReturnmessage())
                                        .setConfirmText("Yes!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Each identity key is set to null before leaving
                                                // the signed-in screens.
                                                MainActivity.setidInSP(PreferencesKey.userId, null);
                                                MainActivity.setidInSP(PreferencesKey.username, null);
                                                MainActivity.setidInSP(PreferencesKey.apikey, null);
                                                MainActivity.setidInSP(PreferencesKey.IMEI, null);
                                                MainActivity.setidInSP(PreferencesKey.userId, null);
                                                MainActivity.setidInSP(PreferencesKey.Mobile, null);
                                                MainActivity.mToolbar.setVisibility(View.GONE);
                                                // Popping with a null name and
                                                // POP_BACK_STACK_INCLUSIVE removes every entry, so
                                                // Back cannot return to signed-in screens; only then
                                                // is LoginFragment swapped into container_body.
                                                getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                LoginFragment loginFragment = new LoginFragment();
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body,loginFragment).commit();
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                            else {
                                // Any other code or error flag falls here and shows the server's
                                // returnmessage under "Fail".
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE,getActivity(),"Fail",sendChatMessgge.getReturnmessage());

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            CommanDialog.showReplyError(getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure: the progress dialog is hidden and Volley's
                        // error message is shown as the dialog text.
                        CommanDialog.isProgressHide();
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE,getActivity(),"Oops!",error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Each call sends the API key stored in shared preferences as the Authorization
                // header value.
                params.put(WebService.Authorization, MainActivity.getFromSP(PreferencesKey.apikey));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form-encoded body, so the message text is
                // read then, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP(PreferencesKey.userId));
                params.put("requestmsg",et_message.getText().toString().trim());
                params.put("timestamp",""+sessionnumber);
                return params;

            }
        };
        RequestQueue mRequestQueue = App.getRequestQueue();
        // This clears the shared queue's whole cache, not only entries for this URL, before adding
        // the request.
        mRequestQueue.getCache().clear();
        mRequestQueue.add(strRequest);
    }
    public void refresh() {
        // The Handler binds to the calling thread's looper; Volley delivers responses on the main
        // thread, so the update and scroll run there after the current message.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapterChatList.notifyDataSetChanged();
                // Scrolls to the last index, e.g. 12 items gives position 11.
                recyclerView.smoothScrollToPosition((adapterChatList.getItemCount()-1));
            }
        });
    }
}
