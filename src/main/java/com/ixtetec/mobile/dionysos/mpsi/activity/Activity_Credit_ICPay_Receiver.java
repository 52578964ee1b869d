/*
 * Receives a VIEW intent carrying a payment result, stores a string form of it under the
 * preference key IC_Pay_result and closes immediately. The behaviour depends on Build.MODEL. On
 * "XPDA-A" the whole data string is stored as is. On any model other than "SP500" the URI query is
 * parsed as JSON and condensed by receivedIntentData. On "SP500" nothing is stored. When parsing
 * fails, an empty string is stored instead of the result.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Credit_ICPay_Receiver extends Activity_Base {
    private String TAG = "IC Pay Receiver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String action = intent.getAction();

        //SP500 IC Pay는 이 부분이 실행되면 안됨....

        if(Build.MODEL.equals("XPDA-A")) {
            // Both the action and the data URI must be present; otherwise nothing is stored and
            // the activity stays open.
            if (action.equals(Intent.ACTION_VIEW) && intent.getData() != null) {
                System.out.println("Credit result!! : " + intent.getDataString());

                try {
                    setPreferences("IC_Pay_result", intent.getDataString());
                    finish();
                } catch (Exception e) {
                    // On any exception an empty string is stored in place of the result before
                    // closing.
                    setPreferences("IC_Pay_result", "");
                    finish();
                    e.printStackTrace();
                }
            }
        } else if(!Build.MODEL.equals("SP500")) {
            if (action.equals(Intent.ACTION_VIEW) && intent.getData() != null) {
                // uri.getQuery()로 받은 문자열을 JSON으로 해석
                Uri uri = intent.getData();
                // The whole query is treated as one JSON object literal, e.g.
                // {"Contents.config":"{...}"}, not as key=value pairs.
                String query = uri.getQuery();
                try {
                    JSONObject extra = new JSONObject(query);
                    String receivedData = receivedIntentData(extra);
                    System.out.println(receivedData);
                    setPreferences("IC_Pay_result", receivedData);
                    finish();

                } catch (JSONException e) {
                    setPreferences("IC_Pay_result", "");
                    finish();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The values under "Contents.resultContents" and "Contents.config" are themselves JSON
     * strings, so each is parsed a second time. Dotted keys are literal names, not paths. The
     * print, payment and connect results become "name: value" lines, while the two other
     * attributes add only their values. A parse error returns whatever text was built before it.
     */
    private String receivedIntentData(JSONObject extra) {
        String showMsg = "";
        try {
            if (!extra.isNull("Contents.resultContents")) {
                String resultContents = "";
                resultContents += extra.getString("Contents.resultContents");
                JSONObject objContents = new JSONObject(resultContents);
                if (!objContents.isNull("Attributes.resultOfPrint")) {
                    showMsg += "Attributes.resultOfPrint: ";
                    showMsg += objContents.getString("Attributes.resultOfPrint") + "\n";
                }
                if (!objContents.isNull("Attributes.resultOfPayment")) {
                    showMsg += "Attributes.resultOfPayment: ";
                    showMsg += objContents.getString("Attributes.resultOfPayment") + "\n";
                }
                if (!objContents.isNull("Attributes.resultOfConnect")) {
                    showMsg += "Attributes.resultOfConnect: ";
                    showMsg += objContents.getString("Attributes.resultOfConnect") + "\n";
                }
                if (!objContents.isNull("Attributes.resultOfResponseInPayment")) {
                    showMsg += objContents.getString("Attributes.resultOfResponseInPayment") + "\n";
                }
            }
            if (!extra.isNull("Contents.config")) {
                String resultContents1 = "";
                resultContents1 += extra.getString("Contents.config");
                JSONObject objContents1 = new JSONObject(resultContents1);
                if (!objContents1.isNull("Attributes.resultOfConnection")) {
                    showMsg += objContents1.getString("Attributes.resultOfConnection") + "\n";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return showMsg;
    }
}
