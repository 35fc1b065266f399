package aa.zz.com.googlepay;

public final class BuildConfig {
}
