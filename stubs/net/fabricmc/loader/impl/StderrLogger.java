// Part of the Fabric Loader stand-in, not the real library.
package net.fabricmc.loader.impl;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

// Mixin's logger. Writes WARN and above to System.err (System.out is Surefire's channel); drops the rest.
final class StderrLogger extends LoggerAdapterAbstract {
	StderrLogger(String id) {
		super(id);
	}

	@Override
	public String getType() {
		return "stderr";
	}

	@Override
	public void catching(Level level, Throwable t) {
		log(level, "Catching", t);
	}

	@Override
	public void log(Level level, String message, Object... params) {
		FormattedMessage formatted = new FormattedMessage(message, params);
		print(level, formatted.getMessage(), formatted.getThrowable());
	}

	@Override
	public void log(Level level, String message, Throwable t) {
		print(level, message, t);
	}

	@Override
	public <T extends Throwable> T throwing(T t) {
		log(Level.WARN, "Throwing", t);
		return t;
	}

	private void print(Level level, String message, Throwable t) {
		if (level.compareTo(Level.WARN) > 0) {
			return;
		}
		System.err.println("[" + getId() + "/" + level + "] " + message);
		if (t != null) {
			t.printStackTrace();
		}
	}
}
