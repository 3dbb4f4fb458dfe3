// Stand-in for the Umeng share SDK's UMWeb: a web link to share, with a title.
package com.umeng.socialize.media;

public class UMWeb {

    private String title;

    public UMWeb(String url) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
