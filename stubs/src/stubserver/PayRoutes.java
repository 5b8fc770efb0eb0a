package stubserver;

/** Stand-in server routes (see StubServer). */
class PayRoutes {
    static void register() {
    }
}
