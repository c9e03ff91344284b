/*
 * Immutable value for one home grid entry, holding a permitted-app count, a resource id, a title
 * and notes, with equality and hashing based on all four fields.
 */
package com.melletix.appsmonitor.home;

import kotlin.jvm.internal.Intrinsics;

public final class HomeData {
    private final int permittedAppCounts;
    private final int resourceID;
    private final String itemTitle;
    private final String itemNotes;

    public HomeData(int permittedAppCounts, int resourceID, String itemTitle, String itemNotes) {
        // Title and notes are required; checkParameterIsNotNull throws on null.
        Intrinsics.checkParameterIsNotNull(itemTitle, "itemTitle");
        Intrinsics.checkParameterIsNotNull(itemNotes, "itemNotes");
        this.permittedAppCounts = permittedAppCounts;
        this.resourceID = resourceID;
        this.itemTitle = itemTitle;
        this.itemNotes = itemNotes;
    }

    public final int getPermittedAppCounts() {
        return this.permittedAppCounts;
    }

    public final int getResourceID() {
        return this.resourceID;
    }

    public final String getItemTitle() {
        return this.itemTitle;
    }

    public final String getItemNotes() {
        return this.itemNotes;
    }

    @Override
    public String toString() {
        return "HomeData(permittedAppCounts=" + this.permittedAppCounts + ", resourceID=" + this.resourceID + ", itemTitle=" + this.itemTitle + ", itemNotes=" + this.itemNotes + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declared order with multiplier 31, using the same fields as equals
        // so equal instances hash equally. Example: count 2, resource 5, both strings hashing to 0
        // gives ((2*31+5)*31+0)*31+0 = 64387.
        int result = this.permittedAppCounts;
        result = result * 31 + this.resourceID;
        result = (result * 31 + (this.itemTitle != null ? this.itemTitle.hashCode() : 0)) * 31;
        return result + (this.itemNotes != null ? this.itemNotes.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal; otherwise the argument must be a HomeData with equal
        // counts, resource ids and null-tolerant equal strings.
        if (o != this) {
            if (o instanceof HomeData) {
                HomeData other = (HomeData) o;
                if (this.permittedAppCounts == other.permittedAppCounts && this.resourceID == other.resourceID && Intrinsics.areEqual(this.itemTitle, other.itemTitle) && Intrinsics.areEqual(this.itemNotes, other.itemNotes)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
