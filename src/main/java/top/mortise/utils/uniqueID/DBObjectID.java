package top.mortise.utils.uniqueID;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A 24-hex-digit id: seconds since the epoch, a random value fixed per process and a counter, so
 * ids made in the same second still differ.
 */
public class DBObjectID {
    /**
     * Keeps 40 random bits, printed as exactly 10 hex digits.
     */
    private static final long processRandom = new SecureRandom().nextLong() & 0xFFFFFFFFFFL;
    /**
     * Starts at a random point. Only the low 24 bits are used, so the counter part wraps after
     * 16,777,216 ids.
     */
    private static final AtomicInteger counter = new AtomicInteger(new SecureRandom().nextInt());

    private final String id;

    public DBObjectID() {
        // 8 + 10 + 6 = 24 hex digits. The seconds fill 8 digits until they pass 2^32.
        id = String.format("%08x%010x%06x", System.currentTimeMillis() / 1000, processRandom,
                counter.getAndIncrement() & 0xFFFFFF);
    }

    @Override
    public String toString() {
        return id;
    }
}
