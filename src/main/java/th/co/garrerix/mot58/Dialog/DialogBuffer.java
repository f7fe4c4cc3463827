/*
 * Lets the user pick a search radius in metres with a seek bar and hands the chosen value to a
 * listener. The constructor reads the stored value, converts it to seek bar progress, and keeps a
 * text label in step as the bar moves. Submit, the cancel area and the back key each report the
 * current value, progress plus 500, before the dialog closes; the dialog writes no preference
 * itself. The caller must call show().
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.Config.MSG;
import th.co.garrerix.mot58.R;

public class DialogBuffer extends Dialog {

	private final DialogListener mListener;
	/**
	 * Kept as a field so onBackPressed can read the current position after construction.
	 */
	private SeekBar seekBar;

	public interface DialogListener {
		void onSuccess(int distance);
	}

	public DialogBuffer(@NonNull final Context context,
                        final DialogListener listener) {
		super(context);
		this.mListener = listener;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_buffer);

		/** Setting dialogview **/
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.height = LayoutParams.FILL_PARENT;
		wlp.width = LayoutParams.FILL_PARENT;
		this.setCanceledOnTouchOutside(true);
		// Both the back key and an outside touch may close the dialog, but only the back key path
		// also reports a value.
		this.setCancelable(true);
		window.setAttributes(wlp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

		final MSG msg = AppConfig.getInstance().getConfig(context).getMSG();

		TextView txvMessage = (TextView)findViewById(R.id.txv_message);
        TextView txvMinBuffer = (TextView)findViewById(R.id.txvMinBuffer);
        TextView txvMaxBuffer = (TextView)findViewById(R.id.txvMaxBuffer);
        RelativeLayout relCancel = (RelativeLayout)findViewById(R.id.relCancel);
		final TextView txvBuffer = (TextView)findViewById(R.id.txvBufferValue);
		Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setText(msg.getAlertOK());

        /** SeekBar progress is the buffer in metres minus 500 **/
		seekBar = (SeekBar)findViewById(R.id.seekBuffer);
		// A missing preference falls back to 750 m, which becomes progress 250.
		int bufAr = AppPreferences.getPreferenceInt(context, "bufferAr", 750);
		int progress = bufAr - 500;
		seekBar.setProgress(progress);
		// Values above 1000 m are shown in kilometres with one decimal, so 1500 gives "1.5" with
		// the km unit, while exactly 1000 stays "1000" with the metre unit.
		if(bufAr > 1000) {
			txvBuffer.setText(String.format("%.1f %s", bufAr / 1000D, msg.getUnitKM()));
		} else {
		    txvBuffer.setText(String.format("%d %s", bufAr, msg.getUnitM()));
        }
        txvMaxBuffer.setText("2.0 " + msg.getUnitKM());
		txvMinBuffer.setText("500 " + msg.getUnitM());
		txvMessage.setText(msg.getTextArRadius());
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Undoes the 500 offset, so progress 0 shows 500 m and progress 1500 shows 2.0 km,
				// matching the limit labels set above.
				int distance = progress + 500;
				if(distance > 1000) {
					txvBuffer.setText(String.format("%.1f %s", distance / 1000D, msg.getUnitKM()));
				} else {
					txvBuffer.setText(String.format("%d %s", distance, msg.getUnitM()));
				}

			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int progress = seekBar.getProgress() + 500;
				mListener.onSuccess(progress);
				dismiss();
			}
		});

		// The cancel area reports the same current value as submit, not the value the dialog
		// opened with.
		relCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int progress = seekBar.getProgress() + 500;
				mListener.onSuccess(progress);
				dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		int progress = seekBar.getProgress() + 500;
		mListener.onSuccess(progress);
		// The value is reported before super cancels and dismisses the dialog.
		super.onBackPressed();
	}
}
