package stubserver;

/** Stand-in server routes (see StubServer). */
class FloatRoutes {
    static void register() {
    }
}
