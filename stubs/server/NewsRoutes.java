/*
 * Part of the stand-in backend (see BackendServer): the calls of news and the user's messages.
 */
package server;

final class NewsRoutes {

	private NewsRoutes() {
	}

	static void add(BackendServer s) {
	}
}
