/*
 * Shows a welcome dialog that the back key and outside taps cannot close. Its single button closes
 * it and tells MainActivity.instance that the new-user guide is done.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;

public class NewUserDialog extends Dialog {
    public NewUserDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_user);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.startMakeMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMakeMoney();
            }
        });
    }

    /**
     * Dismisses before notifying, so the activity's follow-up runs with this dialog already
     * closed.
     */
    public void startMakeMoney(){
        dismiss();
        MainActivity.instance.onNewerGuideDone();
    }
}
