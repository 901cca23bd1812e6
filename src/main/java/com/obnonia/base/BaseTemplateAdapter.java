package com.obnonia.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own list of items: subclasses build the rows in getExView, and
 * onReachBottom is called when the last row is shown.
 */
public abstract class BaseTemplateAdapter<T> extends BaseAdapter {

    private final List<T> list = new ArrayList<T>();

    /** Replaces the items with the given ones. */
    public void setList(List<T> items) {
        list.clear();
        addAll(items);
    }

    /** Appends the given items. */
    public void addAll(List<T> items) {
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == list.size() - 1) {
            onReachBottom();
        }
        return getExView(position, convertView, parent);
    }

    protected abstract View getExView(int position, View convertView, ViewGroup parent);

    protected abstract void onReachBottom();
}
