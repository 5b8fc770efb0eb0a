package stubserver;

/** Stand-in server routes (see StubServer). */
class ReportRoutes {
    static void register() {
    }
}
