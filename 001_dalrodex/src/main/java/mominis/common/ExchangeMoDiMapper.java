/*
 * Binds ScheduledExecutorService to a single-thread scheduled executor, so MoDi returns that one
 * executor instead of trying to construct the interface.
 */
package mominis.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The mapper for a game with the exchange on: the exchange runs on one scheduled thread.
 */
public class ExchangeMoDiMapper extends MoDiMapper {

	public ExchangeMoDiMapper() {
		bind(ScheduledExecutorService.class, Executors.newSingleThreadScheduledExecutor());
	}
}
