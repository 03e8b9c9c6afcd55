package gov.torrovel.era.PackagingTool.client.ui.rtpcr;

/**
 * An agency: its code and its name.
 */
public class Agency {

    /**
     * Both fields are null until set.
     */
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
