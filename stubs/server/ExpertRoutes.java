/*
 * Part of the stand-in backend (see BackendServer): the calls of experts' pages.
 */
package server;

final class ExpertRoutes {

	private ExpertRoutes() {
	}

	static void add(BackendServer s) {
	}
}
