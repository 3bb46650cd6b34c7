/*
 * Applies PayDialog messages on the handler's thread: message 0 records a result reported by the
 * page, and message 1 finishes the payment.
 */
package com.sj4399.pay.wigdet;

import android.os.Handler;
import android.os.Message;

import com.sj4399.pay.internal.YjLog;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultHandler extends Handler {

    final PayDialog dialog;

    PayResultHandler(PayDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Set before parsing, so even a report that cannot be parsed counts as paid, and
                // finishPay will call onComplete.
                dialog.paid = true;
                try {
                    String payResult = (String) msg.obj;
                    if (payResult != null && payResult.trim().length() > 0) {
                        JSONObject json = new JSONObject(payResult);
                        int code = (Integer) json.get("code");
                        String result = (String) json.get("result");
                        // Only codes 10000 and 10001 set a result. Any other code leaves the
                        // previous value in place, which is null if none was set.
                        if (code == 10000) {
                            dialog.result = dialog.buildResultJson(code, "充值成功");
                        } else if (code == 10001) {
                            dialog.result = dialog.buildResultJson(code, "充值失败");

                        }
                    } else {
                        // A null or blank report is treated as a failure with code 10001.
                        dialog.result = dialog.buildResultJson(10001, "充值失败");
                    }
                } catch (JSONException e) {
                    YjLog.e("pay result: json parse error!");

                }
                break;
            case 1:
                dialog.finishPay();
                break;
        }
    }

}
