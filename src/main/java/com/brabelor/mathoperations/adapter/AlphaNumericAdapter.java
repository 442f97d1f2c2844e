/*
 * Binds a list of AlphaNumeric items to rows that show a title and a spinning thumbnail. The
 * thumbnail is loaded with Picasso from the item's link. When the link is blank or fails to load,
 * the name in getStrResId is passed to Utils.getDrawableId and that image is loaded instead. Row
 * clicks pass the adapter position to the hosting AlphaNumber activity, so the context must be
 * that activity.
 */
package com.brabelor.mathoperations.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.activities.AlphaNumber;
import com.brabelor.mathoperations.entities.AlphaNumeric;
import com.brabelor.mathoperations.utilities.Utils;

import java.util.ArrayList;

public class AlphaNumericAdapter extends RecyclerView.Adapter<AlphaNumericAdapter.ViewHolder>{

    Context mContext;
    ArrayList<AlphaNumeric> alphaNumerics;
    Utils mUtils;

    public AlphaNumericAdapter(Context mContext, ArrayList<AlphaNumeric> alphaNumerics) {
        this.mContext=mContext;
        this.alphaNumerics=alphaNumerics;
        mUtils=new Utils(mContext);
    }

    /**
     * Gives each position its own view type, so a pooled holder is only reused for the same
     * position; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return alphaNumerics != null ? alphaNumerics.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alpha_numeric,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvHabit.setText(alphaNumerics.get(position).getStrTitle());

        // A null or empty link goes straight to the drawable named by getStrResId.
        if (!(alphaNumerics.get(position).getStrTlink() == null) && !(alphaNumerics.get(position).getStrTlink().equalsIgnoreCase(""))) {

            // NO_CACHE skips Picasso's memory cache, so the image is fetched again on every bind.
            Picasso.with(mContext).load(alphaNumerics.get(position).getStrTlink()).fit().memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.ivThumb, new Callback() {
                @Override
                public void onSuccess() {
                    doAnimation(holder.ivThumb);
                }

                @Override
                public void onError() {
                    // A failed remote load falls back to the drawable from getStrResId and still
                    // plays the spin.
                    Picasso.with(mContext).load(mUtils.getDrawableId(alphaNumerics.get(position).getStrResId())).into(holder.ivThumb);
                    doAnimation(holder.ivThumb);
                }
            });
        } else {
            Picasso.with(mContext).load(mUtils.getDrawableId(alphaNumerics.get(position).getStrResId())).into(holder.ivThumb);
            doAnimation(holder.ivThumb);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvHabit;
        ImageView ivThumb;
        public ViewHolder(View itemView) {
            super(itemView);

            tvHabit=(TextView) itemView.findViewById(R.id.alphanumeric_tv_title);
            ivThumb=(ImageView) itemView.findViewById(R.id.alphanumeric_iv_thumb);
            itemView.setOnClickListener(this);

        }

        /**
         * getAdapterPosition can be -1 while the list is changing, and that value is passed on as
         * is.
         */
        @Override
        public void onClick(View v) {
            ((AlphaNumber)mContext).itemClicked(getAdapterPosition());
        }
    }

    /**
     * Plays one full 360° turn about the view's centre over 2000 ms at constant speed.
     */
    public void doAnimation(ImageView view) {
        RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(2000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnim);
    }
}
