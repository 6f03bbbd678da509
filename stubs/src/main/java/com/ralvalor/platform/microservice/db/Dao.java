package com.ralvalor.platform.microservice.db;

import com.ralvalor.platform.common.lite.kit.prop.Prop;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.sql.DataSource;

import org.nutz.dao.impl.NutDao;
import org.nutz.dao.impl.SimpleDataSource;

/**
 * Stand-in for the microservice framework's Dao: a NutDao over the data source named
 * {@code <name>} in the datasource file that {@code datasource.url} in the classpath file
 * system.properties points at ({@code <name>.url}, {@code <name>.username}, {@code <name>.password}).
 */
public class Dao extends NutDao {

    public Dao(DataSource dataSource) {
        super(dataSource);
    }

    public static Dao use(String name) {
        Properties datasource = new Properties();
        String path = new Prop("system.properties").get("datasource.url");
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            datasource.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the settings of data source " + name, e);
        }
        SimpleDataSource dataSource = new SimpleDataSource();
        dataSource.setJdbcUrl(datasource.getProperty(name + ".url"));
        dataSource.setUsername(datasource.getProperty(name + ".username"));
        dataSource.setPassword(datasource.getProperty(name + ".password"));
        return new Dao(dataSource);
    }
}
