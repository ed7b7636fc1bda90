/*
 * Gives dialogs a shared shell: the constructor keeps the title and an optional content view, and
 * onCreate inflates the base layout, fills the frame and then calls initContentView for
 * subclasses. The two buttons route to a ButtonClickListener. Back and cancel() both end in the
 * cancel listener, which reports to the DeclineListener.
 */
package com.calvovex.sdd.protocol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvovex.sdd.R;

/**
 * A dialog with a title, a content view set by the subclass and two buttons. The positive button
 * dismisses after its listener; cancelling (the negative button or Back) reports a decline.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;
    private String title;
    private View contentView;
    private FrameLayout contentFrame;
    private ButtonClickListener buttonClickListener;
    private DeclineListener declineListener;

    public BaseDialog(Context context, String title, View contentView) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.title = title;
        this.contentView = contentView;
        // Registered in the constructor, so Back, a cancelling touch outside and cancel() all
        // reach the decline listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (declineListener != null) {
                    declineListener.onDecline();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        contentFrame = findViewById(R.id.dialog_content);
        // The constructor's view goes in first; a subclass that calls setDialogContent from
        // initContentView replaces it, since each call clears the frame.
        if (contentView != null) {
            setDialogContent(contentView);
        }
        initContentView();
        findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onPositiveClick(v);
                }
                // Dismiss, not cancel, so a positive click never reports a decline.
                dismiss();
            }
        });
        findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the negative button does not close the dialog by itself;
                // the listener has to dismiss or cancel it.
                if (buttonClickListener != null) {
                    buttonClickListener.onNegativeClick(v);
                } else {
                    cancel();
                }
            }
        });
    }

    /**
     * Subclasses put their content in here, through setDialogContent.
     */
    protected void initContentView() {
    }

    /**
     * Needs onCreate to have run, because contentFrame is null before that.
     */
    public void setDialogContent(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setDeclineListener(DeclineListener declineListener) {
        this.declineListener = declineListener;
    }

    public interface ButtonClickListener {
        void onPositiveClick(View view);

        void onNegativeClick(View view);
    }
}
