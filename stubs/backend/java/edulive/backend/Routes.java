/*
 * Part of the stand-in backend (stubs/backend). What every route class implements: register its
 * routes on the shared Router, using the shared Backend parts (store, auth, files, log). The
 * server finds route classes by name (see BackendServer.ROUTE_CLASSES), so a new area's class only
 * has to exist in this package with a public no-argument constructor.
 */
package edulive.backend;

public interface Routes {
    void register(Router router, Backend backend);
}
