/*
 * Declares one callback that receives a click as a position and an id.
 */
package com.jalleren;

public interface ItemClickListener {

    void onItemClick(int position, int id);

}
