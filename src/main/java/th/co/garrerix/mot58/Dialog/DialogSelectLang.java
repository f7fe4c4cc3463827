/*
 * Offers Thai or English as two radio buttons and reports the choice to a listener. The stored
 * "isLangThai" preference, which defaults to Thai, decides which button starts checked. Clicking
 * either button dismisses the dialog and then reports false for English or true for Thai, even
 * when that button was already selected. Saving the choice is left to the listener. The caller
 * must call show().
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
import android.widget.RadioButton;
import android.widget.TextView;

import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.Config.MSG;
import th.co.garrerix.mot58.R;

public class DialogSelectLang extends Dialog {

	public interface DialogListener {
		void onSuccess(boolean isThai);
	}

	public DialogSelectLang(final Context context, final DialogListener listener) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_selectlang);

		/** Setting dialogview **/
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.height = LayoutParams.FILL_PARENT;
		wlp.width = LayoutParams.FILL_PARENT;
		// The back key and an outside touch close the dialog without calling the listener.
		this.setCanceledOnTouchOutside(true);
		window.setAttributes(wlp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

		final MSG msg = AppConfig.getInstance().getConfig(context).getMSG();

		boolean isThai = AppPreferences.getPreferenceBoolean(context, "isLangThai", true);
		RadioButton rdoThai = (RadioButton)findViewById(R.id.rdoThai);
		RadioButton rdoEng = (RadioButton)findViewById(R.id.rdoEng);
		TextView txvMessage = (TextView)findViewById(R.id.txv_message);

		txvMessage.setText(msg.getTextLanguage());

		if(isThai) {
			rdoThai.setChecked(true);
		} else {
			rdoEng.setChecked(true);
		}

		// Click listeners are used rather than checked-change listeners, so the setChecked calls
		// above do not fire a callback.
		rdoEng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				listener.onSuccess(false);
			}
		});

		rdoThai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				listener.onSuccess(true);
			}
		});
	}
}
