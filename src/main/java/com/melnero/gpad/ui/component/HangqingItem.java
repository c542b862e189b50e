/*
 * Tree node for a hierarchical list. Each item has a title, a level, visibility and selection
 * flags, and an optional parent link. A parent is either given at construction or found later by
 * insertByLevel, which walks an ancestor chain by level. getParentId falls back to a stored string
 * when no parent link exists, and isRootSelected walks up to the level-0 node.
 */
package com.melnero.gpad.ui.component;

public final class HangqingItem
{
  /**
   * Shared by all instances. Only the first constructor draws from it, so its items get ids
   * starting at 101.
   */
  private static int nextId = 100;
  private String title;
  private String id;
  private HangqingItem parent = null;
  private boolean hasChildren;
  private boolean visible;
  private boolean selected;
  private int level;
  private String fallbackId;

  public HangqingItem(String title, HangqingItem parent)
  {
    // Ids wrap after 1000. When nextId is 1000, newId becomes 1001, the counter resets to 100 and
    // this item gets "1002"; the next item then gets "101".
    int newId = nextId + 1;
    nextId = newId;
    if (newId > 1000)
    {
      nextId = 100;
      newId++;
    }
    id = String.valueOf(newId);
    
    this.title = title;
    visible = false;
    hasChildren = false;
    fallbackId = "--";
    level = 0;
    selected = false;
    this.parent = parent;
  }
  
  /**
   * Leaves parent null, so getParentId returns parentStr until insertByLevel sets a parent.
   */
  public HangqingItem(String id, String title, boolean visible, boolean hasChildren, String parentStr, int level)
  {
    this.id = id;
    this.title = title;
    this.visible = visible;
    this.hasChildren = hasChildren;
    fallbackId = parentStr;
    this.level = level;
    selected = false;
  }
  
  public final void setLevel(int level)
  {
    this.level = level;
  }
  
  // 沿链向上找到第一个层级更低的节点作为父节点
  public final void insertByLevel(HangqingItem item)
  {
    // The walk starts at item itself, not at its parent. If no node on the chain has a lower
    // level, the current parent is kept. For example, with this node at level 2 and a chain of
    // levels 2, 1, 0, the level-1 node becomes the parent.
    while (item != null)
    {
      if (item.level < level)
      {
        parent = item;
        break;
      }
      item = item.parent;
    }
  }
  
  public final void setVisible(boolean visible)
  {
    this.visible = visible;
  }
  
  // 检查根节点是否已选中
  public final boolean isRootSelected()
  {
    HangqingItem node;
    // Stops at the first level-0 node, or at the topmost node if no level-0 ancestor exists, and
    // returns that node's own flag.
    for (node = this; node.level != 0; node = node.parent) {
      if (node.parent == null) {
        break;
      }
    }
    return node.selected;
  }
  
  public final String getId()
  {
    return id;
  }
  
  public final void setHasChildren(boolean hasChildren)
  {
    this.hasChildren = hasChildren;
  }
  
  public final String getTitle()
  {
    return title;
  }
  
  public final void setSelected(boolean is_selected)
  {
    selected = is_selected;
  }
  
  public final boolean hasChildren()
  {
    return hasChildren;
  }
  
  public final String getParentId()
  {
    if (parent != null) {
      return parent.id;
    }
    return fallbackId;
  }
  
  public final int getLevel()
  {
    return level;
  }
  
  public final boolean isSelected()
  {
    return selected;
  }
  
  public final String toString()
  {
    return " ID   : " + id
        + " | Title: " + title
        + "|  Level: " + level
        + "|  Parent: " + (parent == null ? "--" : parent.title);
  }
}
