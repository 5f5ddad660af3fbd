// Small stand-in, written for this project, for the multi-image picker library's
// ImageItem, with only the members the app calls.
package vendor.picker.image.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {
    public long id;
    public String name;
    public String path;
    public boolean filtered;

    public ImageItem(long id, String name, String path, boolean filtered) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.filtered = filtered;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(filtered ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in.readLong(), in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
