/*
 * A single callback for asking an owner to refresh its view.
 */
package com.seldetix.mashup.view;

public interface RefreshViewListener {
void refresh();
}
