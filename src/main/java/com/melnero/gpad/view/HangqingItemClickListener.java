/*
 * Runs a tree menu held as one flat list, topMenuItems, where each item's level gives its depth
 * and descendants follow their ancestor directly. Clicking a branch expands or collapses it in
 * place and notifies the adapter. Clicking a leaf splits its numeric id into up to three menu
 * levels and passes them, with the title, to selectTreeMenu.
 */
package com.melnero.gpad.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.ui.component.HangqingItem;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;

import java.util.ArrayList;

final class HangqingItemClickListener
implements AdapterView.OnItemClickListener {
    final HangqingListScreen screen;

    HangqingItemClickListener(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Where the next expanded child goes, counted from the clicked item; it starts just after
        // it.
        int insertOffset = 1;
        // Stays -1 unless the id has three levels.
        int thirdLevel = -1;
        if (((HangqingItem)this.screen.topMenuItems.get(position)).hasChildren()) {
            if (((HangqingItem)this.screen.topMenuItems.get(position)).isSelected()) {
                // collapse: remove all following items nested deeper than this one
                ((HangqingItem)this.screen.topMenuItems.get(position)).setSelected(false);
                HangqingItem hangqingItem = (HangqingItem)this.screen.topMenuItems.get(position);
                ArrayList<HangqingItem> arrayList = new ArrayList<HangqingItem>();
                // The loop stops at the first item that is not deeper than the clicked one, so the
                // whole contiguous subtree is removed, grandchildren included.
                for (int index = position + 1; index < this.screen.topMenuItems.size()
                        && hangqingItem.getLevel() < ((HangqingItem)this.screen.topMenuItems.get(index)).getLevel(); ++index) {
                    arrayList.add((HangqingItem)this.screen.topMenuItems.get(index));
                }
                this.screen.topMenuItems.removeAll(arrayList);
                this.screen.menuAdapter.notifyDataSetChanged();
                return;
            }
            // expand: insert the children of this item right after it
            ((HangqingItem)this.screen.topMenuItems.get(position)).setSelected(true);
            int childLevel = ((HangqingItem)this.screen.topMenuItems.get(position)).getLevel() + 1;
            // Children come from subMenuItems in their own order, and each is placed after the
            // previous one, so that order is kept. Each child's level becomes the parent's level
            // plus one, and it starts collapsed.
            for (HangqingItem hangqingItem : (ArrayList<HangqingItem>)this.screen.subMenuItems) {
                if (TextUtils.equals(hangqingItem.getParentId(), ((HangqingItem)this.screen.topMenuItems.get(position)).getId())) {
                    hangqingItem.setLevel(childLevel);
                    hangqingItem.setSelected(false);
                    this.screen.topMenuItems.add(position + insertOffset, hangqingItem);
                    ++insertOffset;
                }
            }
            this.screen.menuAdapter.notifyDataSetChanged();
            return;
        }
        // the item id encodes up to three menu levels, two decimal digits each
        int firstLevel = UiUtils.parseIntSafe(((HangqingItem)this.screen.topMenuItems.get(position)).getId());
        int secondLevel;
        // Ids below 100 have one level. Ids 100 to 9999 have two, so 1203 gives 12 and 3. From
        // 10000 up there are three: 120304 gives 12, then 3 (1203 % 100), then 4 (304 % 100).
        if (firstLevel < 100) {
            secondLevel = -1;
        } else if (firstLevel / 100 >= 100) {
            int level = firstLevel / 10000;
            secondLevel = firstLevel / 100 % 100;
            thirdLevel = firstLevel % 10000 % 100;
            firstLevel = level;
        } else {
            int level = firstLevel / 100;
            secondLevel = firstLevel % 100;
            firstLevel = level;
        }
        TextBuffer.clear();
        this.screen.selectTreeMenu(firstLevel, secondLevel, thirdLevel, ((HangqingItem)this.screen.topMenuItems.get(position)).getTitle());
    }
}
