package top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import com.zaxxer.hikari.HikariDataSource;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.MariaDB4JStarter;

/**
 * Routes each call to the database named by DataSourceContextHolder; a pooled data source is made
 * for a database the first time a room asks for it. Without a key, the default database is used,
 * through the pool it is handed.
 */
public class MariaDB4JDataSource extends AbstractRoutingDataSource {
    /**
     * Concurrent because getDymicDataSource reads it outside the lock. The same map object is
     * handed to setTargetDataSources each time.
     */
    private final Map<Object, Object> targets = new ConcurrentHashMap<>();
    /** JDBC URL with %s in place of the database name. */
    private String jdbcUrlPattern;
    private String username;
    private String password;
    private DataSource defaultDataSource;

    public void setJdbcUrlPattern(String jdbcUrlPattern) {
        this.jdbcUrlPattern = jdbcUrlPattern;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDefaultDataSource(DataSource defaultDataSource) {
        this.defaultDataSource = defaultDataSource;
    }

    @Override
    public void afterPropertiesSet() {
        // The default pool is also registered under its own database name, so routing by that name
        // reaches the same pool.
        targets.put(MariaDB4JStarter.getDefaultDataBaseName(), defaultDataSource);
        setDefaultTargetDataSource(defaultDataSource);
        setTargetDataSources(targets);
        // Must follow setTargetDataSources, since the superclass resolves the targets here.
        super.afterPropertiesSet();
    }

    @Override
    protected Object determineCurrentLookupKey() {
        return DataSourceContextHolder.getDBType();
    }

    /**
     * Returns the key of the room's database, registering its data source on first use.
     */
    public String getDymicDataSource(String roomcd) {
        String dbName = MariaDB4JStarter.getDymicDataBaseName(roomcd);
        // Checked once without the lock for speed and again inside it, so two threads cannot both
        // create a pool for the same name.
        if (!targets.containsKey(dbName)) {
            synchronized (this) {
                if (!targets.containsKey(dbName)) {
                    targets.put(dbName, createDataSource(dbName));
                    setTargetDataSources(targets);
                    // Re-resolving the targets makes the new key routable. Without it, calls with
                    // this key would not reach the new pool.
                    super.afterPropertiesSet();
                }
            }
        }
        // The returned name is the key determineCurrentLookupKey must read from
        // DataSourceContextHolder.
        return dbName;
    }

    private HikariDataSource createDataSource(String dbName) {
        HikariDataSource dataSource = new HikariDataSource();
        // dbName takes the place of the %s in the pattern.
        dataSource.setJdbcUrl(String.format(jdbcUrlPattern, dbName));
        dataSource.setUsername(username);
        dataSource.setPassword(password);
        // At most 5 connections per room database.
        dataSource.setMaximumPoolSize(5);
        return dataSource;
    }
}
