/**
 * Program entry point with an empty body, so running it does nothing.
 */
public class main {
    public static void main(final String[] args) {
    }
}
