/*
 * Holds one custom website entry, made up of a logo URL, a name and a link, as a LitePal model, so
 * the persistence methods inherited from LitePalSupport store it in a table derived from this
 * class. The fields are public and are also exposed through plain getters and setters, none of
 * which check or convert values.
 */
package cn.valvito.app.xsbrowser.bean.customfcus;

import org.litepal.crud.LitePalSupport;

public class CustomFcusBean extends LitePalSupport {
    /**
     * id
     */
    public Long id;

    /**
     * 网站logo
     */
    public String websiteLogoUrl;
    /**
     * 网站名称
     */
    public String websiteName;
    /**
     * 网站链接
     */
    public String websiteUrl;

    public Long getId() {
        return id;
    }

    public String getWebsiteLogoUrl() {
        return websiteLogoUrl;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setWebsiteLogoUrl(String websiteLogoUrl) {
        this.websiteLogoUrl = websiteLogoUrl;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
}
