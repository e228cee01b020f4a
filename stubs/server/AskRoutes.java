/*
 * Part of the stand-in backend (see BackendServer): the calls of questions and answers.
 */
package server;

final class AskRoutes {

	private AskRoutes() {
	}

	static void add(BackendServer s) {
	}
}
