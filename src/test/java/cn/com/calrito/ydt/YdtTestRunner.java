/*
 * Runs the app's tests under Robolectric with one stub server that lives for the whole JVM. The
 * constructor runs once per test class but starts the server only the first time. The class-loader
 * setting keeps the server's classes, httpcore's classes and this runner outside the sandbox, so
 * every test class sees the same static server.
 */
package cn.com.calrito.ydt;

import java.net.URI;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import ydt.server.StubServer;

/**
 * Robolectric runner for the app's tests. It keeps httpcore's org.apache.http classes (android-all
 * has old copies) and the stub server out of the sandbox, and starts the stub server once, on the
 * port of the ydt.server setting.
 */
public class YdtTestRunner extends RobolectricTestRunner {

	private static StubServer server;

	public YdtTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startServer();
	}

	/**
	 * Synchronized with the null check, so runners built for several test classes start one
	 * server, not one each.
	 */
	private static synchronized void startServer() {
		if (server == null) {
			// The port is taken from the ydt.server URI, 8090 by default; URI.getPort gives -1
			// when the URI names no port.
			int port = URI.create(System.getProperty("ydt.server", "http://127.0.0.1:8090/")).getPort();
			server = StubServer.start(port);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("ydt.server.")
				.doNotAcquireClass(YdtTestRunner.class.getName())
				.build();
	}
}
