package com.melnero.gpad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views that TreeMenuAdapter caches in a convertView tag.
 */
final class ChromeClient {
	TextView textView;
	ImageView iconView;
	final TreeMenuAdapter owner;

	ChromeClient(TreeMenuAdapter owner) {
		this.owner = owner;
	}
}
