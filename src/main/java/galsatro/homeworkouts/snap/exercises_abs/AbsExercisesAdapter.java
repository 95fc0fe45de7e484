/*
 * Binds a fixed list of eight abs exercises into rows. Tapping a row toggles its selection, and a
 * selected row shows a rep counter with plus and minus buttons. All per-row state lives in the
 * adapter as lists indexed by adapter position: names and images come from the caller, rep counts
 * start at 20 each and selection flags start false. The ViewHolder handles every click, updates
 * that state and reports to the OnExerciseSelectListener. A row tap then rebinds the whole list so
 * the counter's visibility follows the flag.
 */
package galsatro.homeworkouts.snap.exercises_abs;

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

public class AbsExercisesAdapter extends RecyclerView.Adapter<AbsExercisesAdapter.ViewHolder>{

    private Context context;
    private OnExerciseSelectListener listener;
    private ArrayList<String> exerciseNames;
    /**
     * Eight starting counts of 20, one per row. Counts survive deselection, so a row selected
     * again later reports the count it had before.
     */
    private ArrayList<Integer> repCounts = new ArrayList<>(Arrays.asList(20,20,20,20,20,20,20,20));
    private ArrayList<Integer> exerciseImages;
    private ArrayList<Boolean> checkedStates;

    public AbsExercisesAdapter(Context context, ArrayList<String> exerciseNames, ArrayList<Integer> exerciseImages){
        this.context = context;
        this.exerciseNames = exerciseNames;
        this.exerciseImages = exerciseImages;
        // One false flag per name. The size follows exerciseNames while getItemCount is fixed at
        // eight, so positions 0 to 7 must exist in the names, images and flags.
        this.checkedStates = new ArrayList<>();
        for (int i = 0; i < exerciseNames.size(); i++){
            this.checkedStates.add(false);
        }
    }

    @NonNull
    @Override
    public AbsExercisesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exercises_abs_recyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AbsExercisesAdapter.ViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        holder.setIsRecyclable(false);
        holder.nameText.setText(exerciseNames.get(position));
        holder.previewImage.setImageResource(exerciseImages.get(position));

        // The counter is INVISIBLE rather than GONE, so unselected rows keep the same height, and
        // its plus and minus buttons can only be tapped on selected rows.
        if (checkedStates.get(position)){
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.countText.setText(repCounts.get(position).toString());
        }else{
            holder.counterLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(OnExerciseSelectListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Fixed at eight, matching the eight entries of repCounts rather than the size of the
        // lists passed in.
        return 8;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final AbsExercisesAdapter adapter;
        ImageView previewImage;
        TextView nameText;
        LinearLayout counterLayout;
        Button minusButton, plusButton;
        TextView countText;

        public ViewHolder(AbsExercisesAdapter adapter, View itemView) {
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

        @Override
        public void onClick(View view) {
            if (view.getId() == plusButton.getId()){
                // Example: a count of 20 becomes 21, the listener gets direction 1, and only this
                // row's text is updated, without a rebind.
                if (adapter.listener != null && this.getLayoutPosition() != RecyclerView.NO_POSITION){
                    int count = adapter.repCounts.get(this.getLayoutPosition());
                    count++;
                    adapter.repCounts.set(this.getLayoutPosition(), count);
                    adapter.listener.onCountChanged(this.getLayoutPosition(), 1);
                    countText.setText(Integer.toString(count));
                }
            }else if(view.getId() == minusButton.getId()){
                if (adapter.listener != null && this.getLayoutPosition() != RecyclerView.NO_POSITION){
                    int count = adapter.repCounts.get(this.getLayoutPosition());
                    // Counts never drop below 1: at 1 the tap is ignored and the listener is not
                    // told.
                    if (count > 1){
                        count--;
                        adapter.repCounts.set(this.getLayoutPosition(), count);
                        adapter.listener.onCountChanged(this.getLayoutPosition(), -1);
                        countText.setText(Integer.toString(count));
                    }
                }
            }else{
                if (adapter.listener != null && this.getLayoutPosition() != RecyclerView.NO_POSITION){
                    // The listener is called before the flag flips and gets the row's current
                    // count, so it decides between add and remove from its own records rather than
                    // from checkedStates.
                    adapter.listener.onItemSelected(this.getLayoutPosition(), adapter.repCounts.get(this.getLayoutPosition()));
                    if (adapter.checkedStates.get(this.getLayoutPosition())){
                        adapter.checkedStates.set(this.getLayoutPosition(), false);
                    }else{
                        adapter.checkedStates.set(this.getLayoutPosition(), true);
                    }
                    // Rebinds every row so onBindViewHolder shows or hides each counter for the
                    // new flag.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Positions are 0-based adapter positions, and direction is 1 or -1.
     */
    public interface OnExerciseSelectListener {
        void onItemSelected(int selectedPos, int count);
        void onCountChanged(int selectedPos, int direction);
    }
}
