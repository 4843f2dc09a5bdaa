// Stand-in for Qiyu's consult source (com.qiyukf.unicorn.api.ConsultSource): where the chat starts from
// and whether a robot answers first.
package com.qiyukf.unicorn.api;

public class ConsultSource implements java.io.Serializable {
    public final String uri;
    public final String title;
    public final String custom;
    public boolean robotFirst;
    public long robotId;
    public long faqGroupId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
