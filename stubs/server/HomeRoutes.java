/*
 * Part of the stand-in backend (see BackendServer): the calls of message detail, comments, likes, favourites, replies and search.
 */
package server;

final class HomeRoutes {

	private HomeRoutes() {
	}

	static void add(BackendServer s) {
	}
}
