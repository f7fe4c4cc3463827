/*
 * Binds a list of ArLayer entries to checkbox rows. Each row shows the layer's name, and its
 * checked state is the layer's IsVisible(). The list is held by reference, and the adapter never
 * changes a layer itself. A tap only reports the layer name, row position and new state to the
 * listener set through setOnCheckListener, so the caller must update the layer and call notify if
 * the rows should follow.
 */
package th.co.garrerix.mot58;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import th.co.garrerix.mot58.Config.ArLayer;

/**
 * One checkbox a layer, showing its name and visibility. Changes go to the CheckLayerListener.
 */
public class LayerVisibleAdapter extends RecyclerView.Adapter<LayerVisibleAdapter.ViewHolder> {

    public interface CheckLayerListener {
        void onCheckChanged(String layerName, int position, boolean isVisible);
    }

    private final LayoutInflater inflater;
    private final ArrayList<ArLayer> layers;
    private CheckLayerListener mListener;

    public LayerVisibleAdapter(Context context, ArrayList<ArLayer> layers) {
        this.inflater = LayoutInflater.from(context);
        this.layers = layers;
    }

    public void setOnCheckListener(CheckLayerListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_layer_visible, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArLayer layer = layers.get(position);
        // Cleared first so that setting the state of a reused row reports nothing.
        holder.chkLayer.setOnCheckedChangeListener(null);
        holder.chkLayer.setText(layer.getName());
        holder.chkLayer.setChecked(layer.IsVisible());
        // The lambda captures this bind's layer, but it reads the position at click time.
        // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        holder.chkLayer.setOnCheckedChangeListener((button, isChecked) -> {
            // With no listener set, a tap still toggles the checkbox but goes unreported, so the
            // row can disagree with its layer until it is bound again.
            if (mListener != null) {
                mListener.onCheckChanged(layer.getName(), holder.getAdapterPosition(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox chkLayer;

        ViewHolder(View itemView) {
            super(itemView);
            chkLayer = itemView.findViewById(R.id.chkLayer);
        }
    }
}
