/*
 * Holds one list item and carries it between components as a Parcel. writeToParcel writes name,
 * position, bought as 0 or 1, modified and listId in that order. CREATOR reads the fields back in
 * the same order and passes them to the constructor.
 */
package data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a list in the older version, and the items table served by provider.ItemProvider.
 * The position is the item's index in its list.
 */
public class ListItem implements Parcelable {

    public static final Uri CONTENT_URI = Uri.parse("content://com.draletro.provider.items/items");

    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel in) {
            // The reads must match writeToParcel's order exactly; any nonzero int reads back as
            // bought.
            return new ListItem(in.readString(), in.readInt(), in.readInt() != 0, in.readLong(), in.readLong());
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };

    private String name;
    private int position;
    private boolean bought;
    private long modified;
    /**
     * final: an item's list is fixed at construction, while the other fields have setters.
     */
    private final long listId;

    public ListItem(String name, int position, boolean bought, long modified, long listId) {
        this.name = name;
        this.position = position;
        this.bought = bought;
        this.modified = modified;
        this.listId = listId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    /**
     * modified has a setter but no getter here; it is still written to and read from the parcel.
     */
    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getListId() {
        return listId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(position);
        dest.writeInt(bought ? 1 : 0);
        dest.writeLong(modified);
        dest.writeLong(listId);
    }
}
