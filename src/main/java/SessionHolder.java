/**
 * The session cookie: what the server set last, sent back with the next request. Empty until the
 * server sets one.
 */
final class SessionHolder {
    String cookie = "";
}
