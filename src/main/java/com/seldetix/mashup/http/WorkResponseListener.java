/*
 * Adapts an HttpUtils response listener for a request that returns a Work: on success it parses
 * the body through RequestingServer.jsonObject, expands the Work's nested JSON fields into lists,
 * hides the progress dialog and passes the Work to the outer listener. On transport failure it
 * hides the dialog and forwards the message from RequestingServer.showFailure.
 */
package com.seldetix.mashup.http;

import android.content.Context;
import android.util.Log;

import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.utils.JsonUtil;
import com.seldetix.mashup.view.MyProgressDialog;

import java.util.ArrayList;

class WorkResponseListener implements HttpUtils.AsyncHttpResponseListener {
    private final Context context;
    private final MyProgressDialog dialog;
    private final RequestingServer.AsyncHttpGetDataListener listener;

    WorkResponseListener(Context context, MyProgressDialog dialog, RequestingServer.AsyncHttpGetDataListener listener) {
        this.context = context;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String content) {
        Log.i("RequestingServer", content);
        RequestingServer.jsonObject(context, content, Work.class, true, true,
                new RequestingServer.AsyncHttpGetDataListener() {
                    @Override
                    public void onFailure(String content) {
                        // When parsing fails only the dialog is hidden; the outer listener gets no
                        // callback.
                        dialog.hide();
                    }
                    @Override
                    public void onSuccess(Object data) {
                        Work work = (Work)data;
                        // things and otherworks hold raw JSON; they are converted into things1 and
                        // otherworks1 before the dialog closes and the Work is delivered.
                        work.things1 =  (ArrayList<MaterialDetail>)JsonUtil.convertJsonToList(work.things, MaterialDetail.class);
                        work.otherworks1 = (ArrayList<Work>) JsonUtil.convertJsonToList(work.otherworks,Work.class);
                        dialog.hide();
                        listener.onSuccess(work);
                    }
                });
    }

    @Override
    public void onFailure(String statusCode, String content) {
        dialog.hide();
        listener.onFailure(RequestingServer.showFailure(context, content));
    }
}
