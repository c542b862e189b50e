/*
 * Single-method callback that gets the item to delete, typed as Object.
 */
package com.melnero.gpad.adapter;

// 删除账号
public interface OnDeleteListener {

	void onDelete(Object item);
}
