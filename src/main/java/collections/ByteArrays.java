package collections;

import transforms.Transform;

public final class ByteArrays {

    /**
     * Joins every byte through transform. defaults is the mask of the parameters that the caller
     * leaves at their defaults; it does not limit the output.
     */
    public static final String joinToString(byte[] bytes, String separator, Transform transform, int defaults) {
        StringBuilder builder = new StringBuilder();
        // The separator goes only between bytes, so an empty array gives an empty string.
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            // With a kind 1 transform and separator "", bytes {0x0a, -1} give "0aff".
            builder.append(transform.apply(bytes[i]));
        }
        return builder.toString();
    }
}
