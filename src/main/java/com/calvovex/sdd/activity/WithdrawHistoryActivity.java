/*
 * Lists withdrawal records. onCreate first shows whatever JSON WinnerRecords has stored, then asks
 * SdkManager for the history. On success, the new JSON is stored and the list is rebuilt from
 * storage on the UI thread. Each loadHistory call builds a new adapter and sets it on the ListView
 * rather than updating the old one.
 */
package com.calvovex.sdd.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.adapter.WithdrawHistoryAdapter;
import com.calvovex.sdd.adapter.WithdrawRecord;
import com.calvovex.sdd.game.WinnerRecords;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.TixianHistoryCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawHistoryActivity extends BaseActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);
        setupBackButton();
        setTitleText("提现记录");

        loadHistory();
        subscribeHistoryCallback();
    }


    /**
     * Expects stored JSON shaped like {"data": [ {...}, ... ]}. A JSONException is printed and
     * leaves the list as it was.
     */
    public void loadHistory() {
        try {
            String data = WinnerRecords.getRecords(this);
            JSONObject records = new JSONObject(data);

            JSONArray jsonArray = records.getJSONArray("data");
            if (jsonArray != null) {
                List<WithdrawRecord> recordList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    WithdrawRecord withdrawRecord = new WithdrawRecord();

                    // A missing field falls back to its opt default: an empty string for the text
                    // fields, NaN for fee and 0 for status.
                    JSONObject object = jsonArray.getJSONObject(i);
                    withdrawRecord.waKey = object.optString("waKey");
                    withdrawRecord.fee = object.optDouble("fee");
                    withdrawRecord.updatedAt = object.optString("updatedAt");
                    withdrawRecord.createdAt = object.optString("createdAt");
                    withdrawRecord.status = object.optInt("status");

                    recordList.add(withdrawRecord);
                }

                // The adapter is set only after every element has parsed without an exception.
                listView = findViewById(R.id.list_view);
                WithdrawHistoryAdapter withdrawHistoryAdapter = new WithdrawHistoryAdapter(this, recordList);
                listView.setAdapter(withdrawHistoryAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void subscribeHistoryCallback() {
        SdkManager.getWithdrawHistory(new TixianHistoryCallback() {
            @Override
            public void onSuccess(String json) {
                // Stored first because loadHistory reads from storage, not from json.
                WinnerRecords.setRecords(WithdrawHistoryActivity.this,json);
                // loadHistory changes views, so it is posted to the UI thread.
                WithdrawHistoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadHistory();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // A failure is only logged, and the records already shown stay on screen.
                System.out.println("hi fail:"+message);
            }
        });
    }
}
