/*
 * Single-method callback, so any screen or adapter can implement it.
 */
package com.myapp.Glow.WallpapersHD;

/**
 * Told which item of a list or grid was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
