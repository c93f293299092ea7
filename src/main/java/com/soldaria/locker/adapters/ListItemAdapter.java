/*
 * Feeds a RecyclerView grid with drawables found by name at runtime. The constructor fixes the
 * count by probing prefix0, prefix1 and so on until an index has no drawable, so the pictures must
 * be numbered from 0 without gaps. Position p shows drawable p - first. selectedItem is the
 * highlighted position, and each click reports the holder's current adapter position to the
 * listener, which decides what the tap means.
 */
package com.soldaria.locker.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldaria.locker.R;

/**
 * The picker's grid: for TYPE 1 the custom-photo cell at position 0 and then bg_zipper_(p-1), for
 * TYPE 2 zipper_v_p, for TYPE 3 pendant_v_p; the pictures that the lock draws for the same index.
 */
public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface BgItemViewClickListener {
        void listViewClickListener(View view, int position);
    }

    /** View type of the custom-photo cell, which spans both columns. */
    private static final int CUSTOM_PHOTO = 0, PICTURE = 1;

    private final Context context;
    private final BgItemViewClickListener listener;
    private final String prefix;
    /** Positions before the first picture: 1 for the background's custom-photo cell. */
    private final int first;
    private final int count;
    private int selectedItem;

    public ListItemAdapter(Context context, BgItemViewClickListener listener, int selectedItem, int TYPE) {
        this.context = context;
        this.listener = listener;
        this.selectedItem = selectedItem;
        // Any TYPE other than 1 or 2 gets the pendant prefix.
        prefix = TYPE == 1 ? "bg_zipper_" : TYPE == 2 ? "zipper_v_" : "pendant_v_";
        first = TYPE == 1 ? 1 : 0;
        int pictures = 0;
        // getIdentifier returns 0 when no resource matches, so the loop stops at the first gap.
        // For example, with bg_zipper_0 to bg_zipper_2 present and bg_zipper_3 absent, pictures is
        // 3 and count is 4 with the photo cell.
        while (drawable(pictures) != 0) {
            pictures++;
        }
        count = first + pictures;
    }

    private int drawable(int index) {
        return context.getResources().getIdentifier(prefix + index, "drawable", context.getPackageName());
    }

    public void setSelectedBackground(int position) {
        int previous = selectedItem;
        selectedItem = position;
        // Both positions are refreshed so the old cell loses its highlight.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return position < first ? CUSTOM_PHOTO : PICTURE;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == CUSTOM_PHOTO ? R.layout.item_custom_photo : R.layout.item_picture;
        final View view = LayoutInflater.from(context).inflate(layout, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured here, because the holder
                // is recycled for other positions. It can be RecyclerView.NO_POSITION (-1) while a
                // layout is pending.
                listener.listViewClickListener(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The photo cell keeps its layout's content. Picture cells get an image, so their layout's
        // root must be an ImageView.
        if (position >= first) {
            ((ImageView) holder.itemView).setImageResource(drawable(position - first));
        }
        // Both colors are set on every bind, because recycled holders would otherwise keep a stale
        // highlight.
        holder.itemView.setBackgroundResource(position == selectedItem ? R.color.selected : R.color.item);
    }
}
