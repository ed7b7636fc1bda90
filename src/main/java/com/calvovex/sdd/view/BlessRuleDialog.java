/*
 * Shows a dialog with a caller-supplied rule text. The back key and outside taps cannot close it,
 * so its close button is the only exit. setRule only stores the text, and show() writes it into
 * the view, so setRule must be called before show() for the text to appear.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.R;

public class BlessRuleDialog extends Dialog {
    Context context;
    TextView ruleView;
    String rule;

    public BlessRuleDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bless_rule);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ruleView = findViewById(R.id.rule);
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    @Override
    public void show() {
        super.show();
        // ruleView is assigned only once super.show() has run onCreate on the first show, which is
        // why the text is applied here rather than in setRule.
        ruleView.setText(rule);
    }
}
