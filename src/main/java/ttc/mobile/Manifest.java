package ttc.mobile;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated constant; the string must match the permission declared in the application
     * manifest.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="ttc.mobile.permission.MAPS_RECEIVE";
    }
}
