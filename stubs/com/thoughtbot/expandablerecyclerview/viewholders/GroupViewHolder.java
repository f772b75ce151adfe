// Stand-in for thoughtbot expandablerecyclerview's viewholders.GroupViewHolder (not served here): the
// holder of a group row; a click on the row toggles the group and calls expand() or collapse().
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Told about a click on a group row; answers whether the group is now expanded. */
    public interface OnGroupClickListener {
        boolean onGroupClick(int flatPosition);
    }

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        if (listener.onGroupClick(position)) {
            expand();
        } else {
            collapse();
        }
    }

    public void expand() {
    }

    public void collapse() {
    }
}
