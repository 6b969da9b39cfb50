/*
 * Holds boolean configuration flags, each created once at class load by ConfigFlag.booleanFlag
 * from a string key and a default value. Every default is false except
 * ADAPTIVE_BANNER_FAIL_INVALID_SIZE, which defaults to true.
 */
package unnamed;

public abstract class AdFlags {
    public static final ConfigFlag ADAPTER_INIT_RED_BUTTON = ConfigFlag.booleanFlag("gads:adapter_initialization:red_button", false);

    public static final ConfigFlag ADAPTER_SETTINGS_RED_BUTTON = ConfigFlag.booleanFlag("gads:adapter_settings:red_button", false);

    public static final ConfigFlag MEDIATION_SERVING_DOMAIN_RED_BUTTON = ConfigFlag.booleanFlag("gads:mediation_serving_domain:red_button", false);

    public static final ConfigFlag APP_EXIT_FORCE_STOP = ConfigFlag.booleanFlag("gads:csi:app_exit_info:force_stop", false);

    public static final ConfigFlag BANNER_REFRESH_CACHING_RED_BUTTON = ConfigFlag.booleanFlag("gads:banner_refresh_sequential_caching:red_button", false);

    public static final ConfigFlag ADAPTIVE_BANNER_FAIL_INVALID_SIZE = ConfigFlag.booleanFlag("gads:adaptive_banner:fail_invalid_ad_size", true);

    public static final ConfigFlag SIGNAL_ADAPTERS_RED_BUTTON = ConfigFlag.booleanFlag("gads:signal_adapters:red_button", false);

    public static final ConfigFlag USE_NON_TEMPLATED_CLIENT_SDKCORE = ConfigFlag.booleanFlag("gads:use_non_templated_client_sdkcore:enabled", false);
}
