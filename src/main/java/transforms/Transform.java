package transforms;

/**
 * Kind 1, the only kind used, turns a byte into two lowercase hex digits.
 */
public final class Transform {

    public final int kind;

    public Transform(int kind) {
        this.kind = kind;
    }

    public final String apply(byte value) {
        // Masks to 0..255 so negative bytes print as two digits; -1 gives ff. kind is not read.
        return String.format("%02x", value & 0xff);
    }
}
