/*
 * Adjusts the items of a BottomNavigationView in place, through the design library's internal menu
 * and item views.
 */
package com.fenbetix.Utils;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {

    /** Shows every label and keeps the items from shifting when one is selected. */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Relies on the menu view being the first child of the navigation view; otherwise the cast
        // fails.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            item.setShifting(false);
            // Re-applies each item's current checked state after shifting has been turned off.
            item.setChecked(item.getItemData().isChecked());
        }
    }
}
