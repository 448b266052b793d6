/*
 * Callback for a tap on a list or grid item, identified by its adapter position.
 */
package com.mivorio.dev623845.app701420;

/**
 * Told of a tap on the item at an adapter position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
