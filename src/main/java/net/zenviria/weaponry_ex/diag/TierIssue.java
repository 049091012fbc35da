package net.zenviria.weaponry_ex.diag;

/**
 * One finding on a tier JSON, severities may be:
 *
 * <ul>
 *   <li>ERROR</li>
 *   <li>WARN</li>
 *   <li>INFO</li>
 * </ul>
 */

public record TierIssue(Severity severity, String message) {

    /**
     * Only ERROR and WARN count toward TierReport.hasProblems(); INFO does not.
     */
    public enum Severity {ERROR, WARN, INFO}

    public static TierIssue error(String message) {
        return new TierIssue(Severity.ERROR, message);
    }

    public static TierIssue warn(String message) {
        return new TierIssue(Severity.WARN, message);
    }

    public static TierIssue info(String message) {
        return new TierIssue(Severity.INFO, message);
    }

    /** The message prefixed with its severity, as logged. */
    public String line() {
        // For example, warn("x") gives "[WARN] x".
        return "[" + severity.name() + "] " + message;
    }
}
