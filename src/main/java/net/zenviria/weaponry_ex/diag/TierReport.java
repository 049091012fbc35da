package net.zenviria.weaponry_ex.diag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.zenviria.weaponry_ex.data.TierDefinition;

/**
 * Everything the diagnostics know about one tier JSON: where it came from, its raw text, the parsed
 * definition and every issue found along the way.
 */

public final class TierReport {

    private final String source;
    private final String rawJson;
    private final List<TierIssue> issues = new ArrayList<>();

    /** The parsed tier, null until define() is called. */
    private TierDefinition definition;

    /** Set by skip(). */
    private boolean skipped;

    /** Set by markAudited(). */
    private boolean audited;

    /** A quiet report records no issues. */
    private boolean quiet;

    /** Whether all of the tier's items registered; null when not checked. */
    private Boolean loaded;

    public TierReport(String source, String rawJson) {
        this.source = source;
        // Null raw text is stored as "", so rawJson() never returns null.
        this.rawJson = rawJson == null ? "" : rawJson;
    }

    public String source() {
        return source;
    }

    public String rawJson() {
        return rawJson;
    }

    public TierDefinition definition() {
        return definition;
    }

    public String id() {
        // Returns "" rather than null before define() is called.
        return definition == null ? "" : definition.id;
    }

    public List<TierIssue> issues() {
        // This is a read-only view, so it also shows issues added after the call.
        return Collections.unmodifiableList(issues);
    }

    public boolean skipped() {
        return skipped;
    }

    public boolean isQuiet() {
        return quiet;
    }

    /**
     * Quiet cannot be turned off. Issues recorded before this call are kept.
     */
    public void quiet() {
        quiet = true;
    }

    public boolean audited() {
        return audited;
    }

    public Boolean loaded() {
        return loaded;
    }


    public void define(TierDefinition definition) {
        this.definition = definition;
    }

    public void skip(String reason) {
        // skipped is set even on a quiet report, though the reason is then dropped.
        skipped = true;
        info(reason);
    }

    public void markAudited() {
        audited = true;
    }


    public void loaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * A quiet report ignores every issue added after it was made quiet.
     */
    public void error(String message) {
        if (quiet) return;
        issues.add(TierIssue.error(message));
    }

    public void warn(String message) {
        if (quiet) return;
        issues.add(TierIssue.warn(message));
    }

    public void info(String message) {
        if (quiet) return;
        issues.add(TierIssue.info(message));
    }

    public int count(TierIssue.Severity severity) {
        int total = 0;
        for (TierIssue issue : issues) if (issue.severity() == severity) total++;
        return total;
    }

    public boolean hasProblems() {
        // INFO issues alone never count as problems.
        return count(TierIssue.Severity.ERROR) > 0 || count(TierIssue.Severity.WARN) > 0;
    }

    /**
     * The one-line description of a parsed tier:
     * {@code <id>  (<recipe type>, <durability> uses, #<color>)}, or an empty string without a definition.
     */
    public String describe() {
        if (definition == null) return "";
        // The mask drops the top byte, so 0xFF123456 prints as "123456".
        String color = String.format(Locale.ROOT, "%06X", definition.getColor() & 0xFFFFFF);
        return definition.id
                + "  (" + definition.getRecipeType().name().toLowerCase(Locale.ROOT)
                + ", " + definition.properties.durability + " uses, #" + color + ")";
    }
}
