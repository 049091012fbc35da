package net.zenviria.weaponry_ex.diag;

import java.util.List;

import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.registry.TieredItems;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Collects the tier file reports, marks which tiers registered, audits the definitions and
 * prints one short summary.
 * <p>
 * A tier shows as "loaded" only when every one of its items is bound in the registry;
 * anything short of that prints "not registered".
 */
public final class TierDiagnostics {

    private TierDiagnostics() {
    }

    private static final Logger LOGGER = LogManager.getLogger("Weaponry Extended");

    /** Counts shown in the summary line. */
    public record Totals(int files, int loaded, int skipped, int errors, int warnings) {
    }

    /**
     * Volatile so a list published by set() on one thread is seen by finish() on another.
     */
    private static volatile List<TierReport> reports = List.of();
    private static volatile boolean finished = false;

    /** Publishes the preparation reports (any thread). */
    public static void set(List<TierReport> found) {
        // Stores an immutable snapshot, so later changes to the caller's list are not seen.
        reports = List.copyOf(found);
    }


    /** Marks the loaded tiers, audits every non-quiet report and prints; runs only once. */
    public static synchronized void finish(boolean checkTags) {
        // Synchronized with the flag, so repeated or concurrent calls audit and print once;
        // reports set after that are never printed.
        if (finished) {
            return;
        }
        finished = true;
        // Runs before auditing and printing, so state() already knows which tiers registered.
        markLoaded();
        for (TierReport report : reports) {
            if (silenced(report)) {
                continue;
            }
            TierValidator.audit(report.definition(), report, checkTags);
        }
        print();
    }

    /** Quiet reports are neither audited nor printed. */
    private static boolean silenced(TierReport report) {
        return report.isQuiet();
    }

    /** True when the report's definition is switched off ({@code enabled = false}). */
    private static boolean disabled(TierReport report) {
        TierDefinition def = report.definition();
        return def != null && !def.enabled;
    }

    /**
     * Marks every report whose definition matches a registered tier entry, as loaded only when
     * all of that entry's items are bound.
     */
    private static void markLoaded() {
        for (TieredItems.TierEntry entry : TieredItems.entries()) {
            boolean registered = allRegistered(entry);
            for (TierReport report : reports) {
                // Every report with a matching id is marked; a report matching no entry keeps a
                // null loaded state and prints as "not registered".
                if (report.definition() != null && report.definition().id.equals(entry.definition().id)) {
                    report.loaded(registered);
                }
            }
        }
    }

    private static boolean allRegistered(TieredItems.TierEntry entry) {
        // An entry with no items counts as fully registered.
        for (DeferredHolder<Item, Item> item : entry.allItems()) {
            if (!item.isBound()) {
                return false;
            }
        }
        return true;
    }

    /** Counts loaded and skipped reports and all their errors and warnings. */
    private static Totals totals() {
        int loaded = 0;
        int skipped = 0;
        int errors = 0;
        int warnings = 0;
        // Walks every report, quiet and disabled ones included, so their issue counts reach the
        // summary even though print() skips them.
        for (TierReport report : reports) {
            // A report with a definition that was not skipped counts as loaded whether or not its
            // items were bound.
            if (report.definition() != null && !report.skipped()) {
                loaded++;
            } else if (report.skipped()) {
                skipped++;
            }
            errors += report.count(TierIssue.Severity.ERROR);
            warnings += report.count(TierIssue.Severity.WARN);
        }
        return new Totals(reports.size(), loaded, skipped, errors, warnings);
    }

    /** Prints each shown report with its issues, then the summary line. */
    private static void print() {
        // With no reports nothing is printed, not even the summary line.
        if (reports.isEmpty()) {
            return;
        }
        for (TierReport report : reports) {
            if (silenced(report)) {
                continue;
            }
            if (disabled(report)) {
                continue;
            }
            if (report.hasProblems()) {
                LOGGER.error("  {} -> {}", report.source(), state(report));
                for (TierIssue issue : report.issues()) {
                    switch (issue.severity()) {
                        case ERROR -> LOGGER.error("      {}", issue.line());
                        case WARN -> LOGGER.warn("      {}", issue.line());
                        default -> {
                        }
                    }
                }
            } else if (!report.skipped()) {
                // A skipped report without problems prints no line of its own.
                LOGGER.info("  {} -> {} ({})", report.source(), described(report), state(report));
            }
        }

        Totals totals = totals();
        if (totals.errors() == 0 && totals.warnings() == 0) {
            LOGGER.info("Tier definitions: {} loaded, {} skipped, no problems found",
                    totals.loaded(), totals.skipped());
        } else {
            LOGGER.info("Tier definitions: {} loaded, {} skipped, {} error(s), {} warning(s)",
                    totals.loaded(), totals.skipped(), totals.errors(), totals.warnings());
        }
    }

    private static String described(TierReport report) {
        String described = report.describe();
        // An empty description is shown as "no usable tier".
        return described.isEmpty() ? "no usable tier" : described;
    }

    private static String state(TierReport report) {
        if (report.skipped()) {
            return "skipped";
        }
        return report.loaded() == null ? "not registered" : report.loaded() ? "loaded" : "not registered";
    }
}
