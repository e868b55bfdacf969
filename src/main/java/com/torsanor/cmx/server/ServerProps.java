package com.torsanor.cmx.server;

/**
 * Property key names for server configuration. The class holds only string constants and no
 * values. Callers read each key through their own configuration source, so the defaults and units
 * live with that code rather than here.
 */
public class ServerProps {


    /**
     * Set to true if you want logging to be sent to the console.
     */
    public static final String LOG_OUTPUT_TO_CONSOLE = "cmx.server.logging.output_to_console";

    /**
     * Set to true if you want logging to be sent to a file.
     */
    public static final String LOG_OUTPUT_TO_FILE = "cmx.server.logging.output_to_file";

    /**
     * Logging level.
     */
    public static final String LOGGING_LEVEL = "cmx.server.logging.level";

    /**
     * Directory location for the logging files.
     */
    public static final String LOG_OUTPUT_LOCATION = "cmx.server.logging.location";

    /**
     * Class to be used to create CMXDataAccessObject objects.
     */
    public static final String DATA_ACCESS_OBJECT_DIRECTOR = "cmx.server.datalayer.access.director";

    /**
     * Class to be used to create execution objects.
     */
    public static final String DATA_ACCESS_EXECUTION_OBJECT = "cmx.server.datalayer.access.execution_object";

    /**
     * The minimum ORS version that this code supports.
     */
    public static final String MINIMUM_ORS_VERSION = "cmx.server.datalayer.ors.minimum_version";

    /**
     * The minimum Master version that this code supports.
     */
    public static final String MINIMUM_MASTER_VERSION = "cmx.server.datalayer.master.minimum_version";

    /**
     * The location to perform the data cleansing
     */
    public static final String CLEANSE_EXECUTION_LOCATION = "cmx.server.datalayer.cleanse.execution";

    /**
     * Do we want to track cleansing working files?
     */
    public static final String CLEANSE_WORKING_FILES = "cmx.server.datalayer.cleanse.working_files";


    /**
     * Companion key to CLEANSE_WORKING_FILES under the same prefix. It adds ".location" to that
     * key. The two are read independently, so setting one does not set the other.
     */
    public static final String CLEANSE_WORKING_FILES_LOCATION = "cmx.server.datalayer.cleanse.working_files.location";

    /**
     * DataFlux BlueFusion SDK unlock code.
     */
    public static final String OLD_BLUE_FUSION_SDK_UNLOCK_CODE = "dataflux.bluefusion.sdk.unlockcode";

    /**
     * DataFlux BlueFusion unlock code for QKB.
     */
    public static final String OLD_BLUE_FUSION_QKB_UNLOCK_CODE = "dataflux.bluefusion.sdk.qkb.unlockcode";

    /**
     * Location of DataFlux BlueFusion QKB files.
     */
    public static final String OLD_BLUE_FUSION_QKB_LOCATION = "dataflux.bluefusion.sdk.qkb.location";

    /**
     * DataFlux BlueFusion SDK unlock code.
     */
    public static final String BLUE_FUSION_SDK_UNLOCK_CODE = "cleanse.library.dataflux.property.dataflux.bluefusion.sdk.unlockcode";

    /**
     * DataFlux BlueFusion unlock code for QKB files.
     */
    public static final String BLUE_FUSION_QKB_UNLOCK_CODE = "cleanse.library.dataflux.property.dataflux.bluefusion.sdk.qkb.unlockcode";

    /**
     * Location of DataFlux BlueFusion QKB files.
     */
    public static final String BLUE_FUSION_QKB_LOCATION = "cleanse.library.dataflux.property.dataflux.bluefusion.sdk.qkb.location";

    /**
     * How many entries when displaying lookup table dropdown list
     */
    public static final String LOOKUP_DROPDOWN_LIST_SIZE = "sip.lookup.dropdown.limit";

    /**
     * How wide the entities are in the Hub Merge Entity Viewer
     */
    public static final String HM_ENTITY_MAX_WIDTH = "sip.hm.entity.max.width";

    /**
     * font size of the records in the Hub Merge Entity Viewer
     */
    public static final String HM_ENTITY_FONT_SIZE = "sip.hm.entity.font.size";

    /**
     * Relationship limit for the entire hierarchy in the Hub Merge Entity Viewer Many Hop View
     */
    public static final String HM_MANY_HOP_MAX_RELS = "sip.hm.manyhop.max.rels";
    /**
     * max depth for the Hub Merge Entity Viewer
     */
    public static final String HM_MANY_HOP_MAX_DEPTH = "sip.hm.manyhop.max.depth";
    /**
     * max breadth for the Hub Merge Entity Viewer
     */
    public static final String HM_MANY_HOP_MAX_BREADTH = "sip.hm.manyhop.max.breadth";
    /**
     * max breadth for the One Hop view
     */
    public static final String HM_ONE_HOP_MAX_BREADTH = "sip.hm.onehop.max.breadth";

    /**
     * interval of the system clock tick
     */
    public static final String SYSTEM_CLOCK_TICK_INTERVAL = "cmx.server.clock.tick_interval";

    /**
     * Refresh-interval keys for two separate caches, one for resources and one for user profiles.
     * Each can be set on its own without affecting the other cache. The unit is fixed by the code
     * that reads them, not here.
     */
    public static final String SAM_RESOURCE_CACHE_REFRESH_INTERVAL = "cmx.server.sam.cache.resources.refresh_interval";
    public static final String SAM_USER_PROFILE_CACHE_REFRESH_INTERVAL = "cmx.server.sam.cache.user_profile.refresh_interval";


    /**
     * Keys for whether provider user profiles may be cached, and for their expiration and
     * lifespan. The names alone do not fix a unit or a default value. Changing a key string means
     * every reader must change with it.
     */
    public static final String SAM_PROVIDER_USERPROFILE_CACHEABLE = "cmx.server.provider.userprofile.cacheable";
    public static final String SAM_PROVIDER_USERPROFILE_EXPIRATION = "cmx.server.provider.userprofile.expiration";
    public static final String SAM_PROVIDER_USERPROFILE_LIFESPAN = "cmx.server.provider.userprofile.lifespan";

    /**
     * Key for the maximum send size. Its unit and default are set by the code that reads it, not
     * by this class. Renaming the string breaks any configuration file that already uses it.
     */
    public static final String MET_MAX_SEND_SIZE = "cmx.server.met.max_send_size";

}
