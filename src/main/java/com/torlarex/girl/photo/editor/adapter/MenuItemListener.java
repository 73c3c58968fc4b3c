/*
 * Callback for adapter taps: the tapped view and its adapter position.
 */
package com.torlarex.girl.photo.editor.adapter;

import android.view.View;

public interface MenuItemListener {
    void onMenuItemClick(View view, int position);
}
