/*
 * Shows one colour swatch per ColorEntity by tinting a rounded background with the entity's hex
 * colour string. Clicks pass the adapter position to the hosting ColorActivity, so the context
 * must be that activity.
 */
package com.brabelor.mathoperations.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.activities.ColorActivity;
import com.brabelor.mathoperations.entities.ColorEntity;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder>{

    Context mContext;
    ArrayList<ColorEntity> alColors;

    public ColorAdapter(Context context, ArrayList<ColorEntity> colors) {
        mContext=context;
        alColors=colors;
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return alColors != null ? alColors.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Resets the background to rounded_view on every bind. The cast below needs that resource
        // to be a GradientDrawable, or it throws ClassCastException.
        holder.tvHabit.setBackgroundResource(R.drawable.rounded_view);
        GradientDrawable drawable=(GradientDrawable)holder.tvHabit.getBackground();
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives opaque
        // red; a malformed string throws IllegalArgumentException.
        int iColor= Color.parseColor(alColors.get(position).getStrColorHexValue());
        drawable.setColor(iColor);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvHabit;
        public ViewHolder(View itemView) {
            super(itemView);

            tvHabit=(TextView) itemView.findViewById(R.id.alphanumeric_tv_title);
            itemView.setOnClickListener(this);

        }

        /**
         * Passes the clicked position, which can be -1 while the list is changing.
         */
        @Override
        public void onClick(View v) {
            ((ColorActivity)mContext).itemClicked(getAdapterPosition());
        }
    }
}
