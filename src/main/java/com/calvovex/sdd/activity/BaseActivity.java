/*
 * Base for screens whose layout has a back image and a title text. A subclass calls setContentView
 * first and then setupBackButton and setTitleText, because both look up views in the inflated
 * layout.
 */
package com.calvovex.sdd.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovex.sdd.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tapping the back image goes through closeActivity, so a subclass that overrides
     * closeActivity changes what the back image does.
     */
    public void setupBackButton() {
        ImageView backView = findViewById(R.id.back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    public void closeActivity() {
        finish();
    }

    public void setTitleText(String title) {
        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText(title);
    }
}
