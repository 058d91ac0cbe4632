package bus;

import java.util.ArrayList;
import java.util.List;

/**
 * The one process-wide bus. Posted messages are kept in order.
 */
public final class MessageBus {

    /**
     * Created once at class load, so every caller of instance shares this one bus.
     */
    private static final MessageBus INSTANCE = new MessageBus();
    public final List<Object> messages = new ArrayList<>();

    public static final MessageBus instance() {
        return INSTANCE;
    }

    public final synchronized void post(Object message) {
        messages.add(message);
    }
}
