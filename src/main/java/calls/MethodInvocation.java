package calls;

import java.util.Map;

/**
 * One call on a channel: its method name and untyped arguments, which may be null, a map or a
 * single value.
 */
public final class MethodInvocation {

    public final String method;
    public final Object arguments;

    public MethodInvocation(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The value under key when the arguments are a map, else null.
     */
    public final Object argument(String key) {
        // Null or non-map arguments give null, the same as a missing key.
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        return null;
    }
}
