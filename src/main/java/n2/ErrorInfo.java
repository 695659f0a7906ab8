package n2;

/** A passport server error: its code and description. */
public class ErrorInfo {
    private final String code;
    private final String description;

    public ErrorInfo(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() { return code; }

    public String getDescription() { return description; }
}
