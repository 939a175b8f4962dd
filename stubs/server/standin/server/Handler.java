// Stand-in for the maker's back end (which can't be had): one service method of the stand-in server.
package standin.server;

/**
 * A service registered by path with {@link StandinServer#register(String, Handler)}.
 * Returns a JsonElement (or any object gson can write) for a JSON answer, a byte[] for a file,
 * or null when the request names nothing the state holds (answered 404).
 */
public interface Handler {
	Object handle(Request req) throws Exception;
}
