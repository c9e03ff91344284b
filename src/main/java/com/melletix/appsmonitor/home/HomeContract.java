/*
 * Callback a view implements to receive loaded home items.
 */
package com.melletix.appsmonitor.home;

import java.util.ArrayList;

public interface HomeContract {
    interface ItemsView {
        void showItems(ArrayList<HomeData> items);
    }
}
