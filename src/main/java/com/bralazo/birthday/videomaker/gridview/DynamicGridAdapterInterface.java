/*
 * Contract for a grid adapter that moves items between positions, decides which positions may
 * move, and reports its column count.
 */
package com.bralazo.birthday.videomaker.gridview;

public interface DynamicGridAdapterInterface {
    void reorderItems(int originalPosition, int newPosition);

    boolean canReorder(int position);

    int getColumnCount();
}
