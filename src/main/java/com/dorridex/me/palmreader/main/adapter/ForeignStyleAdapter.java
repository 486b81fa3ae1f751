/*
 * Shows StyleItem entries, each with an image, a name and a check mark, as a single-choice list.
 * The item at selectedPosition is the one flagged selected. A tap moves that flag to the tapped
 * item, rebinds both rows and reports the new position to the optional listener. The list is held
 * by reference, so the flags changed here are visible to whoever supplied it.
 */
package com.dorridex.me.palmreader.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.main.listener.OnItemClickListener;
import com.dorridex.me.palmreader.main.model.StyleItem;

import java.util.ArrayList;

public class ForeignStyleAdapter extends RecyclerView.Adapter<ForeignStyleAdapter.StyleViewHolder> {

    private ArrayList<StyleItem> items;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so the caller should flag item 0 as selected to keep this index and the flags
     * in step.
     */
    private int selectedPosition = 0;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ForeignStyleAdapter(ArrayList<StyleItem> items, Context context) {
        this.items = items;
        this.context = context;
    }



    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_foreign_style, parent, false);
        return new StyleViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
        StyleItem model = items.get(position);

        // Every row gets selected state; whether its check mark appears is decided only by the
        // visibility set below.
        holder.checkIcon.setSelected(true);
        holder.styleImage.setBackgroundResource(items.get(position).getIconRes());

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // correct if rows shift after binding.
                int layoutPosition = holder.getLayoutPosition();
                // Example: with row 0 selected, tapping row 2 clears item 0, flags item 2, rebinds
                // rows 0 and 2, and stores 2. Tapping the already-selected row clears and then
                // re-flags the same item.
                items.get(selectedPosition).setSelected(false);
                items.get(layoutPosition).setSelected(true);
                notifyItemChanged(selectedPosition);
                notifyItemChanged(layoutPosition);
                selectedPosition = layoutPosition;
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(layoutPosition);
                }
            }
        });
        holder.checkIcon.setVisibility(model.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.countryName.setText(context.getText(model.getNameRes()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class StyleViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        ImageView checkIcon;
        ImageView styleImage;
        TextView countryName;

        public StyleViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rly_foreign_style);
            checkIcon = itemView.findViewById(R.id.iv_foreign_style_bg);
            styleImage = itemView.findViewById(R.id.iv_foreign_style);
            countryName = itemView.findViewById(R.id.tv_foreign_style_country);
        }
    }


}
