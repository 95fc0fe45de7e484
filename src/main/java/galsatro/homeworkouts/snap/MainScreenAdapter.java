/*
 * Supplies the home screen's fixed list of four workout sections, filling each row by position
 * with a title, description and icon from resources. The Context given to the constructor resolves
 * those strings. Each view holder keeps its adapter so a tap can reach the listener registered
 * through setItemClickListener, which receives the row's layout position. MainActivity maps
 * positions 0 to 3 to its section screens, so the row order here and there must match.
 */
package galsatro.homeworkouts.snap;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MainScreenAdapter extends RecyclerView.Adapter<MainScreenAdapter.MainScreenViewHolder> {
    /**
     * Null until setItemClickListener is called; taps are ignored while it is null.
     */
    private RowClickListener listener;
    private Context context;

    @NonNull
    @Override
    public MainScreenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view =  layoutInflater.inflate(R.layout.row_main_screen_recyclerview, parent, false);
        return  new MainScreenViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainScreenViewHolder holder, int position) {
        // Keeps each holder out of the recycling pool, so with only four rows every row keeps its
        // own views.
        holder.setIsRecyclable(false);
        // Positions outside 0 to 3 would leave the views as inflated, but getItemCount limits
        // binding to those four.
        switch (position){
            case 0:
                holder.title.setText(context.getString(R.string.main_screen_course_title));
                holder.description.setText(context.getString(R.string.main_screen_course_description));
                holder.icon.setImageResource(R.drawable.main_screen_logo_course);
                break;
            case 1:
                holder.title.setText(context.getString(R.string.main_screen_abs_title));
                holder.description.setText(context.getString(R.string.main_screen_abs_description));
                holder.icon.setImageResource(R.drawable.main_screen_logo_butt);
                break;
            case 2:
                holder.title.setText(context.getString(R.string.main_screen_upper_title));
                holder.description.setText(context.getString(R.string.main_screen_upper_description));
                holder.icon.setImageResource(R.drawable.main_screen_logo_legs);
                break;
            case 3:
                holder.title.setText(context.getString(R.string.main_screen_dumbbell_title));
                holder.description.setText(context.getString(R.string.main_screen_dumbbell_description));
                holder.icon.setImageResource(R.drawable.main_screen_logo_dumbbell);
                break;
        }
    }

    public MainScreenAdapter(Context context){
        this.context = context;
    }

    public class MainScreenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView title;
        TextView description;
        CardView card;
        final MainScreenAdapter adapter;

        /**
         * The click listener covers the whole row view, not just the card or icon.
         */
        public MainScreenViewHolder(MainScreenAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            icon = view.findViewById(R.id.image_view_main_screen_row_icon);
            title = view.findViewById(R.id.text_view_main_screen_row_title);
            description = view.findViewById(R.id.text_view_main_screen_row_descripton);
            card = view.findViewById(R.id.card_view_main_screen_card);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null){
                // getLayoutPosition gives the row's current place in the layout; tapping the third
                // row passes 2, which MainActivity opens as ExercisesUpperActivity.
                adapter.listener.onItemClick(getLayoutPosition());
            }
        }
    }

    public interface RowClickListener{
        void onItemClick(int position);
    }


    public void setItemClickListener(RowClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count must equal the cases in onBindViewHolder and MainActivity.onItemClick.
        return 4;
    }
}
