/*
 * Asks a question with confirm and cancel buttons in a full-screen, title-less dialog that its own
 * constructor shows. Each button dismisses the dialog and then calls the matching listener method,
 * so the listener runs after the dialog is gone. The back key is swallowed, while a touch outside
 * is still allowed to cancel the dialog without calling either listener method.
 */
package th.co.garrerix.mot58.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import th.co.garrerix.mot58.R;

public class Dialog2WayChoice extends Dialog {

	ActListener mlistener;
	Context mContext;

	public interface ActListener {
		void onClickConfirm();

		void onClickCancel();
	}

	/**
	 * Looks up the message and both button labels as string resources and delegates to the String
	 * constructor.
	 */
	public Dialog2WayChoice(final Context context,int message,int txtConfirm
			,int txtCancel, ActListener listener) {
		this(context,context.getString(message),context.getString(txtConfirm),
                context.getString(txtCancel),listener);
	}

	public Dialog2WayChoice(final Context context,String message,String txtConfirm
			,String txtCancel, ActListener listener) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mlistener = listener;
		this.mContext = context;
		this.setContentView(R.layout.dialog_2waychoice);
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.height = LayoutParams.FILL_PARENT;
		wlp.width = LayoutParams.FILL_PARENT;
		this.setCanceledOnTouchOutside(true);
		window.setAttributes(wlp);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#80000000")));

		TextView txvMessage = (TextView) findViewById(R.id.txv_message);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
        Button btnConfirm = (Button)findViewById(R.id.btnConfirm);
		txvMessage.setText(message);
		btnCancel.setText(txtCancel);
        btnConfirm.setText(txtConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Dialog2WayChoice.this.mlistener.onClickConfirm();
			}
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                Dialog2WayChoice.this.mlistener.onClickCancel();
            }
        });
		// Because the dialog shows itself here, a caller only constructs it and does not call
		// show() again.
		this.show();
	}

	/**
	 * Left empty so the back key cannot close the dialog without an answer.
	 */
	@Override
	public void onBackPressed() {
		// The back button is ignored.
	}

}
