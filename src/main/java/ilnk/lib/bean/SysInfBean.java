/*
 * Holds a version int, four descriptive strings, a length and content. Every field has a setter,
 * but only content has a getter; the rest are readable only through toString.
 */
package ilnk.lib.bean;

public class SysInfBean {
    private int version;
    private String companyName = "";
    private String url = "";
    private String porductModel = "";
    private String brand = "";
    /**
     * Stored independently of content, so it need not equal content.length().
     */
    private int length;
    private String content = "";

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPorductModel(String porductModel) {
        this.porductModel = porductModel;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Strings are single-quoted and empty ones print as '', for example brand=''.
        return "SysInfBean{" +
                "version=" + version +
                ", companyName='" + companyName + '\'' +
                ", url='" + url + '\'' +
                ", porductModel='" + porductModel + '\'' +
                ", brand='" + brand + '\'' +
                ", length=" + length +
                ", content='" + content + '\'' +
                '}';
    }
}
