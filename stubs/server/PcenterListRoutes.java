/*
 * Part of the stand-in backend (see BackendServer): the calls of the personal centre's lists (services, favourites, comments, asks, publications, replies, fans, score, addresses, orders).
 */
package server;

final class PcenterListRoutes {

	private PcenterListRoutes() {
	}

	static void add(BackendServer s) {
	}
}
