/*
 * RecyclerView adapter that binds each drawable resource id from a caller-supplied list into an
 * inflated item_image ImageView. Every holder forwards its taps, with the holder's current adapter
 * position, to the one MenuItemListener.
 */
package com.torlarex.girl.photo.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlarex.girl.photo.editor.R;

import java.util.List;

/**
 * Shows drawables by resource id (stickers, backgrounds); a tap reports the item's position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied. Changes the caller makes appear only after a notify call on
     * this adapter.
     */
    private final List<Integer> drawableIds;
    private final MenuItemListener listener;

    public ImageAdapter(Context context, List<Integer> drawableIds, MenuItemListener listener) {
        inflater = LayoutInflater.from(context);
        this.drawableIds = drawableIds;
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_image must be an ImageView, because it is cast here.
        return new ImageHolder((ImageView) inflater.inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageResource(drawableIds.get(position));
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        ImageHolder(ImageView image) {
            super(image);
            this.image = image;
            // The click listener is set once per holder. The position is read at click time, so a
            // recycled holder reports the item it currently shows.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onMenuItemClick(view, getAdapterPosition());
        }
    }
}
