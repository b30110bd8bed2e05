/*
 * Boots the final station as a Spring application, either from main or as a WAR through configure,
 * and on both paths starts the embedded database through MariaDB4JStarter first. The JDBC
 * DataSource and Hibernate JPA auto-configurations are excluded. The bean definitions in every XML
 * file under classpath config are imported.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.MariaDB4JStarter;

@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class,
        HibernateJpaAutoConfiguration.class})
@ImportResource("classpath:config/*.xml")
@Configuration
public class FinalStationApplication extends SpringBootServletInitializer {

    // This is used when the application is deployed as a WAR. The embedded database must be
    // running before Spring builds the context; if it fails to start, the deployment fails.
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {

        if(!MariaDB4JStarter.startServer())
        {
            throw new IllegalStateException("The embedded database did not start");
        }

        return application.sources(FinalStationApplication.class);
    }

    /**
     * 主启动函数（Startup函数）
     */
    public static void main(String[] args) {
        SpringApplication app = new SpringApplication(FinalStationApplication.class);
        app.setBannerMode(Banner.Mode.OFF);
        // If the embedded database fails to start, main returns without running Spring, so no
        // beans or CommandLineRunner start and no error is thrown here.
        if(!MariaDB4JStarter.startServer())
        {
            return;
        }
        app.run(args);
    }
}
