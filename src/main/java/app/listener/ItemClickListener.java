/*
 * Declares one callback that receives the selected catalogue item.
 */
package app.listener;

import catalogue.CatalogueItem;

public interface ItemClickListener {

    void onItemClick(CatalogueItem selectedItem);
}
