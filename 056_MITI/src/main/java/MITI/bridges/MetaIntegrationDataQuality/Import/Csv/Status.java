/*
 * Five status levels from Successful down to Failed, each carrying its display name.
 */
package MITI.bridges.MetaIntegrationDataQuality.Import.Csv;

public enum Status {
    Successful("Successful"),
    Good("Good"),
    Acceptable("Acceptable"),
    Poor("Poor"),
    Failed("Failed");

    private String name;

    Status(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    static Status getStatus(int ordinal) {
        // Ordinals 0 to 3 map directly, 4 or more gives Failed, and a negative ordinal throws.
        return values().length - 1 > ordinal ? values()[ordinal] : Status.Failed;
    }
}
