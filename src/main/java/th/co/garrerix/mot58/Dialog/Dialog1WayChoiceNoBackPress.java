/*
 * Shows a message with one button in a full-screen, title-less dialog that appears as soon as it
 * is constructed. The constructor builds the window, fills in the text, wires the button and calls
 * show(), so callers do not call show() themselves. Pressing the button dismisses the dialog first
 * and then calls the listener's onClickChoice, so the listener runs after the dialog is gone. The
 * back key is swallowed.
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

public class Dialog1WayChoiceNoBackPress extends Dialog {

	ActListener mlistener;
	Context mContext;

	public interface ActListener {
		void onClickChoice();
	}

	/**
	 * Resolves both string resource IDs through the context and delegates to the String
	 * constructor.
	 */
	public Dialog1WayChoiceNoBackPress(final Context context,int message,int btnChoice, ActListener listener) {
		this(context,context.getString(message),context.getString(btnChoice),listener);
	}


	public Dialog1WayChoiceNoBackPress(final Context context,String message,String btnChoice,
			ActListener listener) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mlistener = listener;
		this.mContext = context;
		this.setContentView(R.layout.dialog_1waychoice);
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		// Window dimming is turned off; the full-screen translucent background set below darkens
		// the screen instead.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.height = LayoutParams.FILL_PARENT;
		wlp.width = LayoutParams.FILL_PARENT;
		this.setCanceledOnTouchOutside(true);
		window.setAttributes(wlp);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#80000000")));

		TextView txvMessage = (TextView) findViewById(R.id.txv_message);
		Button btn = (Button) findViewById(R.id.btn_choice1);
		txvMessage.setText(message);
		btn.setText(btnChoice);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Dialog1WayChoiceNoBackPress.this.mlistener.onClickChoice();
			}
		});
		this.show();
	}

	@Override
	public void onBackPressed() {
		// The back button is ignored.
	}

}
