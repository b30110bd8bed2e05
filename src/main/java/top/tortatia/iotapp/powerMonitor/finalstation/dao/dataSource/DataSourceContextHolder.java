package top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource;

/**
 * The database key that the routing data source uses for the current thread.
 */
public class DataSourceContextHolder {
    /**
     * Each thread sees only its own key. It stays set until overwritten, and a null key routes to
     * the default target.
     */
    private static final ThreadLocal<String> contextHolder = new ThreadLocal<>();

    public static void setDBType(String dbType) {
        contextHolder.set(dbType);
    }

    public static String getDBType() {
        return contextHolder.get();
    }
}
