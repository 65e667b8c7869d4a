package JP.co.obnevio.caddies.golf.util;

/**
 * Makes the ids of new entities.
 */
public class UUID {

    /**
     * @return a new id, unique among all ids made anywhere
     */
    public static String generate() {
        return java.util.UUID.randomUUID().toString();
    }
}
