/*
 * Base for integration tests that start the root and servlet XML configurations as a parent-child
 * context hierarchy, with the web root at src/main/webapp. Spring's test context cache shares
 * these contexts among subclasses with the same configuration, so each test must delete the rows
 * it inserts.
 */
package com.hr;

import javax.sql.DataSource;

import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit.jupiter.SpringExtension;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;

/**
 * The application's own root and servlet contexts, as web.xml starts them, on the machine's MariaDB.
 */
@ExtendWith(SpringExtension.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
	@ContextConfiguration("file:src/main/webapp/WEB-INF/spring/root-context.xml"),
	@ContextConfiguration("file:src/main/webapp/WEB-INF/spring/servlet-context.xml") })
public abstract class WebAppTest {

	@Autowired
	protected WebApplicationContext wac;

	protected JdbcTemplate jdbc() {
		// Uses the application's own DataSource, so fixture rows and the code under test see the
		// same database.
		return new JdbcTemplate(wac.getBean(DataSource.class));
	}
}
