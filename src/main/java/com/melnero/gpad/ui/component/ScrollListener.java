/*
 * Marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.melnero.gpad.ui.component;

public interface ScrollListener {
}
