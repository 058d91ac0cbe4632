/*
 * Runtime exception for parcel read errors. The Parcel constructor appends the parcel's current
 * read position and total size to the message.
 */
package util.result;

import android.os.Parcel;

public class ParcelReadException extends RuntimeException {

    public ParcelReadException() {
    }

    public ParcelReadException(String message) {
        super(message);
    }

    public ParcelReadException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParcelReadException(Throwable cause) {
        super(cause);
    }

    public ParcelReadException(String message, Parcel parcel) {
        super(describe(message, parcel));
    }

    private static String describe(String message, Parcel parcel) {
        int dataPosition = parcel.dataPosition();
        int dataSize = parcel.dataSize();
        int length = message.length();
        int positionLength = String.valueOf(dataPosition).length();
        int sizeLength = String.valueOf(dataSize).length();
        // The capacity is presized from the parts: 13 characters for " Parcel: pos=" and 6 for "
        // size=". For example, "bad" at position 8 of size 120 gives "bad Parcel: pos=8 size=120".
        return new StringBuilder(length + 13 + positionLength + 6 + sizeLength).append(message)
                .append(" Parcel: pos=").append(dataPosition).append(" size=").append(dataSize).toString();
    }
}
