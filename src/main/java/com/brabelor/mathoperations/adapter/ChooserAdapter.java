/*
 * Shows a fixed menu of four category tiles. Each tile's image is the drawable id that
 * Utils.getDrawableId returns for a name in thumbs. A click passes the tile's title to the hosting
 * ChooseActivity, so the context must be that activity.
 */
package com.brabelor.mathoperations.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.activities.ChooseActivity;
import com.brabelor.mathoperations.utilities.Utils;

public class ChooserAdapter extends RecyclerView.Adapter<ChooserAdapter.ViewHolder>{

    /**
     * title and thumbs are matched by index. The item count comes from thumbs, while clicks read
     * title, so both must keep the same length and order.
     */
    String title[] = {"Alphabets", "Numbers", "Colors", "Maths"};
    String thumbs[] = {"ic_alphabets", "ic_numbers", "ic_colors", "ic_maths"};
    int thumbsid[] = {R.drawable.ic_alphabets, R.drawable.ic_numbers, R.drawable.ic_colors, R.drawable.ic_maths};
    Context mContext;
    Utils mUtils;

    public ChooserAdapter(Context context) {
        mContext= context;
        mUtils=new Utils(context);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return thumbs != null ? thumbs.length : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_category,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The name at this position in thumbs, for example "ic_colors" at 2, goes to
        // Utils.getDrawableId, and the result is used as the drawable resource id.
        holder.ivThumb.setImageDrawable(mContext.getResources().getDrawable(mUtils.getDrawableId(thumbs[position])));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView ivThumb;
        public ViewHolder(View itemView) {
            super(itemView);

            ivThumb=(ImageView) itemView.findViewById(R.id.item_iv_thumb);
            itemView.setOnClickListener(this);

        }

        /**
         * Sends the title for the clicked tile; for example, position 3 sends "Maths".
         */
        @Override
        public void onClick(View v) {
            ((ChooseActivity)mContext).CategoryClicked(title[getAdapterPosition()]);
        }
    }
}
