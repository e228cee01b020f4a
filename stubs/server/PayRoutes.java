/*
 * Part of the stand-in backend (see BackendServer): the calls of orders and payment.
 */
package server;

final class PayRoutes {

	private PayRoutes() {
	}

	static void add(BackendServer s) {
	}
}
