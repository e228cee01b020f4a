/*
 * Part of the stand-in backend (see BackendServer): the calls of the personal centre: account, profile and settings.
 */
package server;

final class PcenterRoutes {

	private PcenterRoutes() {
	}

	static void add(BackendServer s) {
	}
}
