package lib.module;

public final class R {
    private R() {
    }
}
