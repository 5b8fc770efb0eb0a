package stubserver;

/** Stand-in server routes (see StubServer). */
class LoginRoutes {
    static void register() {
    }
}
