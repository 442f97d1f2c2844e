/*
 * Shows one grid cell for each entry of habitsParent.getCategory(), giving it the category name
 * and a background colour chosen by position. When a cell is tapped and a listener is set,
 * setSelectedHabitsData goes through every content item under getHabbits() and keeps those whose
 * category matches the tapped name. It refills the instance list alSelectedHabits and the two
 * static lists shared by all instances, then passes alSelectedHabits to the listener. The same
 * list object is cleared and refilled on each tap, so any caller still holding it sees the
 * contents change after a later tap.
 */
package com.brabelor.fiftytopnurseryrhymes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.helper.Utility;
import com.brabelor.template.HabbitText;
import com.brabelor.template.HabbitsCategoryWithText;
import com.brabelor.template.HabitsParent;

import java.util.ArrayList;

public class HabbitsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    HabitsParent habitsParent;
    /**
     * A single instance is reused for every tap and handed to the listener, so its contents always
     * match the most recent tap.
     */
    ArrayList<HabbitText> alSelectedHabits = new ArrayList<>();

    /**
     * Static, so it is shared by every adapter instance and reachable from other classes; it is
     * rebuilt on each tap.
     */
    public static ArrayList<HabbitsCategoryWithText> alHabitsWithCategories = new ArrayList<>();
    /**
     * Static, with the same sharing as alHabitsWithCategories; it holds the titles of
     * alSelectedHabits in the same order.
     */
    public static ArrayList<String> alHabitText = new ArrayList<>();
    Utility utility;

    OnItemClickListener mOnItemClickListener;

    public HabbitsGridAdapter(Context context, HabitsParent parentHabits) {
        this.mContext = context;
        habitsParent = parentHabits;
        utility = new Utility(context);
    }

    /**
     * Gathers the entries of the given category from every element of getHabbits(). All three
     * lists are filled in the same walk.
     */
    private void setSelectedHabitsData(String categoryName) {

        // Iterates over getHabbits(), which may differ in size from the getCategory() list that
        // sets the grid's item count.
        int categoryCount = habitsParent.getHabbits().size();
        if (alSelectedHabits != null) {
            alSelectedHabits.clear();
        }
        // All three lists are cleared before the walk, so results from an earlier tap are never
        // mixed in.
        if (alHabitText != null) {
            alHabitText.clear();
        }
        if (alHabitsWithCategories != null) {
            alHabitsWithCategories.clear();
        }
        for (int categoryParent = 0; categoryParent < categoryCount; categoryParent++) {

            int habitCount = habitsParent.getHabbits().get(categoryParent).getHabbitContent().size();
            for (int contentNo = 0; contentNo < habitCount; contentNo++) {
                // Matching ignores case, so a category stored as "eating" is picked up for the
                // name "Eating"; non-matching content items are skipped.
                if (!categoryName.equalsIgnoreCase(habitsParent.getHabbits().get(categoryParent).getHabbitContent().get(contentNo).getCategory()))
                    continue;

                // alSelectedHabits gets every habit text of the category. alHabitText gets their
                // titles in the same order. alHabitsWithCategories gets one entry per content item.
                alSelectedHabits.addAll(habitsParent.getHabbits().get(categoryParent).getHabbitContent().get(contentNo).getHabbitText());
                HabbitsCategoryWithText text = new HabbitsCategoryWithText();
                text.setStrCategoryName(habitsParent.getHabbits().get(categoryParent).getHabbitContent().get(contentNo).getCategory());
                text.setAlHabits(habitsParent.getHabbits().get(categoryParent).getHabbitContent().get(contentNo).getHabbitText());
                // Adds one title per habit text, which keeps alHabitText index-aligned with the
                // entries just added to alSelectedHabits.
                for (int i = 0; i < habitsParent.getHabbits().get(categoryParent).getHabbitContent().get(contentNo).getHabbitText().size(); i++) {
                    alHabitText.add(habitsParent.getHabbits().get(categoryParent).getHabbitContent().get(contentNo).getHabbitText().get(i).getTitle());
                }
                alHabitsWithCategories.add(text);
            }
        }

    }

    @Override
    public int getItemCount() {
       // A null habitsParent gives an empty grid.
       int count = 0;

        if (habitsParent != null) {
            count = habitsParent.getCategory().size();
        }

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.habbits_grid_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder habbitsHolder = (ViewHolder) holder;

        // Positions 0 to 6 each map to one colour, habit1 to habit7 in that order.
        if (position == 0) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit1));
        }
        if (position == 1) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit2));
        }
        if (position == 2) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit3));
        }
        if (position == 3) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit4));
        }
        if (position == 4) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit5));
        }
        if (position == 5) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit6));
        }
        if (position == 6) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit7));
        }
        if (position % 7 == 7) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit1));
        }
        if (position % 8 == 8) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit2));
        }
        if (position % 9 == 9) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit3));
        }
        if (position % 10 == 10) {
            habbitsHolder.tvHabbitName.setBackgroundColor(mContext.getResources().getColor(R.color.habit4));
        }

        // The cell text is the category name, and the click handler uses that same name to pick
        // the habits.
        habbitsHolder.tvHabbitName.setText(habitsParent.getCategory().get(position).getHabbitCategory());


        // The position is captured from this bind call. The matching lists are built only when a
        // listener is set, and that happens before the callback, so the list it receives is
        // already filled.
        habbitsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    setSelectedHabitsData(habitsParent.getCategory().get(position).getHabbitCategory());
                    // Passes the shared alSelectedHabits instance, not a copy made for this tap.
                    mOnItemClickListener.onItemClick(alSelectedHabits, position);
                }
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHabbitName;

        public ViewHolder(View view) {
            super(view);
            tvHabbitName = (TextView) view.findViewById(R.id.tv_habbit_name);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(ArrayList<HabbitText> habitTextArrayList, int position);
    }

    /**
     * Only one listener is kept. Until one is set, taps neither build the habit lists nor report
     * anything.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
