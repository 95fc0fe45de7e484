/*
 * Binds seven upper-body exercises to list rows, each showing a name, a preview image and a
 * counter that appears only while the row is selected. Tapping a row flips that position in
 * checkedStates and asks the listener to add or drop the exercise. The plus and minus buttons
 * change the position's entry in repCounts and report the change as a delta. The adapter owns both
 * state lists, and the view holder reads and writes them through its adapter reference. Every tap
 * is ignored until setListener has been called.
 */
package galsatro.homeworkouts.snap.exercises_upper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galsatro.homeworkouts.snap.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    public interface OnItemActionListener {
        void onItemToggled(int position, int repCount);

        void onItemCountChanged(int position, int delta);
    }

    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> exerciseImages;
    private Context context;
    private OnItemActionListener listener;

    private ArrayList<Boolean> checkedStates;
    /**
     * One starting count of 20 per position. This list holds seven entries, the same as
     * getItemCount, and its indexes line up with exerciseNames and exerciseImages.
     */
    private ArrayList<Integer> repCounts =
            new ArrayList<>(Arrays.asList(20, 20, 20, 20, 20, 20, 20));

    public ExerciseAdapter(Context context, ArrayList<String> exerciseNames, ArrayList<Integer> exerciseImages) {
        this.context = context;
        this.exerciseNames = exerciseNames;
        this.exerciseImages = exerciseImages;

        // One false per name, so every row starts unselected with its counter hidden.
        checkedStates = new ArrayList<>();
        for (int i = 0; i < this.exerciseNames.size(); i++) {
            checkedStates.add(false);
        }
    }

    @Override
    @NonNull
    public ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_exercises_upper_recyclerview, parent, false);
        return new ExerciseViewHolder(this, rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseViewHolder holder, int position) {
        // Keeps this holder from being recycled, so the views of a bound row stay with that row.
        holder.setIsRecyclable(false);

        holder.nameView.setText(exerciseNames.get(position));
        holder.previewView.setImageResource(exerciseImages.get(position));

        // Selected rows show the stored count. Unselected rows use INVISIBLE rather than GONE, so
        // each row keeps its height whether or not it is selected.
        if (checkedStates.get(position)) {
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.countView.setText(repCounts.get(position).toString());
        } else {
            holder.counterLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at seven and does not follow the size of the lists passed in.
        return 7;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * This reference gives the holder access to the adapter's private state lists and its
         * listener.
         */
        final ExerciseAdapter adapter;
        TextView nameView;
        ImageView previewView;
        LinearLayout counterLayout;
        Button minusButton;
        Button plusButton;
        TextView countView;

        public ExerciseViewHolder(ExerciseAdapter exerciseAdapter, View itemView) {
            super(itemView);
            adapter = exerciseAdapter;

            nameView = itemView.findViewById(R.id.text_view_exercise_upper_name);
            previewView = itemView.findViewById(R.id.image_view_exercise_upper_preview);
            counterLayout = itemView.findViewById(R.id.linear_layout_exercise_upper_counter);

            minusButton = itemView.findViewById(R.id.button_exercise_upper_selected_minus);
            minusButton.setOnClickListener(this);
            plusButton = itemView.findViewById(R.id.button_exercise_upper_selected_plus);
            plusButton.setOnClickListener(this);
            countView = itemView.findViewById(R.id.text_view_exercise_upper_selected_count);

            // The whole row shares this click handler with the two buttons, so onClick tells them
            // apart by view id.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == plusButton.getId()) {
                if (adapter.listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    // Plus has no upper bound. The new count is stored, reported as +1 and written
                    // straight into this row's text without rebinding the list.
                    int rep = adapter.repCounts.get(getLayoutPosition()) + 1;
                    adapter.repCounts.set(getLayoutPosition(), rep);
                    adapter.listener.onItemCountChanged(getLayoutPosition(), 1);
                    countView.setText(Integer.toString(rep));
                }
            } else if (view.getId() == minusButton.getId()) {
                if (adapter.listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    int rep = adapter.repCounts.get(getLayoutPosition());
                    // Minus stops at 1. A count of 2 becomes 1 and is reported as -1, while a
                    // count of 1 is left as it is and nothing is reported.
                    if (rep > 1) {
                        rep--;
                        adapter.repCounts.set(getLayoutPosition(), rep);
                        adapter.listener.onItemCountChanged(getLayoutPosition(), -1);
                        countView.setText(Integer.toString(rep));
                    }
                }
            } else {
                if (adapter.listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    // The listener hears about the toggle before the state flips, and it gets the
                    // current count, so a newly added exercise starts with the number shown.
                    adapter.listener.onItemToggled(getLayoutPosition(),
                            adapter.repCounts.get(getLayoutPosition()));
                    if (adapter.checkedStates.get(getLayoutPosition())) {
                        adapter.checkedStates.set(getLayoutPosition(), false);
                    } else {
                        adapter.checkedStates.set(getLayoutPosition(), true);
                    }
                    // Rebinds every row so the counter's visibility follows the flipped state.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
