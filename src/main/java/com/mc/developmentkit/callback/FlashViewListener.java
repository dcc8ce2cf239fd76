/*
 * A single-method callback that reports the int position that was clicked.
 */
package com.mc.developmentkit.callback;

public interface FlashViewListener {
    void onClick(int position);
}
