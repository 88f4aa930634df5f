// Stand-in for the outside keyword discovery library (package discovery.pastry.strategies), which no
// registry serves. The in-process index has one fixed matching rule, so the strategies file is only
// read (it must exist and be readable text); its lines configure nothing.
package discovery.pastry.strategies;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StrategyInitializer {

	private StrategyInitializer() {
	}

	/**
	 * Reads the strategies file.
	 *
	 * @throws IOException when the file is missing or cannot be read
	 */
	public static void initStrategiesFromFile(File file) throws IOException {
		Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}
}
