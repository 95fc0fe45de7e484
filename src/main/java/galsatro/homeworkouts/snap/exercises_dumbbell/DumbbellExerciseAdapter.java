/*
 * Displays a fixed list of dumbbell exercises and lets the user pick exercises and set repetitions
 * for them. Each row shows a name and a preview image, and tapping a row toggles its selection.
 * Plus and minus buttons change that row's repetition count. The adapter keeps the per-row checked
 * state and repetition counts itself, in lists indexed by row position. It reports each toggle and
 * count change to a single SelectionListener, which keeps the selection that is actually used.
 */
package galsatro.homeworkouts.snap.exercises_dumbbell;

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

public class DumbbellExerciseAdapter extends RecyclerView.Adapter<DumbbellExerciseAdapter.ExerciseViewHolder>{

    private Context context;

    /**
     * Names and preview drawable ids are parallel lists supplied by the caller, indexed by row
     * position.
     */
    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> previewResIds;
    /**
     * One flag per row, sized from exerciseNames in the constructor and all false at first; true
     * means the counter is shown for that row.
     */
    private ArrayList<Boolean> checkedStates;
    /**
     * Per-row repetition counts, starting at 20 for each of the 15 rows and kept even when a row
     * is deselected, so reselecting reports the last value.
     */
    private ArrayList<Integer> repCounts = new ArrayList<>(Arrays.asList(20,20,20,20,20,20,20,20,20,20,20,20,20,20,20));

    private DumbbellExerciseAdapter.SelectionListener listener;

    public DumbbellExerciseAdapter(Context context, ArrayList<String> exerciseNames, ArrayList<Integer> previewResIds) {
        this.context = context;
        this.exerciseNames = exerciseNames;
        this.previewResIds = previewResIds;

        checkedStates = new ArrayList<>();
        for (int i = 0; i < exerciseNames.size(); i++) {
            checkedStates.add(false);
        }
    }

    /**
     * Holds one row's views and routes clicks from the row and both counter buttons to onClick. It
     * is non-static, so it reads the adapter's repCounts and checkedStates directly.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView previewImage;
        TextView nameText;
        LinearLayout counterLayout;
        Button minusButton;
        TextView countText;
        Button plusButton;
        final DumbbellExerciseAdapter adapter;

        public ExerciseViewHolder(DumbbellExerciseAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            previewImage = itemView.findViewById(R.id.image_view_exercise_abs_preview);
            nameText = itemView.findViewById(R.id.text_view_exercise_abs_name);
            counterLayout = itemView.findViewById(R.id.linear_layout_exercise_abs_counter);

            minusButton = itemView.findViewById(R.id.button_exercise_abs_selected_minus);
            minusButton.setOnClickListener(this);
            plusButton = itemView.findViewById(R.id.button_exercise_abs_selected_plus);
            plusButton.setOnClickListener(this);
            countText = itemView.findViewById(R.id.text_view_exercise_selected_count);
            itemView.setOnClickListener(this);

        }

    /**
     * Clicks are told apart by view id, and each branch does nothing while no listener is set or
     * the holder has no position. Plus raises the row's count by one and reports a delta of 1, for
     * example 20 becomes 21.
     */
    @Override
        public void onClick(View v) {
        if (v.getId() == plusButton.getId()) {
            if (adapter.listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                int selectedCount = repCounts.get(getLayoutPosition());
                selectedCount++;
                repCounts.set(getLayoutPosition(), selectedCount);
                adapter.listener.onCountChanged(getLayoutPosition(), 1);
                countText.setText(Integer.toString(selectedCount));
            }
        } else if (v.getId() == minusButton.getId()) {
            if (adapter.listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                int selectedCount = repCounts.get(getLayoutPosition());
                // Counts never drop below 1: at 1 the minus button changes nothing and the
                // listener is not called.
                if (selectedCount > 1) {
                    selectedCount--;
                    repCounts.set(getLayoutPosition(), selectedCount);
                    adapter.listener.onCountChanged(getLayoutPosition(), -1);
                    countText.setText(Integer.toString(selectedCount));
                }
            }
        } else {
            if (adapter.listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                // The listener gets the current count before the flag flips, so on selection it
                // can store the count shown, for example 20 for an untouched row.
                adapter.listener.onItemSelected(getLayoutPosition(), repCounts.get(getLayoutPosition()));
                if (checkedStates.get(getLayoutPosition())) {
                    checkedStates.set(getLayoutPosition(), false);
                } else {
                    checkedStates.set(getLayoutPosition(), true);
                }
                // A full rebind is needed so onBindViewHolder shows or hides this row's counter to
                // match the new flag.
                adapter.notifyDataSetChanged();
            }
        }

        }
    }

    @android.support.annotation.NonNull
    @Override
    public ExerciseViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
      return  new ExerciseViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exercises_abs_recyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(@android.support.annotation.NonNull ExerciseViewHolder holder, int position) {
        // Holders are not recycled, so each bound view keeps the counter text it was given.
        holder.setIsRecyclable(false);
        holder.nameText.setText(exerciseNames.get(position));
        holder.previewImage.setImageResource(previewResIds.get(position));
        // INVISIBLE keeps the counter's space in the row while it is hidden. The count text is
        // refreshed only for selected rows.
        if (checkedStates.get(position)) {
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.countText.setText(repCounts.get(position).toString());
        } else {
            holder.counterLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(DumbbellExerciseAdapter.SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The row count is fixed at 15 and does not follow the size of the lists passed in. Those
     * lists need at least 15 entries for binding to succeed.
     */
    @Override
    public int getItemCount() {
        return 15;
    }

    /**
     * onItemSelected fires on every row tap, for selecting and deselecting alike. onCountChanged
     * passes +1 or -1.
     */
    public interface SelectionListener {
        void onItemSelected(int position, int count);
        void onCountChanged(int position, int delta);
    }
}
