package com.calrolix.mpl.config;

/**
 * Debug log switch. The level comes from the system property "calrolix.log.level"; 0, the
 * default, turns all logging off, and level n enables every level from 1 to n.
 */
public class LogConfig {

	private static final String LEVEL_PROPERTY = "calrolix.log.level";

	private final int level;

	public LogConfig() {
		level = Integer.getInteger(LEVEL_PROPERTY, 0).intValue();
	}

	public boolean isEnabled(int requested) {
		return requested > 0 && requested <= level;
	}
}
