/*
 * Binds the fixed 30 course days to cards, each showing "Day N", a circular progress bar and a
 * percentage from the shared progressList. Rest days get different colors, and a done icon appears
 * at 100 percent. Row clicks go from ViewHolder.onClick through the adapter's listener to
 * OnDayClickListener.onDayClick with the layout position. The list must hold an entry for each of
 * the 30 positions, since binding reads progressList.get(position) directly.
 */
package galsatro.homeworkouts.snap.training_course;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.natasa.progressviews.CircleSegmentBar;

import galsatro.homeworkouts.snap.R;

import java.util.ArrayList;

/**
 * Recyclerview adapter.
 */

public class TrainingCourseAdapter extends RecyclerView.Adapter<TrainingCourseAdapter.ViewHolder> {

    /**
     * The same list object the activity refills, so notifyDataSetChanged is enough to show new
     * values.
     */
    private ArrayList<Integer> progressList;

    private OnDayClickListener listener;
    private Context context;

    private int restColor;
    private int dayColor;


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_training_course_recyclerview, parent, false);
        ViewHolder viewHolder = new ViewHolder(this, view);
        // Colors are assigned on each holder creation and read in onBindViewHolder, which runs
        // after a holder has been created.
        restColor = Color.parseColor("#89b73b");
        dayColor = Color.parseColor("#11abfe");

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are marked non-recyclable, so the rest-day colors and done icons set below never
        // carry over to another position's row.
        holder.setIsRecyclable(false);
        holder.dayText.setText(context.getString(R.string.training_course_day) + " " + Integer.toString(position + 1));

        holder.progressView.setTextColor(dayColor);
        holder.progressView.setText(String.valueOf(progressList.get(position)) + "%");
        holder.progressView.setTextSize(30);
        holder.progressView.setProgress(progressList.get(position));

        // The same six rest positions as TrainingCourseActivity.onDayClick; e.g. position 22,
        // shown as Day 23, gets the rest card color with white text and a white progress ring.
        if (position == 3 || position == 7 || position == 11 || position == 15 || position == 22 || position == 27) { //TODO this sucks!
            holder.cardView.setCardBackgroundColor(restColor);
            holder.dayText.setTextColor(Color.WHITE);
            holder.progressView.setProgressColor(Color.WHITE);
            holder.progressView.setTextColor(Color.WHITE);

            // The done icon appears only at exactly 100, the value the rest screen writes.
            if (progressList.get(position) == 100)
                holder.imageView.setImageResource(R.drawable.day_done_rest);
        } else {
            if (progressList.get(position) == 100)
                holder.imageView.setImageResource(R.drawable.day_done);
        }
    }


    public TrainingCourseAdapter(Context context, ArrayList<Integer> progressList) {
        this.context = context;
        this.progressList = progressList;
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on the size of progressList.
        return 30; //predefined 30 day course
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TrainingCourseAdapter adapter;
        CircleSegmentBar progressView;
        CardView cardView;
        ImageView imageView;
        TextView dayText;

        public ViewHolder(TrainingCourseAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            progressView = itemView.findViewById(R.id.circle_progress_row);
            imageView = itemView.findViewById(R.id.image_view_training_item);
            dayText = itemView.findViewById(R.id.text_view_training_day);
            cardView = itemView.findViewById(R.id.card_view_training_list);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

            if (adapter.listener != null) {
                // Passes the 0-based layout position; TrainingCourseActivity adds 1 to get the day
                // number.
                adapter.listener.onDayClick(getLayoutPosition());
            }

        }
    }

    public interface OnDayClickListener {
        void onDayClick(int clickedDayIndex);
    }

    /**
     * Until a listener is set, row clicks are ignored.
     */
    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }
}
