package dot7.radioinspiracion;

/** Build constants. The build has no product flavours, so FLAVOR is empty. */
public final class BuildConfig {
  public static final String FLAVOR = "";
}
