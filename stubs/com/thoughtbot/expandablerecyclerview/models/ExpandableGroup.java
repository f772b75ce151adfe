// Stand-in for thoughtbot expandablerecyclerview's models.ExpandableGroup (not served here): a titled
// group of child items.
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcelable;

import java.util.List;

/**
 * Unlike the library class, this stub does not implement Parcelable, so a group cannot go into a
 * Parcel.
 */
public class ExpandableGroup<T extends Parcelable> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String toString() {
        return "ExpandableGroup{title='" + title + "', items=" + items + "}";
    }
}
