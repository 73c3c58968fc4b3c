/*
 * Adapter for the editor's menu strip. setItems supplies the items and setListener the tap
 * callback. setSelectedPosition rewrites every item's state and rebinds all rows, and
 * onBindViewHolder picks the icon from that state. A tap only reports its position; the selection
 * changes only when someone calls setSelectedPosition.
 */
package com.torlarex.girl.photo.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.model.MenuModel;

import java.util.ArrayList;

/**
 * The editor menu: each item shows its icon and name, the selected one its selected icon. A tap
 * reports the item's position to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so the strip shows nothing until setItems is called.
     */
    private ArrayList<MenuModel> items = new ArrayList<>();
    private MenuItemListener listener;

    public MenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<MenuModel> items) {
        // Replaces the list by reference without notifying. The rows refresh on the next notify
        // call, for example through setSelectedPosition.
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        // Leaves at most one item selected. With 5 items and position 2, only item 2 is true; a
        // position out of range, such as -1, clears every item.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setState(i == position);
        }
        // At least two rows may change (the old and the new selection), so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(inflater.inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        MenuModel item = items.get(position);
        // The selected icon comes through its getter, the normal icon straight from the menuIcon
        // field.
        holder.icon.setImageResource(item.getState() ? item.getMenuIconSelected() : item.menuIcon);
        holder.name.setText(item.getMenuName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView name;

        MenuHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_menu);
            name = itemView.findViewById(R.id.tv_menu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // setListener must have been called before the first tap.
            listener.onMenuItemClick(view, getAdapterPosition());
        }
    }
}
