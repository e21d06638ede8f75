package sdk.android.innshortvideo.innimageprocess;

public final class R {
    public static final class string {
        public static final int app_name = com.android.innshortvideo.core.R.string.app_name;
    }
}
