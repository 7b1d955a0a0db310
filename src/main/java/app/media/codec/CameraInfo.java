/*
 * A Parcelable description of a camera: its name, numeric id and supported sizes as Points.
 */
package app.media.codec;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CameraInfo implements Parcelable {

	public static final Creator<CameraInfo> CREATOR = new Creator<CameraInfo>() {
		public CameraInfo createFromParcel(Parcel in) {
			return new CameraInfo(in);
		}

		public CameraInfo[] newArray(int size) {
			return new CameraInfo[size];
		}
	};

	public final String name;

	public final int id;

	public final List<Point> sizes;

	public CameraInfo(Parcel parcel) {
		name = parcel.readString();
		id = parcel.readInt();

		// readTypedList fills an existing list, so an empty one is created first.
		sizes = new ArrayList<>();
		parcel.readTypedList(sizes, Point.CREATOR);
	}

	public CameraInfo(String name, int id, List<Point> sizes) {
		this.name = name;
		this.id = id;
		// The list is copied, so later changes to the caller's list do not show here; null stays
		// null.
		this.sizes = sizes != null ? new ArrayList<>(sizes) : null;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeInt(id);
		// This write order must match the read order in the Parcel constructor.
		out.writeTypedList(sizes);
	}
}
