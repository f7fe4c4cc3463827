/*
 * Lists the map layers with visibility toggles and saves each toggle as soon as it changes. The
 * adapter is built from the layer list of the current language config. Its check callback stores a
 * boolean preference and also updates the matching layer object in that list. Submit calls the
 * listener's onSuccess and then dismisses. Closing by the back key or an outside touch skips
 * onSuccess, though any toggles already made stay saved. The caller must call show().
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.Config.ConfigLang;
import th.co.garrerix.mot58.Config.MSG;
import th.co.garrerix.mot58.LayerVisibleAdapter;
import th.co.garrerix.mot58.R;

public class DialogLayerVisible extends Dialog {

	private final DialogListener mListener;
	/**
	 * Held for the check callback, which writes preferences through it.
	 */
	private Context mContext;

	public interface DialogListener {
		void onSuccess();
	}


	public DialogLayerVisible(final Context context, final DialogListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_layervisible);

		/** Setting dialogview **/
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.height = LayoutParams.FILL_PARENT;
		wlp.width = LayoutParams.FILL_PARENT;
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		window.setAttributes(wlp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

		final ConfigLang config = AppConfig.getInstance().getConfig(context);
		final MSG msg = config.getMSG();

		TextView txvMessage = (TextView)findViewById(R.id.txv_message);
		RecyclerView recLayer = (RecyclerView)findViewById(R.id.recLayer);
		Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setText(msg.getAlertOK());

		// A fixed size lets the RecyclerView skip re-measuring itself when the adapter's items
		// change.
		recLayer.setHasFixedSize(true);
        recLayer.setLayoutManager(new LinearLayoutManager(context));

		txvMessage.setText(msg.getTextArLayer());

		final LayerVisibleAdapter adapter = new LayerVisibleAdapter(context, config.getArLayer());
		adapter.setOnCheckListener(new LayerVisibleAdapter.CheckLayerListener() {
			@Override
			public void onCheckChanged(String layerName, int position, boolean isVisible) {
				// The key is "mapVisible" plus the layer URL, which both languages share. The
				// position indexes the same list the adapter was built from.
				AppPreferences.putPreference(mContext, "mapVisible"+config.getArLayer().get(position).getUrl(), isVisible);
				// Updating the in-memory layer as well keeps the current session in step with the
				// stored preference without reloading it.
				config.getArLayer().get(position).setVisibility(isVisible);
			}
		});
        recLayer.setAdapter(adapter);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Called before dismiss, so the listener runs while the dialog is still showing.
				mListener.onSuccess();
				dismiss();
			}
		});

	}
}
