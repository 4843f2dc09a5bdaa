package com.qiyukf.nimlib.push.net.lbs;

/**
 * A link address from the LBS answer: host and port, the protocol it is used with, whether it is
 * a fallback address, and the link option applied to it. Its text form is "host:port", with an
 * IPv6 host in brackets.
 */
public final class LbsAddress {

    public enum Protocol {
        QUIC("quic"),
        WEBSOCKET("websocket");

        private final String lbsKey;

        Protocol(String lbsKey) {
            this.lbsKey = lbsKey;
        }

        /** Key of this protocol's address list in the LBS answer's "common" object. */
        public String getLbsKey() {
            return lbsKey;
        }
    }

    public final String host;
    public final int port;
    private Protocol protocol;
    private boolean fallback;
    private int linkOption;

    /** Parses "host:port" or "[ipv6]:port"; a missing or bad port throws. */
    public LbsAddress(String address) {
        int colon = address.lastIndexOf(':');
        String host = address.substring(0, colon);
        this.host = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        this.port = Integer.parseInt(address.substring(colon + 1));
    }

    public LbsAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public void applyLinkOption(int linkOption) {
        this.linkOption = linkOption;
    }

    public boolean isSameAs(LbsAddress other) {
        return other != null && host.equals(other.host) && port == other.port;
    }

    /** Protocol, address, fallback flag and link option, or "null". */
    public static String describe(LbsAddress address) {
        return address == null ? "null" : address.protocol + " " + address + " fallback=" + address.fallback + " option=" + address.linkOption;
    }

    @Override
    public String toString() {
        return (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port;
    }
}
