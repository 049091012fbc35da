package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions a whole definition file asks to be met before it takes effect. {@link #mods}
 * are cross-mod checks: nothing in the file applies unless every listed mod condition passes.
 */
public class Conditions {
	public List<ModCondition> mods = new ArrayList<>();

	/**
	 * A null list counts as empty, so a file without conditions always applies.
	 */
	public boolean isEmpty() {
		return mods == null || mods.isEmpty();
	}

	/** True only when all listed mod conditions pass. Null entries are skipped and do not block application. */
	public boolean matches() {
		if (isEmpty()) return true;
		for (ModCondition mod : mods) {
			if (mod != null && !mod.test()) return false;
		}
		return true;
	}
}
